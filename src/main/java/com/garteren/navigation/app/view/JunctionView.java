/*
 * Shows a junction image picked by junction type and by day or night state, mirrored horizontally
 * when drivingRHS is false. setDayNight only records the mode, and processJunction applies it: in
 * AUTO it asks the kernel whether it is day on each call, so a mode change shows only at the next
 * processJunction. UNDEFINED hides the view, and every other type makes it visible.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.preferences.DayNightMode;

public class JunctionView extends ImageView {
	
	private JunctionType junctionType;
	private Context context;
	/**
	 * Starts false, so night images are used until setDayNight(DAY) is called, or AUTO is set and
	 * the kernel reports day.
	 */
	private boolean dayEnabled = false;
	private boolean dayNightAuto = false;
	
	public JunctionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public JunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public JunctionView(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void processJunction(final JunctionType junctionTypeIn, final boolean drivingRHS) {
		junctionType = junctionTypeIn;
		
		if (junctionType == JunctionType.UNDEFINED)
			setVisibility(View.GONE);
		else {
			if (dayNightAuto) {
				dayEnabled = Kernel.getInstance().isDay();
			}
			// FIT_XY stretches the image to fill the view's bounds without keeping its aspect
			// ratio.
			setScaleType(ImageView.ScaleType.FIT_XY);
			switch (junctionType) {
				case AS_STANDARD:
					setImage(dayEnabled ? R.drawable.junction_as_standard_day : R.drawable.junction_as_standard_night, drivingRHS);
					break;
				case AD_LEFT:
					// AD_LEFT and AD_RIGHT share one drawable and ignore drivingRHS: AD_RIGHT
					// shows it as drawn, and AD_LEFT shows it mirrored.
					setImage(dayEnabled ? R.drawable.junction_ad_day : R.drawable.junction_ad_night, false);
					break;
				case AD_RIGHT:
					setImage(dayEnabled ? R.drawable.junction_ad_day : R.drawable.junction_ad_night, true);
					break;
				case AS_1ST:
					setImage(dayEnabled ? R.drawable.junction_as_first_day : R.drawable.junction_as_first_night, drivingRHS);
					break;
				case AS_2ND:
					setImage(dayEnabled ? R.drawable.junction_as_second_day : R.drawable.junction_as_second_night, drivingRHS);
					break;
				case AK_1ST:
					setImage(dayEnabled ? R.drawable.junction_ak_first_day : R.drawable.junction_ak_first_night, drivingRHS);
					break;
				case AK_2ND:
					setImage(dayEnabled ? R.drawable.junction_ak_second_day : R.drawable.junction_ak_second_night, drivingRHS);
					break;
				// Any other type sets no new image, but the view still becomes visible and keeps
				// whatever image it had before.
				default:
					break;
			}
			setVisibility(View.VISIBLE);
		}
		
	}
	
	private void setImage(int drawableId, boolean drivingRHS) {
		if (drivingRHS )
			setImageResource(drawableId);
		else {
			// mirror the image horizontally for left-hand traffic
			Matrix m = new Matrix();
			// Scaling x by -1 flips the image left to right, and createBitmap applies it to a
			// same-size copy of the source.
			m.preScale(-1, 1);
			Drawable d = context.getResources().getDrawable(drawableId);

			Bitmap src = ((BitmapDrawable) d).getBitmap();
			Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
			// The copy is marked DENSITY_DEFAULT, so its drawn size is computed as if it were an
			// mdpi bitmap.
			dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			setImageBitmap(dst);
		}

	}

	/**
	 * In AUTO mode the day state is taken from the kernel whenever a junction
	 * is processed; DAY and NIGHT fix it.
	 */
	public void setDayNight(DayNightMode dayNightMode) {
		switch (dayNightMode) {
		case AUTO:
			// dayEnabled is left as it was until the next processJunction reads the kernel's day
			// state.
			this.dayNightAuto = true;
			break;
		case DAY:
			dayEnabled = true;
			dayNightAuto = false;
			break;
		case NIGHT:
			dayEnabled = false;
			dayNightAuto = false;
			break;
		}
		
	}

}
