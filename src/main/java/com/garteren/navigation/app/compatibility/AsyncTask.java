package com.garteren.navigation.app.compatibility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask that behaves the same on every Android version: each task runs
 * in parallel to the others on a pool of background threads (android.os.AsyncTask
 * runs them one after another since Honeycomb). onPreExecute, onProgressUpdate,
 * onPostExecute and onCancelled run on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING,
		RUNNING,
		FINISHED
	}

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTask #" + count.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	};

	private static final Executor EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final AtomicBoolean cancelled = new AtomicBoolean();

	private volatile Status status = Status.PENDING;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return status;
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * Marks the task as cancelled: onCancelled instead of onPostExecute is called at its end.
	 * @param mayInterruptIfRunning ignored, the running doInBackground is not interrupted
	 * @return false if the task had already finished
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		if (status == Status.FINISHED) {
			return false;
		}
		cancelled.set(true);
		return true;
	}

	/**
	 * Runs the task: onPreExecute on the calling thread, then doInBackground on a background thread.
	 * @throws IllegalStateException if the task is running or has finished already
	 */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (status == Status.RUNNING) {
			throw new IllegalStateException("Cannot execute task: the task is already running.");
		}
		if (status == Status.FINISHED) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed "
					+ "(a task can be executed only once)");
		}
		status = Status.RUNNING;

		onPreExecute();

		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					if (!isCancelled()) {
						result = doInBackground(params);
					}
				} catch (RuntimeException e) {
					cancelled.set(true);
					throw e;
				} catch (Error e) {
					cancelled.set(true);
					throw e;
				} finally {
					postResult(result);
				}
			}
		});

		return this;
	}

	/**
	 * Called from doInBackground to have onProgressUpdate called on the main thread.
	 */
	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		if (!isCancelled()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void postResult(final Result result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
	}

	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled();
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}
}
