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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

	@Test
	public void theRegistrationShowsTheAccountCannotBeLeftAndWithoutTheServerEndsInTheExitDialog() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new Account("driver@example.com").makeCurrent();
		final RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		Start.idle();
		assertEquals("driver@example.com", ((EditText) registration.findViewById(R.id.eMailEditText)).getText().toString());
		registration.onBackPressed();
		assertFalse(registration.isFinishing());

		registration.findViewById(R.id.newsCheckBox).performClick();
		registration.findViewById(R.id.buttonOk).performClick();
		Start.idle();
		assertTrue(Start.texts(registration).toString(), Start.texts(registration).contains(registration.getString(R.string.error_license_connection)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Start.idle();
		final Intent next = shadowOf(registration).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(IntroActivity.BUNDLE_PLEASE_EXIT_APPLICATION, false));
	}
}
