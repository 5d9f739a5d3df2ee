package com.garteren.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.server.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: does what Android does on a device. Robolectric has created the Application that the manifest
 * names; this starts the servers' stand-in, then the manifest's launcher activity, and each activity that the program starts in turn, runs the
 * main looper until the program is idle, and prints the activity in front and the texts on its screen and in the
 * dialogs shown. Run it with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Starts the servers' stand-in (once per JVM), then the program as the launcher does, and answers the activity in
	 * front once the program is idle.
	 */
	public static Activity launch() throws Exception {
		ServerStandIn.start();
		final android.app.Application app = device();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity front = null;
		// The launch intent is null if the manifest names no launcher activity. In that case front
		// stays null.
		while (intent != null) {
			// setup drives the activity through create, start and resume. The loop ends when an
			// activity starts no further one, so front is the last activity started.
			front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			idle();
			intent = shadowOf(app).getNextStartedActivity();
		}
		return front;
	}

	/** The device's id and storage, as a device has them; answers the application. */
	private static android.app.Application device() {
		final android.app.Application app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID, so the device id computed from it is the same on every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a11ce0ddba11");
		for (File folder : new File[] {app.getFilesDir(), app.getExternalFilesDir(null)}) {
			// Stats are registered in 4096-byte blocks and capped at Integer.MAX_VALUE because the
			// count is an int. For example, 100 GiB usable gives 26214400 blocks.
			final int blocks = (int) Math.min(Integer.MAX_VALUE, folder.getUsableSpace() / 4096);
			ShadowStatFs.registerStats(folder, blocks, blocks, blocks);
		}
		return app;
	}

	/**
	 * Behind the intro, as it leaves the device before it opens a screen: the program has prepared and initialized the
	 * kernel (from the intro {@code from}, or none), the navigation loop service it starts binds and runs as on a
	 * device, and the extraction of the assets has made the download folder (no map installed). Answers the loop.
	 */
	public static ServiceController<NavigationLoop> behindTheIntro(Activity from) {
		final Application app = (Application) device();
		final ServiceController<NavigationLoop> loop = Robolectric.buildService(NavigationLoop.class).create();
		// Binding to NavigationLoop hands out this controller's binder, so the program talks to
		// the service the test drives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class), loop.get().onBind(null));
		Application.prepareKernel(from, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		// Initializing the kernel starts the loop service, so the next started service must be
		// NavigationLoop.
		assertTrue(Application.initializeKernel(from));
		final Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NavigationLoop.class.getName(), started.getComponent().getClassName());
		// The command is delivered with flags 0 and start id 1, as for a first start.
		loop.withIntent(started).startCommand(0, 1);
		new File(Kernel.getInstance().getDownloadFolder()).mkdirs();
		return loop;
	}

	/** Runs the main looper until neither it nor the program's background tasks have anything left to do. */
	public static void idle() throws InterruptedException {
		// Ten quiet rounds in a row are needed, each about 50 ms. Any activity resets the count,
		// because a background task may post to the looper after it looked idle.
		for (int quiet = 0; quiet < 10; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			quiet = shadowOf(Looper.getMainLooper()).isIdle() && !backgroundTaskRunning() ? quiet + 1 : 0;
		}
	}

	/** The navigation loop's next periodic update of the engine, {@link NavigationLoop#TIMER_DELAY_MAX} ms on. */
	public static void nextUpdate() {
		// This moves the looper's clock on, so callbacks delayed by up to TIMER_DELAY_MAX run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NavigationLoop.TIMER_DELAY_MAX));
	}

	/** Whether a thread of the AsyncTasks (the framework's and the program's own) is at work. */
	private static boolean backgroundTaskRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("AsyncTask #")
					&& (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED)) {
				return true;
			}
		}
		return false;
	}

	/** A finger swipes from the left edge of the activity's screen to its right edge; then what it moved settles. */
	public static void swipeFromTheLeftEdge(Activity activity) throws InterruptedException {
		final View screen = activity.getWindow().getDecorView();
		final long down = SystemClock.uptimeMillis();
		final float y = screen.getHeight() / 2f;
		// The swipe starts 2 px from the left edge. It then moves in 20 px steps, and its event
		// time grows by 1 ms per pixel.
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, y, 0));
		for (int x = 20; x < screen.getWidth(); x += 20) {
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + screen.getWidth(), MotionEvent.ACTION_UP, screen.getWidth() - 1, y, 0));
		// This lets whatever the swipe set moving run on for a second of looper time before
		// waiting for idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idle();
	}

	/** The names of the engine's target stations, in their order. */
	public static List<String> targets() {
		final List<String> names = new ArrayList<>();
		for (int i = 0; i < Kernel.getInstance().getNavigationService().getNumberOfTargetStations(); i++) {
			names.add(Kernel.getInstance().getNavigationService().getTargetStationAt(i).getName());
		}
		return names;
	}

	/** The texts shown: those of the activity's screen, then those of each dialog that is showing. */
	public static List<String> texts(Activity activity) {
		final List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also keeps dialogs already dismissed, so only those still showing
			// are read.
			if (dialog.isShowing()) {
				collect(dialog.getWindow().getDecorView(), texts);
			}
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Views that are INVISIBLE or GONE are skipped together with all their children. Empty
		// texts are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void start() throws Exception {
		final Activity front = launch();
		System.out.println("In front: " + front.getClass().getName());
		for (String text : texts(front)) {
			System.out.println("  " + text);
		}
	}
}
