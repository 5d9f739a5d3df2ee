/*
 * Checks the AsyncTask class under Robolectric. The background work runs off the main looper,
 * while progress and the result reach the main one. A finished task rejects a second execute and
 * cannot be cancelled. A task cancelled before execute ends in onCancelled without doing its work.
 */
package com.garteren.navigation.app.compatibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garteren.navigation.Start;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

	/**
	 * A thread with no looper gets null here, so it counts as off the main thread.
	 */
	private static boolean onMain() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	@Test
	public void theWorkRunsInTheBackgroundItsResultsOnTheMainThread() throws Exception {
		final List<String> events = new ArrayList<>();
		final AsyncTask<Integer, Integer, String> task = new AsyncTask<Integer, Integer, String>() {
			protected String doInBackground(Integer... params) {
				events.add("background on main: " + onMain());
				// The parameter 8 gives the progress value 4, as the assertion below expects.
				publishProgress(params[0] / 2);
				return "done " + params[0];
			}

			protected void onProgressUpdate(Integer... values) {
				events.add("progress " + values[0] + " on main: " + onMain());
			}

			protected void onPostExecute(String result) {
				events.add(result + " on main: " + onMain());
			}
		};
		task.execute(8);
		Start.idle();
		assertEquals("[background on main: false, progress 4 on main: true, done 8 on main: true]", events.toString());
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		try {
			task.execute(1);
			fail();
		} catch (IllegalStateException expected) {
		}
		// A finished task reports that it could not be cancelled.
		assertFalse(task.cancel(true));

		// a task cancelled before it runs ends in onCancelled
		final AsyncTask<Void, Void, String> cancelled = new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				events.add("ran");
				return null;
			}

			protected void onCancelled() {
				events.add("cancelled");
			}
		};
		assertTrue(cancelled.cancel(false));
		cancelled.execute();
		Start.idle();
		assertEquals("cancelled", events.get(events.size() - 1));
		// The first task's three events plus "cancelled"; "ran" is never added.
		assertEquals(4, events.size());
	}
}
