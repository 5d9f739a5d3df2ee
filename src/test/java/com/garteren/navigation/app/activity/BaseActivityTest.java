/*
 * Tests the start-up checks of the app's screens, with FavoritesActivity as the example screen. A
 * screen opened with no initialized kernel either brings the kernel up from the data folder saved
 * in the preferences, or, with no folder, goes back to the intro, or finishes with an exception
 * toast once the intro has been shown. A third test covers the enabled flag that
 * enableDisableActivity clears and a resume sets again. In the tests that reach an initialized
 * kernel, navigationLoopBinds runs before the screen is set up.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	private final android.app.Application app = RuntimeEnvironment.getApplication();

	/** The initialized kernel binds the NavigationLoop service, as on a device. */
	private void navigationLoopBinds() {
		// The binder comes from a freshly created service; Robolectric has no other NavigationLoop
		// to hand the kernel's bind.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class),
				Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
	}

	@Test
	public void aScreenStartedWithoutKernelInitializesItFromTheSavedDataFolder() {
		final File data = new File(app.getExternalFilesDir(null), "navi");
		assertTrue(data.mkdirs());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("external_data_path", data.getAbsolutePath()).commit();
		navigationLoopBinds();
		final Activity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertTrue(Kernel.getInstance().isInitialized());
		// The kernel keeps the path with a trailing separator, so a folder saved as /x/navi is
		// expected back as /x/navi/.
		assertEquals(data.getAbsolutePath() + File.separator, Kernel.getInstance().getSdCardPath());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutADataFolderTheScreenGoesBackToTheIntroOrEndsOnceTheIntroHasRun() {
		// a screen ending in onCreate goes no further on a device
		Activity activity = Robolectric.buildActivity(FavoritesActivity.class).create().get();
		assertFalse(Kernel.getInstance().isInitialized());
		assertTrue(activity.isFinishing());
		final Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

		// Once the intro is recorded as shown, a second start without a kernel opens no screen and
		// reports through a toast instead.
		Application.introScreenShown(true);
		activity = Robolectric.buildActivity(FavoritesActivity.class).create().get();
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals(app.getString(R.string.popup_app_exception_title), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDisabledScreenIsEnabledAgainWhenResumed() {
		final File data = new File(app.getExternalFilesDir(null), "navi");
		assertTrue(data.mkdirs());
		Application.prepareKernel(null, (Application) app, data.getAbsolutePath(), false);
		navigationLoopBinds();
		final ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
		final Activity activity = controller.get();
		assertTrue(BaseActivity.isActivityEnabled(activity));
		BaseActivity.enableDisableActivity(activity, false);
		assertFalse(BaseActivity.isActivityEnabled(activity));
		// A pause and resume is enough to set the flag again; a null activity counts as disabled.
		controller.pause().resume();
		assertTrue(BaseActivity.isActivityEnabled(activity));
		assertFalse(BaseActivity.isActivityEnabled(null));
	}
}
