/*
 * Draws a navigation overlay with two parts: a point-of-interest warner and a speed-limit sign.
 * The warner holds a current-speed readout, a distance-to-radar bar with a text label, and an LED
 * that a Handler-driven runnable blinks at a rate set by the mode. A NavigationControl must claim
 * the view through claimControl before it counts as the owner, and must release it afterwards. The
 * warner container is hidden only when neither the LED nor a speed value is still showing.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.CountryModel;

public class SpeedAndRadarView extends FrameLayout {
	
	/**
	 * Shared by every instance: white for normal speed and a light red when the driver is over the
	 * limit.
	 */
	private static int normalTextColor=Color.parseColor("#FFFFFF");
	private static int overspeedTextColor=Color.parseColor("#ff6f6f");
		
	/**
	 * Holds the current owner, or null when the view is free; ownership is checked by reference
	 * identity.
	 */
	private NavigationControl controller;

	/**
	 * Succeeds when the view is free or already owned by this caller, so claiming twice is
	 * harmless and another owner is never replaced.
	 */
	public boolean claimControl(NavigationControl controller) {
		boolean claimedControl = false;
		if (isFree() || hasControl(controller)) {
			this.controller = controller;
			claimedControl = true;
		}
		return claimedControl;
	}

	/**
	 * Only the owner, or any caller while the view is free, can clear ownership; in both cases the
	 * result is true.
	 */
	public boolean releaseControl(NavigationControl controller) {
		boolean releasedControl = false;
		if (isFree() || hasControl(controller)) {
			this.controller = null;
			releasedControl = true;
		}
		return releasedControl;
	}

	public boolean isFree() {
		return this.controller == null;
	}

	public boolean hasControl(NavigationControl controller) {
		return this.controller == controller;
	}
	
	/*Layout components*/
	private View poiMain;
	private View speedSignMain;
	private LinearLayout poiInner;
	private TextView speedTracker;

	private TextView distToRadarText;
	private ProgressBar distToRadar;
	private View led;

	private TextView speedSignSpeed;
	private ImageView speedSignImage;	
	
	/*runnables*/
	private BlinkerRunnable blinkRunnable;
	
	private Handler blinkHandler;
	
	public enum BlinkerMode {
		GONE,
		OFF,
		NORMAL,
		FAST,
		FASTER,
		CONST
	}
	
	public SpeedAndRadarView(Context context) {
		this(context, null /*attrs*/);
	}

	public SpeedAndRadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout into this FrameLayout, so every findViewById below looks inside that
		// layout.
		LayoutInflater.from(context).inflate(R.layout.cmp_speed_limit, this, true /*attach*/);
		/*POI Warner Layout components*/
		poiMain = findViewById(R.id.POIWarner_Main);
		speedSignMain = findViewById(R.id.SpeedLimit_Main);
		poiInner = (LinearLayout) findViewById(R.id.POIWarner_Inner);
		speedTracker = (TextView) findViewById(R.id.POIWarner_Speed);
		distToRadarText = (TextView) findViewById(R.id.distToRadarText);
		distToRadar = (ProgressBar) findViewById(R.id.distToRadar);
		distToRadar.setVisibility(View.GONE);
		distToRadarText.setVisibility(View.GONE);
		led = findViewById(R.id.POIWarner_LED);
		// The tag records the LED's current image because the background resource cannot be read
		// back, and BlinkerRunnable casts this tag to Integer on every blink.
		led.setTag(R.drawable.poiwarner_led_off);
		
		/*SpeedLimit Layout components*/
		speedSignSpeed = (TextView) findViewById(R.id.SpeedLimit_Text);
		speedSignImage = (ImageView) findViewById(R.id.SpeedLimit_Sign);

		blinkRunnable = new BlinkerRunnable();
		// A Handler built with no arguments uses the looper of the constructing thread, normally
		// the UI thread, so the blink callbacks run where views may be changed.
		blinkHandler = new Handler();
		
		//Set initial visibility
		hidePoiWarner();
		hideSign();
		// Starting in GONE gives the runnable a set mode before any later setBlinkerMode reads it
		// back.
		setBlinkerMode(BlinkerMode.GONE);
		
	}

	public SpeedAndRadarView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	private class BlinkerRunnable implements Runnable {
		
		private BlinkerMode mode;

		public void setMode(BlinkerMode mode) {
			this.mode = mode;
		}

		/**
		 * Blinking modes set the period: FASTER is 300 ms, FAST is 800 ms, and every other
		 * blinking mode (NORMAL) is 1800 ms. Each run flips the LED image and posts itself again,
		 * so it keeps blinking until the mode changes to GONE, OFF or CONST.
		 */
		public void run() {
			if ((mode == BlinkerMode.GONE) || (mode == BlinkerMode.OFF)) {
				Log.d("", "onRadarPOI :: SPEED :: Keep the lights off");
			
				led.setBackgroundResource(R.drawable.poiwarner_led_off);
				led.setTag(R.drawable.poiwarner_led_off);
				
			}else{
				if (mode == BlinkerMode.CONST) {
					Log.d("", "onRadarPOI :: SPEED :: Keep the lights on");
					// Removes any pending blink so the LED stays lit.
					blinkHandler.removeCallbacks(this);
					led.setBackgroundResource(R.drawable.poiwarner_led_on);
					led.setTag(R.drawable.poiwarner_led_on);
				}else{				
					int period;
					
					if (mode == BlinkerMode.FASTER) {
						period = 300;
					}
					else if(mode == BlinkerMode.FAST){
						Log.d("", "onRadarPOI :: SPEED :: Blink fast");	
						period = 800;
					}else{
						Log.d("", "onRadarPOI :: SPEED :: Blink slow");
						period = 1800;
					}
					
					// Flips the image: if the tag shows on, it switches to off, and the other way
					// round.
					if ((Integer)led.getTag()==R.drawable.poiwarner_led_on) {
						led.setBackgroundResource(R.drawable.poiwarner_led_off);
						led.setTag(R.drawable.poiwarner_led_off);
					}
					else {
						led.setBackgroundResource(R.drawable.poiwarner_led_on);
						led.setTag(R.drawable.poiwarner_led_on);
					}
					
					blinkHandler.postDelayed(this, period);
				}
			}
		}
		
		public BlinkerMode getMode() {
			return mode;
		}
	}
	
	/**
	 * Moving between two blinking modes only changes the mode, and the new period applies after
	 * the tick already scheduled. The runnable is posted again only when the old mode had stopped
	 * its loop.
	 */
	public void setBlinkerMode(BlinkerMode mode) {
		if (mode == BlinkerMode.GONE) {
			Log.d("", "onRadarPOI :: Cleaning Handler");
			blinkHandler.removeCallbacks(blinkRunnable);
			blinkRunnable.setMode(mode);
			led.setVisibility(View.GONE);
			// The shared container stays visible while the speed readout is showing a non-empty
			// value.
			if(speedTracker.getVisibility()!=View.VISIBLE || speedTracker.getText().equals("")){
				poiMain.setVisibility(View.GONE);
			}
		}
		else {
			BlinkerMode oldMode = blinkRunnable.getMode();
			blinkRunnable.setMode(mode);
			// Coming back from GONE must show the container again, since the GONE branch may have
			// hidden it.
			if (oldMode == BlinkerMode.GONE) {
				poiMain.setVisibility(View.VISIBLE);
				led.setVisibility(View.VISIBLE);
			}
			if (oldMode == BlinkerMode.GONE || oldMode == BlinkerMode.OFF || oldMode == BlinkerMode.CONST) {
				blinkHandler.removeCallbacks(blinkRunnable);
				blinkHandler.post(blinkRunnable);
			}
		}
	}
	
	public void showSpeedTracker(int velocity, boolean suppress, boolean overspeed) {

		// A suppressed reading shows "--" in place of the number.
		speedTracker.setText(suppress ? "--" : "" + String.valueOf(velocity));
		if (overspeed)
			speedTracker.setTextColor(overspeedTextColor);
		else
			speedTracker.setTextColor(normalTextColor);
		poiMain.setVisibility(View.VISIBLE);
		speedTracker.setVisibility(View.VISIBLE);
		
	}
	
	public void hideSpeedTracker() {
		speedTracker.setVisibility(View.GONE);
		// The container stays up while the LED is still visible.
		if(led.getVisibility()!=View.VISIBLE){
			poiMain.setVisibility(View.GONE);
		}
	}
	
	public void hideDistToRadar() {
		distToRadarText.setVisibility(View.GONE);
		distToRadar.setVisibility(View.GONE);
	}	

	public void showDistToRadar(int distance, int fixedDistance) {
		distToRadarText.setVisibility(View.VISIBLE);
		distToRadar.setVisibility(View.VISIBLE);
		// Only the label is rounded to steps of 10; the bar uses the raw distance.
		int roundedDistance = DateTimeFormatter.roundToNextX(distance, 10);
		String localizedDistance = DateTimeFormatter.formatDistance(roundedDistance, false);
		distToRadarText.setText(localizedDistance);
		// Shows the share of fixedDistance already travelled, for example distance 250 and
		// fixedDistance 1000 give 100 - 25 = 75.
		distToRadar.setProgress((int)(100-(distance*100.0/fixedDistance)));
		
	}
	
	public void hidePoiWarner() {
		poiMain.setVisibility(View.GONE);
		hideDistToRadar();
	}
	
	public void showSign(int speedLimit, boolean overSpeed) {
		speedSignMain.setVisibility(View.VISIBLE);
		
		// Reads the country code from the kernel's current navigation information to pick a
		// regional sign image.
		int currentCountry = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation().getCountryCode();
		if (overSpeed) {
			speedSignImage.setImageResource(getTempoLimitBracketResource(currentCountry));
		} else{
			speedSignImage.setImageResource(getTempoLimitResource(currentCountry));
		}
		speedSignSpeed.setText(Integer.toString(speedLimit));
	}
	
	public void hideSign() {
		speedSignMain.setVisibility(View.GONE);
	}


	/**
	 * Picks the bracketed sign used when the driver is over the limit. The country checks run in
	 * the order CA, US, MX, and any other code falls back to the generic image.
	 */
	public int getTempoLimitBracketResource(int cc) {
		CountryModel model = Kernel.getInstance().getCountryModel();
		if (model.ccIsInCA(cc)) {
			return R.drawable.ico_tempolimit_bracket_ca;
		} else if (model.ccIsInUS(cc)) {
			return R.drawable.ico_tempolimit_bracket_us;
		} else if (model.ccIsInMX(cc)) {
			return R.drawable.ico_tempolimit_bracket_mx;
		} else {
			return R.drawable.ico_tempolimit_bracket;
		}
	}

	/**
	 * Matches getTempoLimitBracketResource with the same country order, but returns the plain sign
	 * images.
	 */
	public int getTempoLimitResource(int cc) {
		CountryModel model = Kernel.getInstance().getCountryModel();
		if (model.ccIsInCA(cc)) {
			return R.drawable.ico_tempolimit_ca;
		} else if (model.ccIsInUS(cc)) {
			return R.drawable.ico_tempolimit_us;
		} else if (model.ccIsInMX(cc)) {
			return R.drawable.ico_tempolimit_mx;
		} else {
			return R.drawable.ico_tempolimit;
		}
	}
}
