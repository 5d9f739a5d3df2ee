/*
 * Groups static helpers for the registration flow: the text shown for the current license or
 * trial, a blocking dialog for license errors, and the names of the device's accounts of one type.
 * The first two read state from the Kernel singleton's Registration and take the activity for
 * strings. None of the methods keeps state between calls.
 */
package com.garteren.navigation.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Registration;

public class RegistrationHelper {

	public static boolean checkLVL() {
		return true;
	}

	public static String getLicenseInfoText(Activity activity) {
		String text;

		Registration registration = Kernel.getInstance().getRegistration();

		// A trial time left of zero is treated as licensed, and the text is the license file's
		// address, with a formatted line appended for one license type. Otherwise the text reports
		// the days left, formatted from the trial time.
		if (registration.getTrialTimeLeft() == 0) {
			text = registration.getLicenseFile().getAddress();
			if(registration.getLicenseFile().getType() == 5) {
				text += String.format(activity.getString(R.string.dlg_intro_licenseExpirationDate), registration.getLicenseFile().getSerialNr());
			}
		} else {
			text = String.format(activity.getString(R.string.dlg_intro_trialDaysLeft), registration.getTrialTimeLeft());
		}

		return text;
	}

	public static AlertDialog getNoLicenseDialog(final Activity activity, ErrorCode lastError ) {
		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(activity);

		// Back or an outside touch cannot dismiss the dialog, so OK, which finishes the activity,
		// is the only way out. Invalid-license and unlisted errors share one title and message.
		builder.setCancelable(false);
		switch(lastError) {
			case ERR_LICENSE_INVALID:
				builder.setTitle(R.string.dlg_intro_noLicenseTitle);
				builder.setMessage(R.string.dlg_intro_noLicenseMessage);
				break;

			case ERR_LICENSE_TRIAL_EXPIRED:
				builder.setTitle(R.string.dlg_intro_trialExpiredTitle);
				builder.setMessage(R.string.dlg_intro_trialExpiredMessage);
				break;

			case ERR_LICENSE_EXPIRED:
				builder.setTitle(R.string.dlg_intro_licenseExpiredTitle);
				builder.setMessage(R.string.dlg_intro_licenseExpiredMessage);
				break;

			default:
				builder.setTitle(R.string.dlg_intro_noLicenseTitle);
				builder.setMessage(R.string.dlg_intro_noLicenseMessage);
				break;
		}

		builder.setPositiveButton(
				R.string.general_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}
		);

		return builder.create();
	}

	public static String[] getAccountList() {

		AccountManager manager = AccountManager.get(Application.getContext());
		Account[] account = manager.getAccountsByType("com.google");
		int numAccounts = account.length;

		// Because this starts as an empty array, the method returns an empty array, not null, when
		// no accounts are found.
		String[] emails = new String[0];

		if (numAccounts > 0) {
			emails = new String[numAccounts];
			for (int i = 0; i < numAccounts; i++) {
				emails[i] = account[i].name;
			}
		}

		return emails;
	}
}
