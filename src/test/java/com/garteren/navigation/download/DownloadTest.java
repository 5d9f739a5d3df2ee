/*
 * Exercises the download module. FeatureDBAccess is checked for how it stores features, versions,
 * file descriptions and blocks. FetchFileBlock is run over each network type, and the connectivity
 * broadcast must requeue cut-off versions and start DownloadService. FeatureIntegrator must refuse
 * an application feature. network() sets the active connection on the connectivity shadow and
 * version() builds a feature with one version; several tests use both. The tests use the
 * application's single feature database and keep apart by their ids (7/70, 9/90, 5/50).
 */
package com.garteren.navigation.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.download.model.FileDesc;
import com.garteren.navigation.download.webInterface.DownloadException;
import com.garteren.navigation.download.webInterface.FetchFileBlock;
import com.garteren.navigation.download.webInterface.IntegrationFailedException;
import com.garteren.navigation.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * 2^20 bytes. A file of MiB + 10 bytes splits into a full block 0 of 1 MiB and a block 1 of 10
	 * bytes.
	 */
	private static final int MiB = 1048576;

	/** The active connection: WLAN, mobile data or (-1) none. */
	private static void network(int type) {
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network, which is how the connection loss is simulated.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static FeatureVersion version(int featureId, int versionId, Feature.Type type, FeatureVersion.DownloadStatus status) {
		final Feature feature = new Feature(featureId, "Feature " + featureId, "", type, false);
		// A 2 MiB version in the given status; adding it to its feature links the two, so
		// getFeatureAttributes gives back the feature.
		final FeatureVersion version = new FeatureVersion(versionId, 2 * MiB, status, 1, "1.0", 1);
		feature.addFeatureVersion(version);
		return version;
	}

	@Test
	public void theFeatureTableKeepsStatusesAndAnswersTheDownloadQueries() {
		final FeatureDBAccess db = Application.getFeatureDBAccess();
		final FeatureVersion map = version(7, 70, Feature.Type.Map, FeatureVersion.DownloadStatus.Downloading);
		db.persistFeature(map.getFeatureAttributes());
		db.persistFeatureVersion(map);
		// File 700 belongs to version 70 and is split into the two blocks persisted next, one
		// verified and one missing.
		final FileDesc file = new FileDesc(700, "map.dat", MiB + 10, "h", 70, FileDesc.Status.Missing);
		db.persist(file);
		db.persist(new FileBlock(0, 700, "b0", FileBlock.Status.Verified, MiB));
		db.persist(new FileBlock(1, 700, "b1", FileBlock.Status.Missing, 10));
		// Only block 0 is verified, so the version is not complete yet.
		assertEquals(Arrays.asList(0), new ArrayList<>(db.getVerifiedBlockIds(file)));
		assertFalse(db.isFeatureVersionDownloadComplete(70));
		assertTrue(db.getAllDownloadingFeatureVersionIds().contains(70));

		// the end of the process: downloads in progress are marked as cut off and found again for the restart
		db.resetAllDownloadingFeaturesToDisconnected();
		assertEquals(70, db.getDisconnectedFeatureVersions().get(0).getFeatureVersionWithDownloadStatus(FeatureVersion.DownloadStatus.Disconnected).getFeatureVersionId());

		// the last block and the file verified: the version is complete and, installed, found as verified
		db.persist(new FileBlock(1, 700, "b1", FileBlock.Status.Verified, 10));
		assertEquals(2, db.getVerifiedBlockIds(file).size());
		file.setStatus(FileDesc.Status.Verified);
		db.persist(file);
		// Complete only now that both blocks and the file itself are verified.
		assertTrue(db.isFeatureVersionDownloadComplete(70));
		db.setStatusOfFeatureVersion(70, FeatureVersion.DownloadStatus.Installed);
		assertEquals(1, db.getVerifiedFeatureVersionsById(7).size());
		assertEquals(1, db.getVerifiedFeatureVersionsByType(Feature.Type.Map).size());
		// Once installed, version 70 must not appear among any feature's unverified versions.
		for (Feature unverified : db.getUnverifiedFeatureVersions()) {
			assertEquals(null, unverified.getFeatureVersions().get(70));
		}

		// deleting the version takes its files and blocks with it
		db.cascadedDelete(map);
		assertNull(db.getFileDesc(700));
		// The block must go as well, not only the file description.
		assertNull(db.getFileBlock(1, 700));
		assertEquals(0, db.getVerifiedFeatureVersionsById(7).size());
	}

	@Test
	public void blocksAreAskedForOnlyOverWlanWhereTheDownloadServerHandsNoneToADeviceWithoutLicence() throws Exception {
		// The server is started before any fetch, so the WLAN case gets an answer.
		ServerStandIn.start();
		final FileDesc file = new FileDesc(800, "map.dat", MiB + 10, "", 80, FileDesc.Status.Missing);
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			network(type);
			// a paused download gives up at once instead of retrying
			try {
				// The lambda returning true is the pause check, so the fetch throws on the first
				// failure.
				new FetchFileBlock(RuntimeEnvironment.getApplication(), "https://downloads.example/DownloadServer/rest/", file, 0, () -> true).execute();
				fail("fetched a block");
			} catch (DownloadException expected) {
				// Over mobile data the fetch stops with "No connection"; over WLAN it reaches the
				// server, which refuses block 0.
				final String reason = type == ConnectivityManager.TYPE_WIFI ? "unable to download block with id 0 of file map.dat" : "No connection";
				assertTrue(expected.getMessage(), expected.getMessage().startsWith(reason));
			}
		}
	}

	@Test
	public void aConnectionChangeResumesCutOffDownloadsOnlyOverWlanAndTheServiceReportsAMissingConnection() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final FeatureDBAccess db = Application.getFeatureDBAccess();
		final FeatureVersion speaker = version(9, 90, Feature.Type.SpeakerOGG, FeatureVersion.DownloadStatus.Disconnected);
		db.persistFeature(speaker.getFeatureAttributes());
		db.persistFeatureVersion(speaker);

		network(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is only delivered when the main looper runs, so the receiver has acted
		// once idle returns.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Over mobile data nothing starts and the version stays Disconnected.
		assertTrue(db.getAllFeatureVersionIds(FeatureVersion.DownloadStatus.Disconnected).contains(90));

		network(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		final Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		// Over WLAN the service is started and the version moves to Queued.
		assertTrue(db.getAllFeatureVersionIds(FeatureVersion.DownloadStatus.Queued).contains(90));

		// the connection is lost before the service runs: it reports the download as failed
		network(-1);
		final List<Message> messages = new ArrayList<>();
		// Each message is copied, because a Message is recycled after it has been handled.
		final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
		// The version travels in the service intent's featureVersion extra; the helper starts the
		// service again, this time with the handler's messenger in the intent.
		new DownloadIntentHelper(app).start(handler, start.getParcelableExtra("featureVersion"));
		final Intent withMessenger = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, withMessenger).create().startCommand(0, 1);
		// The service answers asynchronously, so the test polls up to 500 times 20 ms, about 10 s,
		// running the main looper each time so the handler receives the reply.
		for (int i = 0; i < 500 && messages.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, messages.size());
		assertEquals(DownloadService.MSG_DOWNLOAD_ERROR, messages.get(0).what);
		// The error names version 90, the one that was queued.
		assertEquals(90, messages.get(0).getData().getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID));
	}

	@Test
	public void anApplicationFeatureWithoutAnApkOrWithAnUnreadableOneIsRefused() throws Exception {
		final FeatureVersion app = version(5, 50, Feature.Type.Application, FeatureVersion.DownloadStatus.Installed);
		final File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");
		final DownloadFolder folder = new DownloadFolder(base, false);
		final File versionFolder = folder.getFeatureVersionFolder(app);
		// mkdirs must create the folder, which proves it did not exist before.
		assertTrue(versionFolder.mkdirs());
		final FeatureIntegrator integrator = new FeatureIntegrator(RuntimeEnvironment.getApplication(), folder);
		// The first pass has no apk; the second writes three bytes, which cannot be read as an
		// apk.
		for (boolean withApk : new boolean[] {false, true}) {
			if (withApk) {
				Files.write(new File(versionFolder, "navigator.apk").toPath(), new byte[] {1, 2, 3});
			}
			try {
				integrator.integrate(app, true);
				fail("integrated " + (withApk ? "an unreadable apk" : "no apk"));
			} catch (IntegrationFailedException expected) {
				// A refused version must not be marked as integrated.
				assertFalse(FeatureIntegrator.isFeatureVersionIntegrated(app));
			}
		}
	}
}
