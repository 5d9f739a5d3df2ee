package com.garteren.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherShowsTheIntroWithThePrivacyDialogOnceTheAssetsAreExtracted() throws Exception {
		final Activity front = Start.launch();
		// The chain of started activities stops at the intro.
		assertEquals(IntroActivity.class, front.getClass());
		final List<String> texts = Start.texts(front);
		assertTrue(texts.toString(), texts.toString().contains(front.getString(R.string.general_first_welcome_message_with_essentials)));
	}

	@Test
	public void withNoLicenceTheStartEndsAtTheDownloadListWhereTheServerRefusesAnUnknownUserAndLicensesNoDownload() throws Exception {
		// The device holds one Google account, which the account choice offers later.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("driver@example.com", "com.google"));
		final Activity intro = Start.launch();
		final AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
		privacy.findViewById(R.id.checkBoxAccept).performClick();
		privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		// the kernel prepared with nothing to import: no "settings imported"
		assertFalse(ShadowToast.showedToast(intro.getString(R.string.notification_settings_imported)));

		// launch() has already returned, so the step from the intro to the download list is read
		// from the started intents.
		final Intent next = shadowOf(intro.getApplication()).getNextStartedActivity();
		assertEquals(DownloadListActivity.class.getName(), next.getComponent().getClassName());
		final Activity downloads = Robolectric.buildActivity(DownloadListActivity.class, next).setup().get();
		Start.idle();
		// The account choice is kept, so the test can check that it comes back after the refusal.
		final AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Start.texts(downloads).toString(), Start.texts(downloads).contains(downloads.getString(R.string.popup_app_account_message)));

		// a user account the licence server does not hold is refused, and the account choice comes back
		choice.findViewById(R.id.radioUser).performClick();
		((EditText) choice.findViewById(R.id.userEditText)).setText("fleet");
		((EditText) choice.findViewById(R.id.passwordEditText)).setText("secret1");
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(Start.texts(downloads).toString(), Start.texts(downloads).contains(downloads.getString(R.string.dlg_download_error_account_check_failed)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Closing the error dialog must leave the account choice showing.
		Start.idle();
		assertTrue(choice.isShowing());

		// the device's Google account is accepted; the server licenses no download for it
		choice.findViewById(0).performClick();
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		final List<String> texts = Start.texts(downloads);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(downloads.getString(R.string.general_first_welcome_message_with_essentials),
				downloads.getString(R.string.layout_download_empty))));
		// The list itself is empty, not just the empty message shown above it.
		assertEquals(0, ((ListView) downloads.findViewById(R.id.list_downloadable)).getAdapter().getCount());
	}
}
