// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// ProcessObserverJNI. A process observer is an engine object of its own that holds the program's observer; the
// stand-in's searches and route calculations report to it on the main thread, as the engine reports when it is done.
package com.garteren.navigation.engine;

import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.ProcessObserverJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ProcessObserverJNI.class, isInAndroidSdk = false)
public class ShadowProcessObserverJNI {

	@Implementation
	protected static long newProcessObserver(ProcessObserver caller) {
		final long observer = EngineStore.newHandle();
		EngineStore.set(observer, "observer", caller);
		return observer;
	}

	@Implementation
	protected static void deleteProcessObserver(long observer) {
		EngineStore.set(observer, "observer", null);
	}

	/** Reports the end of a process to the observer, if it is still there. */
	static void finished(long observer, ErrorCode error, int process) {
		new Handler(Looper.getMainLooper()).post(() -> {
			final ProcessObserver caller = EngineStore.get(observer, "observer", null);
			if (caller != null) {
				caller.onFinished(error, process);
			}
		});
	}
}
