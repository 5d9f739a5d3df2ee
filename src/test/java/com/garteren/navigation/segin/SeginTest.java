/*
 * Covers several engine helpers: error code mapping, password hashing, list conversion, recursive
 * folder deletion, and the countdown timer against Robolectric's clock. Last, it sets up the
 * kernel with the SVOX engine chosen but without speakers, and checks that it falls back to
 * Android's text to speech and speaks queued text once that is ready.
 */
package com.garteren.navigation.segin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeginTest {

	@Test
	public void engineErrorsAndHelpers() throws Exception {
		// The engine's code -10 maps to ERR_NO_ROUTE.
		assertEquals(ErrorCode.ERR_NO_ROUTE, new com.garteren.navigation.segin.exception.SeginException(-10, "x").getError());
		// An int with no matching code maps to ERR_UNKNOWN instead of failing.
		assertEquals(ErrorCode.ERR_UNKNOWN, ErrorCode.getErrorCodeFromInt(-4711));
		// The hash is a fixed lowercase hex string, so the same password always gives the same
		// value.
		assertEquals("5e8d4429dcf0d91fefd5339ec971b1781d339b12122d5eebe1fdfa6b2e1a61e7", Util.hashPassword("password"));
		assertArrayEquals(new int[] {3, 1, 2}, Util.integerListToArray(Arrays.asList(3, 1, 2)));
		final File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "feature");
		assertTrue(new File(folder, "a/b").mkdirs());
		assertTrue(new File(folder, "a/b/c.txt").createNewFile());
		// The folder holds a subfolder with a file, so this checks that the deletion is recursive.
		Util.deleteFolder(folder);
		assertFalse(folder.exists());
	}

	@Test
	public void theCountDownAdvancesPerUpdateExceptWhilePaused() {
		final List<String> events = new ArrayList<>();
		final CountDownTimer timer = new CountDownTimer();
		// Timeline for 1000 ms: after 300 ms the tick reports 700. The 5000 ms pause is not
		// counted, and 200 ms later the tick reports 500. After 600 ms more the remaining time is
		// below zero and the timer finishes; the last update adds nothing.
		timer.reStart(1000, new CountDownTimer.OnCountDown() {
			public void onTick(int remaining) {
				events.add("tick " + remaining);
			}

			public void onFinished() {
				events.add("finished");
			}
		});
		// SystemClock.sleep advances Robolectric's clock without real waiting, which the timer
		// reads.
		SystemClock.sleep(300);
		timer.update();
		timer.pause();
		SystemClock.sleep(5000);
		timer.update();
		timer.unPause();
		SystemClock.sleep(200);
		timer.update();
		SystemClock.sleep(600);
		timer.update();
		timer.update();
		assertEquals(Arrays.asList("tick 700", "tick 500", "finished"), events);
	}

	@Test
	public void withoutSVOXTheKernelSpeaksThroughAndroidsTextToSpeech() {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		// the SVOX speech engine is chosen but has no speakers
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("system_speaker_engine", 1).commit();
		final File data = new File(app.getExternalFilesDir(null), "navi");
		assertTrue(data.mkdirs());
		// The data folder is created first because the kernel is prepared on that path.
		Application.prepareKernel(null, app, data.getAbsolutePath(), true);
		// the initialized kernel binds the NavigationLoop service, as on a device
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, NavigationLoop.class),
				org.robolectric.Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
		assertTrue(Application.initializeKernel(null));
		// Asked after initialization, the kernel returns the fallback engine, since SVOX has no
		// speakers.
		final SpeakerEngine engine = Kernel.getInstance().getTTSEngine();
		assertTrue(engine instanceof AndroidTTSEngine);
		// a text before the text to speech is ready is spoken once it is
		assertFalse(engine.speak("In 300 m turn left"));
		final TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// the system's text to speech service is ready
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("In 300 m turn left", shadowOf(tts).getLastSpokenText());
		assertTrue(engine.speak("Turn right"));
		assertEquals("Turn right", shadowOf(tts).getLastSpokenText());
		// Each text is spoken with QUEUE_FLUSH, so a new instruction replaces anything still
		// queued.
		assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
	}
}
