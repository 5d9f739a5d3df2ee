package com.garteren.navigation.download;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;

import java.util.ArrayList;
import java.util.List;

/**
 * This class presents a list of ambiguous licenses to the user, by putting together
 * 1. a filter to show only the most relevant entries and
 * 2. a dialog listing the remaining ones.
 */
public class AmbiguousLicenseHandler {

	private final Context context;

	public AmbiguousLicenseHandler(Context context) {
		this.context = context;
	}

	/**
	 * Callback interface for the AmbiguousLicenseHandler.
	 */
	public interface AmbiguousLicenseHandlerCallback {
		/**
		 * Call-back method that is called after the user finishes license selection.
		 *
		 * @param selectedLicense the selected license.
		 * @param featureVersion the feature version this license comes from.
		 */
		void licenseSelected(License selectedLicense, FeatureVersion featureVersion);
		void onUserCanceled();
	}

	/**
	 * Collects the registrable licenses of all candidates, filters them and lets the
	 * dialog ask the user if needed.
	 */
	public void onAmbiguousVersion(List<FeatureVersion> candidates, AmbiguousLicenseHandlerCallback callback) {

		String carName = context.getResources().getString(R.string.dlg_download_preinstalled_feature);

		List<AmbiguousLicenseListFilter.LicenseCandidate> tmpLicenseList = new ArrayList<>();
		for(FeatureVersion featureVersion : candidates){
			List<License> registrableLicenses = featureVersion.getRegistrableLicenses();
			for(License l : registrableLicenses){
				tmpLicenseList.add(new AmbiguousLicenseListFilter.LicenseCandidate(featureVersion, l));
			}
			if(featureVersion.getFeatureAttributes().name != null){
				carName = featureVersion.getFeatureAttributes().name;
			}
		}

		AmbiguousLicenseListFilter ambiguousLicenseListFilter = new AmbiguousLicenseListFilter();
		tmpLicenseList = ambiguousLicenseListFilter.filterLicenseList(tmpLicenseList);

		AmbiguousLicenseListDialog ambiguousLicenseListDialog = new AmbiguousLicenseListDialog(context);
		ambiguousLicenseListDialog.doCallbackAfterUserInteractionIfNeeded(tmpLicenseList,
				callback, carName);

	}

}
