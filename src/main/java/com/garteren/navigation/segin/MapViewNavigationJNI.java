/*
 * Declares static native methods that the native library implements. createMapView returns a long
 * handle, and each other method takes such a handle as its first argument to read or set a map
 * setting.
 */
package com.garteren.navigation.segin;

public class MapViewNavigationJNI {
	/**
	 * Java keeps no copy of the returned long, so callers must hold it and pass it as jarg1.
	 */
	public final static native long createMapView();
	public final static native boolean getAutoMoveMap(long jarg1);
	public final static native void setAutoMoveMap(long jarg1, boolean jarg2);
	public final static native void setAutoRotateMap(long jarg1, boolean jarg2);
	public final static native boolean getAutoRotateMap(long jarg1);
	public final static native void setAutoZoomMap(long jarg1, boolean jarg2);
	public final static native boolean getAutoZoomMap(long jarg1);
	public final static native void setAutoFixPoint(long jarg1, boolean jarg2);
	public final static native boolean getAutoFixPoint(long jarg1);
	public final static native long getCCP(long jarg1);
}
