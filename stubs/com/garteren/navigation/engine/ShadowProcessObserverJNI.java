// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// ProcessObserverJNI. Each new process observer is an engine object of its own that knows its Java observer, so that
// a search or calculation given its handle reports to it, as the engine does when it has finished.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.ProcessObserverJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ProcessObserverJNI.class, isInAndroidSdk = false)
public class ShadowProcessObserverJNI {

	@Implementation
	protected static long newProcessObserver(ProcessObserver observer) {
		final long handle = EngineStore.newHandle();
		EngineStore.set(handle, "observer", observer);
		return handle;
	}

	@Implementation
	protected static void deleteProcessObserver(long handle) {
		EngineStore.set(handle, "observer", null);
	}

	/** Reports the end of a process to the observer with the given handle, if there is one. */
	public static void finished(long handle, ErrorCode error, int processType) {
		final ProcessObserver observer = EngineStore.get(handle, "observer", null);
		if (observer != null) {
			observer.onFinished(error, processType);
		}
	}
}
