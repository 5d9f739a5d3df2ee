// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// ProcessObserverJNI. Each new process observer is an engine object of its own that keeps the Java observer it
// reports to; finished() reports the end of a process to it, as the engine does when a search or calculation ends.
package com.garteren.navigation.engine;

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
		EngineStore.set(observer, "caller", caller);
		return observer;
	}

	/** Reports to the Java observer of {@code observer}, if any, that its process ended with {@code error}. */
	static void finished(long observer, ErrorCode error, int process) {
		final ProcessObserver caller = EngineStore.get(observer, "caller", null);
		if (caller != null) {
			caller.onFinished(error, process);
		}
	}
}
