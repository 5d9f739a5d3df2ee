package com.garteren.navigation.sdk.compatibility;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects two finger scale gestures, handing this detector to the listener.
 * It keeps the behaviour of the platform's detector before quick scale (double tap and
 * drag) came in, as the map handles double taps itself.
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		/**
		 * A scale gesture is going on.
		 * @return true if the detector should take this event as handled
		 */
		boolean onScale(ScaleGestureDetector detector);

		/**
		 * A scale gesture begins.
		 * @return true if the detector should go on recognising this gesture
		 */
		boolean onScaleBegin(ScaleGestureDetector detector);

		/**
		 * A scale gesture has ended.
		 */
		void onScaleEnd(ScaleGestureDetector detector);
	}

	private final android.view.ScaleGestureDetector detector;

	public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
		detector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {
					@Override
					public boolean onScale(android.view.ScaleGestureDetector d) {
						return listener.onScale(ScaleGestureDetector.this);
					}

					@Override
					public boolean onScaleBegin(android.view.ScaleGestureDetector d) {
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(android.view.ScaleGestureDetector d) {
						listener.onScaleEnd(ScaleGestureDetector.this);
					}
				});
		detector.setQuickScaleEnabled(false);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * @return the distance between the two fingers in pixels
	 */
	public float getCurrentSpan() {
		return detector.getCurrentSpan();
	}

	/**
	 * @return the ratio of the current span to the span of the previous event
	 */
	public float getScaleFactor() {
		return detector.getScaleFactor();
	}

	/**
	 * @return the x coordinate of the point between the fingers
	 */
	public float getFocusX() {
		return detector.getFocusX();
	}

	/**
	 * @return the y coordinate of the point between the fingers
	 */
	public float getFocusY() {
		return detector.getFocusY();
	}
}
