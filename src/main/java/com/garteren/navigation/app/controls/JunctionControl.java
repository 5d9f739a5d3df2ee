/*
 * Drives the junction image view from navigation callbacks: a shown junction passes its type and
 * driving side to the view, a hide resets it to UNDEFINED, and a tap asks the guidance service to
 * hide the junction. Day/night mode comes from the "map_day_night" preference, defaulting to AUTO,
 * read at construction and again when that key changes.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.view.JunctionView;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.preferences.DayNightMode;

public class JunctionControl extends NavigationControl implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener
{
	private JunctionView junctionView = null;
	
	public JunctionControl(Activity activity)
	{
		super(activity);
		main = activity.findViewById(R.id.Junction_ImageView);
		main.setOnClickListener(this);
		// The cast throws ClassCastException unless the layout's Junction_ImageView is a
		// JunctionView.
		junctionView = (JunctionView) main;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String valueString = preferences.getString("map_day_night", DayNightMode.AUTO.getValue());
		DayNightMode dayNightMode = DayNightMode.getFromValue(valueString);
        junctionView.setDayNight(dayNightMode);
	}

	@Override
	public void onUpdate(NavigationInformation navInfo)
	{
		// Only clears the inherited flag; the view itself changes only through the junction
		// callbacks.
		if (invalidate)
		{
			invalidate = false;
		}
	}

	@Override
	public void onJunctionShow(int junctionTypeValue, boolean drivingRHS)
	{
		super.onJunctionShow(junctionTypeValue, drivingRHS);

		Log.d("JunctionView", "Val:" +  junctionTypeValue + "Dir: " +  drivingRHS);
		junctionView.processJunction(JunctionType.fromValue(junctionTypeValue), drivingRHS);
	}

	@Override
	public void onJunctionHide()
	{
		// The hidden state is UNDEFINED with a false driving side, not a null type.
		junctionView.processJunction(JunctionType.UNDEFINED, false);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Only this key is handled; other preference changes leave the view as it is.
		if (key.equals("map_day_night"))
		{
			String valueString = sharedPreferences.getString("map_day_night", DayNightMode.AUTO.getValue());
			DayNightMode dayNightMode = DayNightMode.getFromValue(valueString);
            junctionView.setDayNight(dayNightMode);
		}
	}

	@Override
	public String getName() {
		return "JunctionControl";
	}

	public void onClick(View v)
	{
		// The view is not reset here; it changes only when onJunctionHide runs.
		Kernel.getInstance().getGuidanceInfoService().hideJunctionView();
	}
}
