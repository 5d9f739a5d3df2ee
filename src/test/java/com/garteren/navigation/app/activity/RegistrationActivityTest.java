/*
 * Drives the registration screen with Robolectric after ServerStandIn is started. The current
 * account's address fills the e-mail field, and back does not leave the screen. OK with the news
 * box ticked goes on to the download list, and it does so again on a second click. With no active
 * network, OK starts nothing and shows the licence connection error, and the dialog's neutral
 * button starts an intent that asks the intro to exit the program.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

	/**
	 * Clicks OK, lets pending work finish, and returns the class name of the next started
	 * activity, or null if OK started none. Reading the next started activity consumes it, so each
	 * call sees only what its own click started.
	 */
	private static String clickOkAndTellWhatStarted(RegistrationActivity registration) throws Exception {
		registration.findViewById(R.id.buttonOk).performClick();
		Start.idle();
		final Intent next = shadowOf(registration).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theRegistrationCreatesTheAccountsContactAtTheLicenceServerAndGoesOnToTheDownloadList() throws Exception {
		ServerStandIn.start();
		// The account must be current before the screen is built, since the assertion below
		// expects its address to be prefilled on creation.
		new Account("contact@example.com").makeCurrent();
		final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		Start.idle();
		assertEquals("contact@example.com", ((EditText) registration.findViewById(R.id.eMailEditText)).getText().toString());
		// Back is refused here: the screen must not be finishing afterwards.
		registration.onBackPressed();
		assertFalse(registration.isFinishing());
		// Drops anything the back press may have queued, so the first OK check only sees what OK
		// itself started.
		shadowOf(registration).clearNextStartedActivities();

		registration.findViewById(R.id.newsCheckBox).performClick();
		assertEquals(DownloadListActivity.class.getName(), clickOkAndTellWhatStarted(registration));
		// the contact exists now: the server says so, and the registration goes on the same way
		assertEquals(DownloadListActivity.class.getName(), clickOkAndTellWhatStarted(registration));

		// without a connection the app exits
		final Context app = RuntimeEnvironment.getApplication();
		// With no active network info the connectivity manager reports no connection, which the
		// licence request needs.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(null, clickOkAndTellWhatStarted(registration));
		// The assertion message lists every text on screen, so a failure shows what was displayed
		// instead.
		assertTrue(Start.texts(registration).toString(), Start.texts(registration).contains(registration.getString(R.string.error_license_connection)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Start.idle();
		// The neutral button restarts the intro with the exit flag set rather than finishing this
		// screen directly.
		assertTrue(shadowOf(registration).getNextStartedActivity().getBooleanExtra(IntroActivity.BUNDLE_PLEASE_EXIT_APPLICATION, false));
	}
}
