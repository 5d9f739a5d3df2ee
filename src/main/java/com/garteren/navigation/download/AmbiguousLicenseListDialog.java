/*
 * Resolves which license to use for a feature when there are several candidates, and reports the
 * choice through an AmbiguousLicenseHandlerCallback. With more than one candidate it shows a list
 * dialog. With exactly one it reports that candidate at once. With none it shows an error message
 * if it can, then reports a cancel. Without an Activity no dialog can be shown, so the list is
 * first cut to its first candidate.
 */
package com.garteren.navigation.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.License;

import java.util.Arrays;
import java.util.List;

public class AmbiguousLicenseListDialog {
	/**
	 * Null when the constructor got a context that is not an Activity. Every path that builds a
	 * dialog or a label runs only when this is non-null.
	 */
	private Activity activity;
	
	public AmbiguousLicenseListDialog(Context context) {
       if (context instanceof Activity) {
            activity = (Activity) context;
        }
	}
	
	public void doCallbackAfterUserInteractionIfNeeded(List<AmbiguousLicenseListFilter.LicenseCandidate> licenseCandidates, 
			final AmbiguousLicenseHandler.AmbiguousLicenseHandlerCallback callback, String featureName) {

		// Ohne Activity kann kein Auswahldialog angezeigt werden, daher wird der erste Kandidat genommen.
		if (activity==null && licenseCandidates.size()>1) {
			// Trimmed to one candidate so the single-candidate branch runs. For example, three
			// candidates and no Activity report the first one directly.
			licenseCandidates = Arrays.asList(licenseCandidates.get(0));
		}

		if (licenseCandidates.size() > 1) {
			// Frage den Nutzer, welches er möchte.
			final List<AmbiguousLicenseListFilter.LicenseCandidate> candidates = licenseCandidates; 
			
			CharSequence[] choicesArray = new CharSequence[candidates.size()];
			for (int i = 0; i < candidates.size(); i++) {
				choicesArray[i] = makeLicenseName(candidates.get(i));
			}
			
	
	        // The clicked row index matches the candidate index because choicesArray was filled in
	        // the same order.
	        AlertDialog.OnClickListener selectListener = new AlertDialog.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	AmbiguousLicenseListFilter.LicenseCandidate lc = candidates.get(which);
	            	dialog.dismiss();
					callback.licenseSelected(lc.license, lc.featureVersion);
	            }
	        };
			
	        View titleLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_title, null);
			TextView titleText = (TextView) titleLayout.findViewById(R.id.dialog_title_text);
			titleText.setText(activity.getResources().getString(R.string.dlg_download_pick_product, featureName));
			
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);

	        AlertDialog dlg = dlgBuilder
	        	.setCustomTitle(titleLayout)
				.setItems(choicesArray, selectListener)
	        	.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onUserCanceled();
					}})
				.create();
			
			showDlgIfActivityNotFinishing(dlg);
			
		}
		else if (licenseCandidates.size() == 0) {
			if (activity != null) {
				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(activity);
				dlgBuilder.setMessage(activity.getResources().getString(R.string.dlg_download_error_no_license_for_feature, featureName));
				showDlgIfActivityNotFinishing(dlgBuilder.create());
			}
			// Reported even when no message could be shown, so the caller gets an answer for an
			// empty list too.
			callback.onUserCanceled();
        }
		else {
			AmbiguousLicenseListFilter.LicenseCandidate lc = licenseCandidates.get(0);
			callback.licenseSelected(lc.license, lc.featureVersion);
		}
	}

	/**
	 * When the Activity is finishing, only a log line is written instead of showing the dialog.
	 */
	private void showDlgIfActivityNotFinishing(AlertDialog alertDialog) {
		if (!activity.isFinishing()) {		
			alertDialog.show();
		}
		else {
			Log.i("AmbiguousLicenseList", "AmbiguousLicenseListDialog. could not show license alertdialog because of Activity.isFinishing");
		}
	}
	
	/**
	 * Builds a row label from the product name, a comma, then in parentheses the duration and
	 * whether the license is already registered or new. The duration is the unlimited text when
	 * getDuration is null; otherwise the value is formatted into the numdays string.
	 */
	private String makeLicenseName(AmbiguousLicenseListFilter.LicenseCandidate licenseCandidate) {
		License license = licenseCandidate.license;
		
		String duration;
		if (license.getDuration() == null) {
			duration = activity.getResources().getString(R.string.dlg_download_unlimited);
		}
		else {
			duration = String.format(activity.getResources().getString(R.string.dlg_download_numdays), license.getDuration());
		}
		
		String registrationInfo;
		if (license.isRegistered()) {
			registrationInfo = activity.getResources().getString(R.string.dlg_download_already_licensed);
		}
		else {
			registrationInfo = activity.getResources().getString(R.string.dlg_download_new_license);
		}

		String ret = license.getProduct().getName() 
				+ ", "
				+ " (" + duration + ", " + registrationInfo + ")"; 
		return ret;
	}
	
}
