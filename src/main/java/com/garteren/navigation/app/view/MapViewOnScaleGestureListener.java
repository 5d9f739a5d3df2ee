/*
 * Zooms the map by pinch. onScaleBegin records the starting span and map scale and derives the
 * lowest allowed bitmapScale from the stored max-zoom preference. onScale starts scaling the
 * cached bitmap only once the span has changed by more than 2%, and then follows the detector's
 * scale factor. onScaleEnd captures the screen, divides the map scale by bitmapScale around the
 * focus, renders a native frame and resets the shared view fields and inProgress.
 */
package com.garteren.navigation.app.view;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.compatibility.ScaleGestureDetector;
import com.garteren.navigation.sdk.view.OnScaleGestureListener;
import com.garteren.navigation.segin.MapView;

public class MapViewOnScaleGestureListener implements OnScaleGestureListener {

	private MapView view;

	private float startSpan = 0;
	private int startScale = 0;
	/**
	 * This is the lowest bitmapScale that keeps getScale()/bitmapScale at or below the max-zoom
	 * value.
	 */
	private float maxBitmapScale = 0;

	private boolean inProgress = false;

	@Override
	public boolean isInProgress() {
		return inProgress;
	}

	public MapViewOnScaleGestureListener(MapView view) {
		this.view = view;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		inProgress = false;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        
		startSpan = detector.getCurrentSpan();
		startScale = view.getScale();

		int maxzoom = pref.getInt("map_maxzoom_2d", 350000);
		// With a start scale of 70000 and a max zoom of 350000 this gives 0.2, and the committed
		// scale of 70000/0.2 is exactly 350000.
		maxBitmapScale = (float) startScale / maxzoom;

		return true;

	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		// don't do anything if we drag as scaling
		if (!isInProgress() && Math.abs(detector.getCurrentSpan() / startSpan - 1F) > 0.02F) {

			view.bitmapFocusX = detector.getFocusX();
			view.bitmapFocusY = detector.getFocusY();

			view.drawOnlyTemporary = true;

			// The first step applies the total ratio since onScaleBegin; later steps apply the
			// per-event factor.
			view.bitmapScale *= (detector.getCurrentSpan() / startSpan);

			if (view.bitmapScale < maxBitmapScale) {
				view.bitmapScale = maxBitmapScale;
			}

			inProgress = true;

			view.update();
		} else if (isInProgress()) {
			view.bitmapScale *= detector.getScaleFactor();

			if (view.bitmapScale < maxBitmapScale) {
				view.bitmapScale = maxBitmapScale;
			}

			view.update();
		}

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		Bitmap bmp = null;
		Canvas canvas = null;

		bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		canvas = new Canvas(bmp);
		view.draw(canvas);

		view.setMapBitmap(bmp);

		int w = 0, h = 0;
		// Y is flipped to count from the bottom; in half resolution both values are then divided
		// by the factor.
		int scalePosX = (int) view.bitmapFocusX, scalePosY = view.getHeight() - (int) view.bitmapFocusY;

		if (view.isHalfResolution()) {
			w = view.getScaledWidth();
			h = view.getScaledHeight();

			scalePosX = (int) (scalePosX / view.getHalfResolutionFactor());
			scalePosY = (int) (scalePosY / view.getHalfResolutionFactor());
		} else {
			w = view.getWidth();
			h = view.getHeight();
		}

		bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		view.setScalePosition(new Position(scalePosX, scalePosY));
		// With a scale of 10000 and a bitmapScale of 2 the new scale is 5000.
		view.setScale((int) (view.getScale() / view.bitmapScale));

		view.drawNative(bmp);

        view.bitmapScale = 1F;
        
        view.bitmapFocusX = 0F;
        view.bitmapFocusY = 0F;

        view.drawOnlyTemporary = false;

		inProgress = false;
	}

}
