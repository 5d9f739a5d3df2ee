/*
 * Wraps the licenses found while registering one feature version into candidates, filters them
 * with AmbiguousLicenseListFilter, and hands the result to AmbiguousLicenseListDialog. The dialog
 * then calls back with the chosen license or a cancel.
 */
package com.garteren.navigation.download;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;

import java.util.ArrayList;
import java.util.List;

public class AmbiguousLicenseOnRegisterFeatureVersionHandler {

	private final Context context;
	
	public AmbiguousLicenseOnRegisterFeatureVersionHandler(Context context) {
		this.context = context;
	}
	
	public void onAmbiguousLicense(List<License> licenseCandidates,
			FeatureVersion featureVersion,
			final AmbiguousLicenseHandler.AmbiguousLicenseHandlerCallback callback)
	{
		// This generic name stays when the list is empty or the feature attributes have no name.
		String featureName = context.getResources().getString(R.string.dlg_download_preinstalled_feature);

		final List<AmbiguousLicenseListFilter.LicenseCandidate> licenseCandidatesLocal = 
				new ArrayList<AmbiguousLicenseListFilter.LicenseCandidate>();
		 
		for ( License license : licenseCandidates ) {
			// Every candidate pairs its license with the same feature version, so only the license
			// differs between candidates.
			licenseCandidatesLocal.add( new AmbiguousLicenseListFilter.LicenseCandidate(featureVersion, license));
			
			if ( featureVersion.getFeatureAttributes().name != null ) {
				featureName = featureVersion.getFeatureAttributes().name;				
			}
		}

		{
			final AmbiguousLicenseListFilter ambiguousLicenseListFilter = new AmbiguousLicenseListFilter();
			final List<AmbiguousLicenseListFilter.LicenseCandidate> filteredLicenseCandidates = ambiguousLicenseListFilter.filterLicenseList(licenseCandidatesLocal);

			// The dialog can only prompt when this context is an Activity; otherwise it takes the
			// first filtered candidate.
			final AmbiguousLicenseListDialog ambiguousLicenseListDialog = new AmbiguousLicenseListDialog(context);
			ambiguousLicenseListDialog.doCallbackAfterUserInteractionIfNeeded(filteredLicenseCandidates, callback, featureName );
			
		}
	}
	
	
}
