package com.garteren.navigation.segin;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The car position symbol (CCP) of a navigation map view. The engine keeps the bitmaps
 * of the symbol and draws it at the current position onto the map's canvas.
 */
public class CCP {
	private long jniCPtr;
	private boolean jniCMemOwn;

	public CCP(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(CCP obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	/**
	 * Sets the symbol drawn in the 2d mode of the map.
	 */
	public void setBitmap2d(Bitmap bitmap) {
		CCPJNI.setBitmap2d(jniCPtr, bitmap);
	}

	/**
	 * Sets the symbol drawn in the 3d mode of the map.
	 */
	public void setBitmap3d(Bitmap bitmap) {
		CCPJNI.setBitmap3d(jniCPtr, bitmap);
	}

	/**
	 * Sets the circle drawn around the position.
	 */
	public void setCircle(Bitmap bitmap) {
		CCPJNI.setCircle(jniCPtr, bitmap);
	}

	/**
	 * Draws the road matched position while in tracking mode.
	 * @param canvas the canvas of the map
	 * @param halfResolution true if the map is rendered in half resolution
	 * @param halfResolutionFactor factor by which the half resolution map is scaled up
	 */
	public void drawTrackingRoadMatch(Canvas canvas, boolean halfResolution, float halfResolutionFactor) {
		CCPJNI.drawTrackingRoadMatch(jniCPtr, canvas, halfResolution, halfResolutionFactor);
	}

	/**
	 * Draws the car position symbol.
	 * @param canvas the canvas of the map
	 * @param is3d true if the map is in 3d mode
	 * @param halfResolution true if the map is rendered in half resolution
	 * @param halfResolutionFactor factor by which the half resolution map is scaled up
	 * @param halfResolutionMaxCCPWidth the largest width of the symbol in half resolution
	 */
	public void draw(Canvas canvas, boolean is3d, boolean halfResolution, float halfResolutionFactor, int halfResolutionMaxCCPWidth) {
		CCPJNI.draw(jniCPtr, canvas, is3d, halfResolution, halfResolutionFactor, halfResolutionMaxCCPWidth);
	}
}
