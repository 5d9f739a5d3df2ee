package com.garteren.navigation.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.garteren.navigation.segin.Kernel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

	private final Application app = (Application) RuntimeEnvironment.getApplication();

	private boolean downloadAllowedOn(NetworkInfo network) {
		// Only the active network is set. The settings are read anew on each call.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		// as DownloadListActivity, IntroActivity and FetchFileBlock ask
		return Application.connectionIsValid(Application.forceWLANForDownloads(), Application.isWLANAllowedByRI());
	}

	private static NetworkInfo network(int type, boolean connected) {
		// The network is built with subtype 0 and marked available; only type and connection state
		// vary.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void downloadsUseOnlyTheConnectionsTheSettingsAllow() {
		final NetworkInfo wlan = network(ConnectivityManager.TYPE_WIFI, true);
		final NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, true);
		// With no active network a download is never allowed.
		assertFalse(downloadAllowedOn(null));
		// WLAN has to be connected, not just present.
		assertFalse(downloadAllowedOn(network(ConnectivityManager.TYPE_WIFI, false)));
		// by default only WLAN
		assertTrue(downloadAllowedOn(wlan));
		assertFalse(downloadAllowedOn(mobile));
		// the remote interface forbids WLAN (RIService)
		Application.setWLANAllowedByRI(false);
		assertFalse(downloadAllowedOn(wlan));
		// WLAN is allowed again, so the remaining checks run with the default.
		Application.setWLANAllowedByRI(true);
		assertTrue(downloadAllowedOn(wlan));
		assertFalse(downloadAllowedOn(mobile));
		// mobile data where the caller allows more than WLAN
		assertTrue(Application.connectionIsValid(false, true));
		// the language chosen in LanguageSettingsActivity is the one handed to the kernel
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("system_locale", "fr_CA").commit();
		// Only the language part of "fr_CA" is handed to the kernel.
		assertEquals("fr", Application.getLocaleIsoCode());
	}

	@Test
	public void theKernelIsPreparedWithTheDataFolderThenInitialized() throws Exception {
		final File data = new File(app.getExternalFilesDir(null), "navi");
		assertTrue(data.mkdirs());
		final Kernel kernel = Kernel.getInstance();
		// not chosen yet: nothing to initialize from
		assertFalse(Application.initializeKernel(null));
		assertFalse(kernel.isInitialized());
		// as IntroActivity does once the assets are extracted
		Application.prepareKernel(null, app, data.getAbsolutePath(), true);
		assertTrue(Application.initializeKernel(null));
		assertTrue(kernel.isInitialized());
		// The kernel keeps the path with a trailing separator.
		assertEquals(data.getAbsolutePath() + File.separator, kernel.getSdCardPath());
		// once initialized it is not prepared again
		Application.prepareKernel(null, app, app.getCacheDir().getAbsolutePath(), false);
		// The path from the first preparation is kept.
		assertEquals(data.getAbsolutePath() + File.separator, kernel.getSdCardPath());
	}

	@Test
	public void legacyDataFoldersMoveIntoTheNewOne() throws Exception {
		final File root = app.getExternalFilesDir(null);
		final File legacy = new File(root, "legacy");
		final File target = new File(root, "files");
		assertTrue(new File(legacy, "tb-navi").mkdirs());
		assertTrue(new File(legacy, "download").mkdirs());
		assertTrue(new File(target, "download").mkdirs());
		// A folder counts as inside itself, and ".." is resolved ("files/a/../b" is files/b). A
		// sibling with the same prefix ("files2") and the parent are outside.
		assertTrue(LegacyTools.isSubDirectory(target, target));
		assertTrue(LegacyTools.isSubDirectory(new File(target, "a/../b"), target));
		assertFalse(LegacyTools.isSubDirectory(new File(root, "files2"), target));
		assertFalse(LegacyTools.isSubDirectory(root, target));

		// Entries that the target does not hold yet are moved in. An entry the target already
		// holds stays in the legacy folder.
		LegacyTools.moveLegacyDir(legacy, target);
		assertTrue(new File(target, "tb-navi").isDirectory());
		assertFalse(new File(legacy, "tb-navi").exists());
		// what the new folder holds already stays, the legacy entry is left where it is
		assertTrue(new File(legacy, "download").isDirectory());
		// Moving a folder into itself leaves it unchanged.
		LegacyTools.moveLegacyDir(target, target);
		assertTrue(new File(target, "tb-navi").isDirectory());
	}
}
