/*
 * Drives the first start of a Play Store install through the intro with Robolectric, covering the
 * licence handling up to the exit dialog. The helper marks the installer, adds Google accounts and
 * accepts the privacy dialog; the other helper checks the exit message and that its button
 * restarts the intro with the exit flag. With no account the start is refused. With one account a
 * chooser is shown, and choosing it ends in the licence server's refusal and leaves no current
 * account.
 */
package com.garteren.navigation.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {

	/** A device installed from the Play Store with the Google accounts given. */
	private static Activity startFromPlayStoreAndAcceptPrivacy(String... googleAccounts) throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		// Setting the Play Store's package as installer is what isPlayStoreApplication detects, as
		// the first test asserts.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		for (String name : googleAccounts) {
			// Only accounts of type com.google are added, the type the account checks look for.
			shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
		}
		final Activity intro = Start.launch();
		// The first dialog after launch is the privacy dialog, and its positive button is pressed
		// only after the accept checkbox is ticked.
		final AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
		privacy.findViewById(R.id.checkBoxAccept).performClick();
		privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		return intro;
	}

	/** The exit dialog shows the message; its OK starts the intro that exits the application. */
	private static void assertExitDialog(Activity intro, int message) throws Exception {
		final AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		// The visible texts are passed as the failure message so that a mismatch shows what was on
		// screen instead.
		assertTrue(Start.texts(intro).toString(), Start.texts(intro).contains(intro.getString(message)));
		exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Start.idle();
		// The exit button does not finish directly but starts the intro, whose intent must carry
		// the exit flag set to true.
		final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(IntroActivity.BUNDLE_PLEASE_EXIT_APPLICATION, false));
	}

	@Test
	public void aPlayStoreDeviceWithoutAGoogleAccountIsRefusedAndExits() throws Exception {
		// No Google account is added, so the start is refused.
		final Activity intro = startFromPlayStoreAndAcceptPrivacy();
		assertTrue(LicenseManager.isPlayStoreApplication(intro));
		assertExitDialog(intro, R.string.dlg_download_error_no_google_account);
	}

	@Test
	public void theChosenGoogleAccountIsRegisteredAtTheLicenceServerWhichRefusesTheTrialLicenceAndTheAppExits() throws Exception {
		final Activity intro = startFromPlayStoreAndAcceptPrivacy("driver@example.com");
		// With one Google account, the dialog shown after the privacy dialog is the account
		// chooser listing it.
		final ChooseAccountDialog choice = (ChooseAccountDialog) ShadowDialog.getLatestDialog();
		assertTrue(Start.texts(intro).contains("driver@example.com"));
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		// customer and Google account created (else "wrong reseller" or "already exists"), the licence refused
		assertExitDialog(intro, R.string.error_license_no_license_found);
		// After the refused licence no download account remains current, so the next start begins
		// without one.
		assertNull(com.garteren.navigation.download.model.Account.getCurrent());
	}
}
