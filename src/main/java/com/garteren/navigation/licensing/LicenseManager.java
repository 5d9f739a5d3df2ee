package com.garteren.navigation.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;
import com.garteren.navigation.download.AccountRegistrar;
import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.CheckUserTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Log;

/**
 * Licensing of the application sold in the Play Store: sets up the account of
 * the device at the license server before the licenses are checked.
 * <p>
 * {@link #check()} takes the current account, or lets the user choose one of
 * the Google accounts of the device and registers it at the license server
 * (customer, Google account and the trial license of the full version, see
 * {@link AccountRegistrar}). Then the intro continues with
 * {@link IntroActivity#onAccountReady()}, which checks the licenses of the
 * account and of this device. Without an account, or if the registration
 * fails, the application exits.
 */
public class LicenseManager {

	private static final String TAG = "LicenseManager";
	/** The package name of the Play Store app, the installer of Play Store applications */
	private static final String PLAY_STORE_PACKAGE = "com.android.vending";
	/** product code of the full version */
	private static final int FULL_VERSION_PRODUCT_ID = 25;
	/** duration in days of the trial license of the full version */
	private static final int TRIAL_DURATION_DAYS = 14;

	private final IntroActivity activity;
	private final String deviceId;
	private ChooseAccountDialog dialog;
	private boolean closed = false;

	/**
	 * @param activity
	 *            the intro, continued when the account is ready
	 * @param deviceId
	 *            the id of this device
	 */
	public LicenseManager(IntroActivity activity, String deviceId) {
		this.activity = activity;
		this.deviceId = deviceId;
	}

	/**
	 * @return true if the application was installed from the Play Store
	 */
	public static boolean isPlayStoreApplication(Context context) {
		try {
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			return PLAY_STORE_PACKAGE.equals(installer);
		} catch (IllegalArgumentException e) {
			// the package is not installed
			return false;
		}
	}

	/**
	 * Makes sure the device has an account at the license server, then
	 * continues the intro with the license check of that account.
	 */
	public void check() {
		closed = false;
		if (Account.getCurrent() != null) {
			activity.onAccountReady();
			return;
		}

		String[] accounts = Application.getAccountList();
		if (accounts == null || accounts.length == 0) {
			showExitAppDialog(activity, activity.getString(R.string.dlg_download_error_no_google_account));
			return;
		}

		dialog = new ChooseAccountDialog(activity, accounts);
		dialog.setResultListener(new ChooseAccountDialog.ResultListener() {
			@Override
			public void onAbort() {
				if (!closed) {
					showExitAppDialog(activity, activity.getString(R.string.dlg_download_error_no_google_account));
				}
			}

			@Override
			public void onUserAccount(String user, String password) {
				checkUserAccount(new Account(user, password));
			}

			@Override
			public void onGoogleAccount(String accountName) {
				registerGoogleAccount(new Account(accountName));
			}
		});
		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Stops the check: the dialog is closed and answers that come later are
	 * ignored. The next {@link #check()} starts over.
	 */
	public void close() {
		closed = true;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private void registerGoogleAccount(final Account account) {
		AccountRegistrar registrar = new AccountRegistrar(activity);
		registrar.registerAccount(new WebServiceCallback<License>() {
			@Override
			public void onSuccess(Object caller, License license) throws WebServiceTaskException {
				if (closed) {
					return;
				}
				account.makeCurrent();
				activity.onAccountReady();
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				Log.e(TAG, "Could not register the account: " + exception.getMessage(), exception);
				if (!closed) {
					showExitAppDialog(activity, exception.getUserHint(activity));
				}
			}
		}, account.getReseller(), account.getName(), account.getName(), FULL_VERSION_PRODUCT_ID,
				TRIAL_DURATION_DAYS, LicenseLevel.DEMO, deviceId);
	}

	private void checkUserAccount(final Account account) {
		new CheckUserTask(activity, account, new WebServiceCallback<String>() {
			@Override
			public void onSuccess(Object caller, String response) {
				if (closed) {
					return;
				}
				account.makeCurrent();
				activity.onAccountReady();
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				Log.e(TAG, "Could not check the user: " + exception.getMessage(), exception);
				if (!closed) {
					showExitAppDialog(activity, exception.getUserHint(activity));
				}
			}
		}).execute();
	}

	/**
	 * Shows the message; its OK button exits the application.
	 */
	public static void showExitAppDialog(final Activity activity, String message) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.popup_activity_warning)
				.setMessage(message)
				.setCancelable(false)
				.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitApplication(activity);
					}
				})
				.create().show();
	}

	/**
	 * Exits through the intro, which exits the application when started with
	 * {@link IntroActivity#BUNDLE_PLEASE_EXIT_APPLICATION}.
	 */
	private static void exitApplication(Activity activity) {
		Intent intent = new Intent(activity, IntroActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra(IntroActivity.BUNDLE_PLEASE_EXIT_APPLICATION, true);
		activity.startActivity(intent);
	}
}
