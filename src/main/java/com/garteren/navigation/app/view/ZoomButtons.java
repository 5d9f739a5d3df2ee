/*
 * Shows zoom-in and zoom-out buttons over a map, starting hidden, and fades them in when the
 * layout sees a touch. fadeIn animates from the current alpha to opaque. When that animation ends
 * it chains into fadeOut, which waits FADE_DELAY before fading to transparent and then hides the
 * layout. onSetAlpha records the alpha last applied, so each new fade starts where the previous
 * one left off. The buttons are looked up in onFinishInflate, so setMapView can only attach its
 * click listeners after inflation.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.MapView;

public class ZoomButtons extends RelativeLayout {

	/**
	 * Length of each fade in milliseconds.
	 */
	private static int FADE_DURATION  = 500;
	/**
	 * How long the buttons stay fully opaque before fadeOut starts, in milliseconds.
	 */
	private static int FADE_DELAY 	  = 3000;
	private static float ALPHA_CLEAR = 0.0f;
	private static float ALPHA_FULL = 1.0f;

	private ImageButton buttonZoomIn;
	private ImageButton buttonZoomOut;

	private Animation animationFadeIn;
	private Animation animationFadeOut;

	private MapView mapView;

	/**
	 * Set while a fade-in is running, so repeated touches do not restart it.
	 */
	private boolean fadingIn = false;
	/**
	 * Alpha last applied to the layout, from 0 to 1, and the start value for the next fade.
	 */
	private float alpha = 0.0f;

	public ZoomButtons(Context context) {
		super(context);
	}

	public ZoomButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the children are inflated, so findViewById can find the two buttons.
		initialize();
	}

	private void initialize() {
		buttonZoomIn = (ImageButton) findViewById(R.id.button_zoom_in);
		buttonZoomOut = (ImageButton) findViewById(R.id.button_zoom_out);
		// The layout stays hidden until the first fade-in.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		showWithFadeIn();
		// The fade is only a side effect, so the usual intercept decision is kept and touches
		// still reach the buttons.
		return super.onInterceptTouchEvent(ev);
	}

	public void setMapView(MapView theMapView) {
		// Only the first map view is kept and later calls are ignored, and nothing happens if the
		// buttons were not found by inflation.
		if (mapView == null && buttonZoomIn != null && buttonZoomOut != null) {
			mapView = theMapView;
			addButtonListeners();
		}
	}

	public void showWithFadeIn() {
		fadeIn();
	}

	private void fadeIn() {
		setVisibility(View.VISIBLE);
		if (fadingIn == false) {
			// Starting from the recorded alpha avoids a jump, e.g. a fade-out that got to 0.4
			// resumes as a fade from 0.4 to 1.
			animationFadeIn = new AlphaAnimation(alpha, ALPHA_FULL);
			animationFadeIn.setDuration(FADE_DURATION);
			animationFadeIn.setStartOffset(0);
			animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					fadingIn = false;
					// Every finished fade-in immediately schedules the delayed fade-out.
					fadeOut();
				}
			});

			fadingIn = true;
			startAnimation(animationFadeIn);
		}
	}

	private void fadeOut() {
		if (getVisibility() == View.VISIBLE) {
			animationFadeOut = new AlphaAnimation(alpha, ALPHA_CLEAR);
			animationFadeOut.setDuration(FADE_DURATION);
			// With these values the buttons stay opaque for 3000 ms, then fade over 500 ms.
			animationFadeOut.setStartOffset(FADE_DELAY);
			animationFadeOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the layout once it is fully transparent.
					setVisibility(View.INVISIBLE);
				}
			});

			startAnimation(animationFadeOut);
		}
	}

	/**
	 * Example: 255 gives 1.0 and 128 gives about 0.502.
	 */
	@Override
	protected boolean onSetAlpha(int alpha) {
		// alpha arrives in the range 0..255, animations expect 0..1
		this.alpha = alpha / 255.0f;
		return super.onSetAlpha(alpha);
	}

	/**
	 * Needs a map view from setMapView; each button gets a fresh listener that holds that map
	 * view.
	 */
	public void addButtonListeners() {
		if (mapView != null && buttonZoomIn != null && buttonZoomOut != null) {
			buttonZoomIn.setOnClickListener(new ZoomInListener(mapView));
			buttonZoomOut.setOnClickListener(new ZoomOutListener(mapView));
		}
	}

	/**
	 * Clears both click listeners but keeps mapView, so a later addButtonListeners call can attach
	 * them again.
	 */
	public void removeButtonListeners() {
		if (buttonZoomIn != null && buttonZoomOut != null) {
			buttonZoomIn.setOnClickListener(null);
			buttonZoomOut.setOnClickListener(null);
		}
	}
}
