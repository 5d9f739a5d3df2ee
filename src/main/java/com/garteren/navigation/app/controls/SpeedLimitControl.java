package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.MetricFormatter;
import com.garteren.navigation.app.view.SpeedAndRadarView;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.Kernel;

/**
 * Is used to show and hide the speed traking view.<br/>
 * The speedlimit displayed matches the current country speedlimit and has always the required int size.
 * 
 * 
 */
public class SpeedLimitControl extends NavigationControl
{
	private SpeedAndRadarView view;
	private SharedPreferences preferences;

	private static final long TIME_BETWEEN_WARNING_SOUNDS = 20000;

	private MediaPlayer mp;

	private long lastSpeedWarning;

	/**
	 * To create a SpeedLimitControl myself.
	 * 
	 * @param activity
	 *            the activity holding the control
	 * @see NavigationControl#NavigationControl(android.app.Activity)
	 */
	public SpeedLimitControl(final Activity activity)
	{
		super(activity);
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		view = (SpeedAndRadarView) activity.findViewById(R.id.speedAndRadarView);
	}

	@Override
	public void onSpeedLimit(final int speedLimitCar, final int speedLimitTruck, final boolean speedLimitCarIsImplicit, final boolean speedLimitTruckIsImplicit,
			final int nextSpeedLimitCar, final int nextSpeedLimitTruck, final long distToNextSpeedLimitCar, final long distToNextSpeedLimitTruck,
			final int roadTypeOfNextSpeedLimitCar, final int roadTypeOfNextSpeedLimitTruck, final int velocity)
	{
		super.onSpeedLimit(speedLimitCar, speedLimitTruck, speedLimitCarIsImplicit, speedLimitTruckIsImplicit, nextSpeedLimitCar, nextSpeedLimitTruck,
				distToNextSpeedLimitCar, distToNextSpeedLimitTruck, roadTypeOfNextSpeedLimitCar, roadTypeOfNextSpeedLimitTruck, velocity);
		int currentSpeedLimit = speedLimitCar;
		boolean currentSpeedLimitIsImplicit = speedLimitCarIsImplicit;
		boolean isTruckSpeedLimit = false;

		if (Kernel.getInstance().getProfileManager().isTruckProfile())
		{
			currentSpeedLimit = speedLimitTruck;
			currentSpeedLimitIsImplicit = speedLimitTruckIsImplicit;
			isTruckSpeedLimit = true;
		}

		int localizedSpeedLimit = MetricFormatter.convertVelocityToCurrentCountryUnit(currentSpeedLimit, true);
		int localizedVelocity = MetricFormatter.convertVelocityToCurrentCountryUnit(velocity, false);
		if (currentSpeedLimit > 0)
		{
			if (view.isFree())
			{
				boolean showAlsoImplicitSpeedLimit = false;
				if (!currentSpeedLimitIsImplicit || (currentSpeedLimitIsImplicit && isTruckSpeedLimit))
					showAlsoImplicitSpeedLimit = true;
				if (velocity > currentSpeedLimit)
				{
					if (!Kernel.getInstance().isInTunnel() && isSpeedcamWarnerActive() && showAlsoImplicitSpeedLimit)
					{
						view.showSign(localizedSpeedLimit, true);
						long now = System.currentTimeMillis();
						if (now - lastSpeedWarning > TIME_BETWEEN_WARNING_SOUNDS && (velocity - getSpeedcamWarnerOverspeed()) > currentSpeedLimit)
						{
							playOverspeedSound();
							lastSpeedWarning = now;
						}
						if ((velocity - getSpeedcamWarnerOverspeed()) > currentSpeedLimit)
							view.showSpeedTracker(localizedVelocity, false, true);
						else
							view.showSpeedTracker(localizedVelocity, false, false);
					}
					else
					{
						view.showSign(localizedSpeedLimit, false);
						view.hideSpeedTracker();
					}
				}
				else
				{
					if (isSpeedcamWarnerActive() && showAlsoImplicitSpeedLimit)
					{
						view.showSign(localizedSpeedLimit, true);
						view.hideSpeedTracker();
					}
					else
					{
						view.hideSpeedTracker();
						view.hideSign();
					}
				}
			}
		}
		else
		{
			if (view.isFree())
			{
				view.hideSpeedTracker();
				view.hideSign();
			}
		}
	}

	@Override
	public void onAreaAlert(final int areaAlertType, final String areaLayerName)
	{ /** not used. */
	}

	@Override
	public void onNavigationStopped()
	{
		super.onNavigationStopped();
		view.hideSpeedTracker();
		view.hideSign();
	}

	@Override
	public void hide()
	{
		view.hideSpeedTracker();
		view.hideSign();
	}

	@Override
	public String getName()
	{
		return "SpeedLimitControl";
	}

	/**
	 * Plays the overspeed warning sound. <br/>
	 * The sound is taken from preferences (SharedPreferences) using the preference key "speedcam_warner_overspeed_sound"
	 */
	private void playOverspeedSound()
	{
		SharedPreferences sharedPref = preferences;
		String s = sharedPref.getString("speedcam_warner_overspeed_sound", "empty");
		int soundResourceId = view.getResources().getIdentifier(s, "raw", view.getContext().getPackageName());
		if (soundResourceId != 0)
		{
			// only create Mediaplayer if file is found
			cleanMediaPlayer();
			mp = MediaPlayer.create(view.getContext(), soundResourceId);
			Log.d("", "SpeedLimitControl :: playing overspeed sound");
			if (mp != null)
				mp.start();
		}
		else
		{
			Log.w("", "No overspeed sound (SharedPreference) found for preference key speedcam_warner_overspeed_sound!");
		}
	}

	/**
	 * Release the current mediaplayer and set its ref to null.
	 */
	private void cleanMediaPlayer()
	{
		if (mp != null)
		{
			mp.release();
			mp = null;
		}
	}

	/**
	 * 
	 * @return <code>TRUE</code> if the speedcam warner is activated. <code>FALSE</code> otherwise. The preference key is "speedcam_warner_enable"
	 */
	private boolean isSpeedcamWarnerActive()
	{
		SharedPreferences sharedPref = preferences;
		boolean setting = sharedPref.getBoolean("speedcam_warner_enable", false);
		return setting;
	}

	/**
	 * @return The overspeed value that will warn the user during navigation. <br/>
	 *         If the current display metric is greater than 0, the stored value is converted to KM.
	 */
	private int getSpeedcamWarnerOverspeed()
	{
		SharedPreferences sharedPref = preferences;
		int value = sharedPref.getInt("speedcam_warner_set_speed", 0);
		int metric = 0;
		try
		{
			metric = NavigationSDK.getMetric();
		}
		catch (NavigationException e)
		{
		}
		if (metric > 0)
			value = (int) ((MetricFormatter.localizedUnitToKm(value) + 0.5));
		return value;
	}
}
