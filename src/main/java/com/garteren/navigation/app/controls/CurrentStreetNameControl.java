/*
 * Shows the current street name in a text view that starts hidden, and speaks it on tap once a TTS
 * object has been set. Its colors follow the "map_day_night" preference, read at construction and
 * reapplied whenever that key changes. In AUTO mode the Kernel decides whether it is day. Each
 * navigation update sets the text to the user hint's small-sign text when a hint is to be shown,
 * otherwise to the formatted street name.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.util.StringFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.UserHintHelper;
import com.garteren.navigation.segin.preferences.DayNightMode;

public class CurrentStreetNameControl extends NavigationControl implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	private String streetName;
	private TTSLifecycle tts;
	/**
	 * Only suppresses street-name updates; user hints are still shown while this is false.
	 */
	private boolean enabled = true;

	private Activity activity;

	public CurrentStreetNameControl(Activity activity) {
		super(activity);

		// Kept so setDesign can check the screen orientation.
		this.activity = activity;

		main = activity.findViewById(R.id.CurrentStreetName);
		main.setOnClickListener(this);
		main.setVisibility(View.GONE);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		String valueString = preferences.getString("map_day_night", DayNightMode.AUTO.getValue());
		setDesign(DayNightMode.getFromValue(valueString));
	}

	private void setDesign(DayNightMode dayNightMode)
	{
		// Defaults to day styling unless the mode says otherwise.
		boolean isDay = true;
		switch(dayNightMode)
		{
		case AUTO:
			isDay = Kernel.getInstance().isDay();
			break;
		case DAY:
			isDay = true;
			break;
		case NIGHT:
			isDay = false;
			break;
		}

		// Night portrait uses a bordered background drawable, night landscape a dark solid color;
		// day mode uses black on white in either orientation.
		if(!isDay){
			// in night mode, portrait screens use a background with a bottom border.
			if(Application.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
				TextView textView = (TextView)main;

				textView.setBackgroundResource(R.drawable.border_bottom);

				textView.setTextColor(Color.WHITE);
			}
			else {
				main.setBackgroundColor(0xFF222222);
				((TextView)main).setTextColor(Color.WHITE);
			}
		}
		else {
			main.setBackgroundColor(Color.WHITE);
			((TextView)main).setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onUpdate(NavigationInformation navInfo) {
		final UserHintHelper userHintHelper = Kernel.getInstance().getUserHintHelper();
		boolean showUserHint = userHintHelper.getUserHintSmallSignShow();

		// A pending user hint overrides the disabled state, so hints keep appearing after
		// disable().
		if ((enabled) || (showUserHint))
		{
			super.onUpdate(navInfo);

			if (showUserHint)
			{
				streetName = userHintHelper.getUserHintSmallSignText();
			}
			else
			{
				streetName = navInfo.getCurrentStreetName();
				streetName = StringFormatter.formatStreetName(streetName);
			}

			((TextView)main).setText(streetName);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Speaks the last text shown, which may be hint text. Before the first update, streetName
		// is still null.
		if (tts != null)
			tts.speak(streetName);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Other preference keys are ignored; only the day/night setting restyles the view.
		if (key.equals("map_day_night"))
		{
			String valueString = sharedPreferences.getString("map_day_night", DayNightMode.AUTO.getValue());

			DayNightMode dayNightMode = DayNightMode.getFromValue(valueString);

			setDesign(dayNightMode);
		}
	}

	public void setTTS(TTSLifecycle tts)
	{
		this.tts = tts;
	}

	public boolean isVisible()
	{
		boolean isVisible = false;

		int visibility = main.getVisibility();
		if (visibility == View.VISIBLE)
			isVisible = true;

		return isVisible;
	}

	@Override
	public String getName() {
		return "CurrentStreetNameControl";
	}

	public void enable()
	{
		enabled = true;
	}

	public void disable()
	{
		enabled = false;
		// Hides the view as well as stopping further street-name updates.
		hide(false);
	}
}
