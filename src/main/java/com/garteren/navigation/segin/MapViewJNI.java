/*
 * Declares the native entry points of the map view. createMapView returns the handle that every
 * other method takes as jniCPtr, which MapView stores and passes back on each call.
 */
package com.garteren.navigation.segin;

import android.graphics.Bitmap;

import com.garteren.navigation.sdk.NavigationRuntimeException;

public class MapViewJNI {

	public static native long createMapView();

	/**
	 * Also receives the view itself and the bitmap to render into.
	 */
	public static native int draw(MapView view, long jniCPtr, Bitmap bitmap);

	public static native void translateMapByPixelPos(long jniCPtr, int dX, int dY, int screenWidth,
			int screenHeight) throws NavigationRuntimeException;

	public static native void set3dMode(long jniCPtr, boolean on);

	public static native void zoom2Route(long jniCPtr, int width, int height, int nr);

	public static native void setShowTrafficIconsOnlyOnRoute(long jniCPtr, boolean show);

	public static native boolean isDrawing(long jniCPtr);

	public static native void setNorthenAdjusted(long jniCPtr, boolean northenAdapted);

	public static native boolean getNorthenAdjusted(long jniCPtr);

	public static native void setHorizontalOffset(long jniCPtr, int horizontalOffset);

	public static native int getHorizontalOffset(long jniCPtr);
}
