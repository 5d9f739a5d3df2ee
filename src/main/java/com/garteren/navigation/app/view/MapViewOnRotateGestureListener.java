/*
 * Rotates the map about a focus point. onRotateBegin fixes the focus, onRotate keeps the running
 * angle in bitmapAngle for temporary drawing, and onRotateEnd captures the screen, adds the angle
 * to the map orientation about that focus, renders a native frame and resets every temporary
 * bitmap transform.
 */
package com.garteren.navigation.app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.view.RotateGestureDetector;
import com.garteren.navigation.segin.MapView;

public class MapViewOnRotateGestureListener implements RotateGestureDetector.OnRotateGestureListener {
	
	private MapView view;
	
	public MapViewOnRotateGestureListener(MapView view) {
		this.view = view;
	}
	
	public boolean onRotateBegin(RotateGestureDetector detector) {
		// A focus that is already set, for example by the scale listener, is kept; only a zero
		// value counts as unset.
		if (view.bitmapFocusX == 0F)
			view.bitmapFocusX = (int) detector.getFoxusX();
		if (view.bitmapFocusY == 0F)
			view.bitmapFocusY = (int) detector.getFoxusY();
		
		view.drawOnlyTemporary = true;
		return true;
	}
	
	public boolean onRotate(RotateGestureDetector detector) {
		// The result is wrapped into 0..359 by at most one step: 10 minus a difference of 30 gives
		// -20, which becomes 340.
		int angle = view.bitmapAngle - detector.getAngleDifference();
		
		if (angle < 0)
			angle += 360;
		else if (angle >= 360)
			angle -= 360;

		view.bitmapAngle = angle;
		view.update();
		
		return true;
	}
	
	public boolean onRotateEnd(RotateGestureDetector detector) {
		Bitmap bmp = null;
		Canvas canvas = null;
		
		bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		canvas = new Canvas(bmp);
		view.draw(canvas);
		
		view.setMapBitmap(bmp);

		int touchedX = (int) view.bitmapFocusX;
		// Y is flipped to count from the bottom, as the native side expects.
		int touchedY = view.getHeight() - (int) view.bitmapFocusY;
		
		int w = 0, h = 0;
		
		if (view.isHalfResolution()) {
			w = view.getScaledWidth();
			h = view.getScaledHeight();
			
			touchedX = (int) (touchedX / view.getHalfResolutionFactor());
			touchedY = (int) (touchedY / view.getHalfResolutionFactor());
		} else {
			w = view.getWidth();
			h = view.getHeight();
		}
		
		bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		
		view.setScalePosition(new Position(touchedX, touchedY));
		
		view.setNorthenAdjusted(false);
		
		// The temporary angle becomes part of the map orientation, after north adjustment is
		// switched off.
		view.setOrientation(view.getOrientation() + view.bitmapAngle);
		
		view.drawNative(bmp);

		// The scale is reset here too, because a pinch may have run during the same gesture.
		view.bitmapScale = 1F;
		view.bitmapFocusX = 0F;
		view.bitmapFocusY = 0F;
		view.bitmapAngle = 0;
		
		view.drawOnlyTemporary = false;
		
		return true;
	}
}
