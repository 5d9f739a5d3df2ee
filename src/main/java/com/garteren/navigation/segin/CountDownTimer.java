package com.garteren.navigation.segin;

import android.os.SystemClock;

/**
 * A count down which runs no thread of its own: it advances each time update() is called
 * (e.g. on each GPS update) by the time passed since the last update. Time passed while
 * it is paused does not count.
 */
public class CountDownTimer {

	public interface OnCountDown {
		/**
		 * Called on each update while the count down is running.
		 * @param totalMilliesRemaining the milliseconds remaining
		 */
		void onTick(int totalMilliesRemaining);

		/**
		 * Called once when the count down has reached zero.
		 */
		void onFinished();
	}

	private OnCountDown listener;
	private int remainingMillies = 0;
	private long lastUpdateTime = 0;
	private boolean running = false;
	private boolean paused = false;

	/**
	 * Starts the count down anew, dropping a count down still running.
	 * @param durationInMillies duration of the count down
	 * @param listener notified on each tick and when finished
	 */
	public void reStart(int durationInMillies, OnCountDown listener) {
		this.listener = listener;
		remainingMillies = durationInMillies;
		lastUpdateTime = SystemClock.elapsedRealtime();
		paused = false;
		running = true;
	}

	/**
	 * Stops counting; the time passed up to now still counts, but no listener is called.
	 */
	public void pause() {
		if (!paused) {
			long now = SystemClock.elapsedRealtime();
			if (running) {
				remainingMillies -= (int) (now - lastUpdateTime);
			}
			lastUpdateTime = now;
			paused = true;
		}
	}

	public void unPause() {
		if (paused) {
			paused = false;
			lastUpdateTime = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Counts down the time passed since the last update, unless paused.
	 */
	public void update() {
		long now = SystemClock.elapsedRealtime();
		if (!running || paused) {
			lastUpdateTime = now;
			return;
		}
		remainingMillies -= (int) (now - lastUpdateTime);
		lastUpdateTime = now;
		if (remainingMillies <= 0) {
			remainingMillies = 0;
			running = false;
			listener.onFinished();
		} else {
			listener.onTick(remainingMillies);
		}
	}
}
