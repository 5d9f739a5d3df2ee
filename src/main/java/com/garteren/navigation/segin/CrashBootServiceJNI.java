/*
 * Native functions CrashBootService forwards to, one per method, each called with the pointer that
 * service keeps as its only argument.
 */
package com.garteren.navigation.segin;

public class CrashBootServiceJNI {
	public final static native void enable(long jarg1);
	public final static native void disable(long jarg1);
	public final static native boolean isEnabled(long jarg1);
	public final static native void reset(long jarg1);
	public final static native boolean isNavigationResumeable(long jarg1);
	public final static native void resumeNavigation(long jarg1);
}
