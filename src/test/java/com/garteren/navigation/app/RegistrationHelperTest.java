/*
 * Checks, under Robolectric, that with the offline registration preference set, the map screen
 * shows a refusal dialog carrying the no-licence text, and that its positive button finishes the
 * screen. It then checks that the no-licence dialog, built on another activity, carries its own
 * message for the trial-expired and licence-expired error codes.
 */
package com.garteren.navigation.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.segin.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationHelperTest {

	@Test
	public void withOfflineRegistrationTheMapScreenRefusesADeviceWithoutALicenceAndEachRefusalNamesItsReason() throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		// The flag is committed synchronously before the kernel or any screen starts, so it is
		// already stored when they read the preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("system_offline_registration", true).commit();
		// behind the intro, as MainActivityTest starts the map screen
		final NavigationLoop loop = Robolectric.buildService(NavigationLoop.class).create().get();
		// Binds to NavigationLoop are answered with the binder of the service created just above,
		// so the kernel's bind succeeds without a device.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class), loop.onBind(null));
		Application.prepareKernel(null, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		assertTrue(Application.initializeKernel(null));
		// The kernel's start-up has started the NavigationLoop service; that intent is taken here
		// so a service built from it runs onStartCommand, as on a device.
		final Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(NavigationLoop.class, started).create().startCommand(0, 1);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.idle();

		// The refusal is the most recent dialog once the main looper has idled; the cast to
		// AlertDialog gives access to its positive button.
		final AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Start.texts(main).toString(), Start.texts(main).contains(main.getString(R.string.dlg_intro_noLicenseMessage)));
		refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(main.isFinishing());

		// A bare Activity hosts the remaining dialogs, so their texts are read apart from the
		// finishing map screen.
		final Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		RegistrationHelper.getNoLicenseDialog(other, ErrorCode.ERR_LICENSE_TRIAL_EXPIRED).show();
		assertTrue(Start.texts(other).contains(other.getString(R.string.dlg_intro_trialExpiredMessage)));
		RegistrationHelper.getNoLicenseDialog(other, ErrorCode.ERR_LICENSE_EXPIRED).show();
		assertTrue(Start.texts(other).contains(other.getString(R.string.dlg_intro_licenseExpiredMessage)));
	}
}
