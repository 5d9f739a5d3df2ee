/*
 * Declares the native functions that CCP forwards to; each takes the pointer CCP keeps as its
 * first argument, then that CCP method's arguments unchanged and in order.
 */
package com.garteren.navigation.segin;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CCPJNI {
	public final static native void setBitmap2d(long jarg1, Bitmap jarg2);
	public final static native void setBitmap3d(long jarg1, Bitmap jarg2);
	public final static native void setCircle(long jarg1, Bitmap jarg2);
	public final static native void drawTrackingRoadMatch(long jarg1, Canvas jarg2, boolean jarg3, float jarg4);
	public final static native void draw(long jarg1, Canvas jarg2, boolean jarg3, boolean jarg4, float jarg5, int jarg6);
}
