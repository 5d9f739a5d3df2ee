/*
 * Pans the map in two phases: while a drag runs, only the pixel offset of the cached map bitmap
 * moves and the view is redrawn, and when the drag ends the map itself is translated and a fresh
 * native frame is rendered. The start touch point is kept in oldX/oldY, which ties the three
 * callbacks together, so onDragBegin must run before onDrag and onDragEnd. onDragEnd clears the
 * offsets and the temporary-draw flag for the next gesture.
 */
package com.garteren.navigation.app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.garteren.navigation.sdk.view.DragGestureDetector;
import com.garteren.navigation.segin.MapView;

public class MapViewOnDragGestureListener implements DragGestureDetector.OnDragGestureListener {
	
	private MapView view;
	
	private float oldX = 0F;
	private float oldY = 0F;
	
	public MapViewOnDragGestureListener(MapView view) {
		this.view = view;
	}
	
	public boolean onDrag(DragGestureDetector detector) {
		float currPosX = detector.getCurrPos().x;
		float currPosY = detector.getCurrPos().y;
		
		// The offset is the total distance from the start point, not a per-event delta: a start at
		// (100,200) and a current point of (130,180) give (30,-20).
		view.bitmapTranslationX = currPosX - oldX;
		view.bitmapTranslationY = currPosY - oldY;
		
		view.update();
		
		view.drawOnlyTemporary = true;
		return true;
	}
	
	public boolean onDragBegin(DragGestureDetector detector) {
		oldX = detector.getOldPos().x;
		oldY = detector.getOldPos().y;
		return true;
	}
	
	public boolean onDragEnd(DragGestureDetector detector) {

		Bitmap bmp = null;
		Canvas canvas = null;
		
		// What is on screen, with the current offset, is captured and set as the map bitmap, so
		// the moved picture stays visible while the native frame is rebuilt.
		bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		canvas = new Canvas(bmp);
		view.draw(canvas);
		
		view.setMapBitmap(bmp);

		int firstTouchedX = (int) oldX;
		// Y is flipped to count from the bottom: with a height of 800, a touch at y 200 becomes
		// 600.
		int firstTouchedY = view.getHeight() - (int) oldY;
		int secondTouchX = (int) detector.getCurrPos().x;
		int secondTouchY = view.getHeight() - (int) detector.getCurrPos().y;
		
		int w = 0, h = 0;
		
		if (view.isHalfResolution()) {
			w = view.getScaledWidth();
			h = view.getScaledHeight();

			// In half resolution the touch points are divided by the factor so they match the
			// smaller render size in w and h.
			firstTouchedX = (int) (firstTouchedX / view.getHalfResolutionFactor());
			firstTouchedY = (int) (firstTouchedY / view.getHalfResolutionFactor());
			secondTouchX = (int) (secondTouchX / view.getHalfResolutionFactor());
			secondTouchY = (int) (secondTouchY / view.getHalfResolutionFactor());
		} else {
			w = view.getWidth();
			h = view.getHeight();
		}
		
		bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		
		view.translateMapByPixelPos(firstTouchedX,
									firstTouchedY,
									secondTouchX,
									secondTouchY);
		
		view.drawNative(bmp);
		
		// These are cleared only after the native frame exists, so the next drag starts from a
		// zero offset.
		view.bitmapTranslationX = 0F;
		view.bitmapTranslationY = 0F;
		
		oldX = 0F;
		oldY = 0F;
		
		view.drawOnlyTemporary = false;
		return true;
	}
}
