package com.garteren.navigation.segin;

/**
 * Engine service which remembers a running navigation, so that it can be resumed
 * after the app was ended unexpectedly.
 */
public class CrashBootService {
	private long jniCPtr;
	private boolean jniCMemOwn;

	public CrashBootService(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(CrashBootService obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	/**
	 * Allows resuming a remembered navigation.
	 */
	public void enable() {
		CrashBootServiceJNI.enable(jniCPtr);
	}

	/**
	 * Forbids resuming a remembered navigation.
	 */
	public void disable() {
		CrashBootServiceJNI.disable(jniCPtr);
	}

	public boolean isEnabled() {
		return CrashBootServiceJNI.isEnabled(jniCPtr);
	}

	/**
	 * Forgets the remembered navigation.
	 */
	public void reset() {
		CrashBootServiceJNI.reset(jniCPtr);
	}

	/**
	 * @return true if a navigation is remembered which can be resumed
	 */
	public boolean isNavigationResumeable() {
		return CrashBootServiceJNI.isNavigationResumeable(jniCPtr);
	}

	/**
	 * Starts the remembered navigation again.
	 */
	public void resumeNavigation() {
		CrashBootServiceJNI.resumeNavigation(jniCPtr);
	}
}
