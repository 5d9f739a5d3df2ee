/*
 * Declares static native calls, each taking a state controller address from StateController as its
 * first argument.
 */
package com.garteren.navigation.segin;

public class StateControllerJNI {
	public final static native void deleteStateController(long jarg1);

	public final static native void reset(long jarg1);

	public final static native void goBack(long jarg1);

	public final static native boolean switchState(long jarg1, int jarg2);

	public final static native int getCurrentState(long jarg1);
}
