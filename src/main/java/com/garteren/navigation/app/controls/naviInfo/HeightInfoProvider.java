/*
 * Shows the current altitude from the latest GPS data and is always available. The altitude and
 * the unit name both go through the SDK's localized unit functions with the same first argument,
 * so number and unit match. An SDK failure yields "?" or an empty unit.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;

public class HeightInfoProvider extends NaviInfoProvider
{

	@Override
	public boolean getAvailability()
	{
		return true;
	}

	@Override
	public String getDescription(Context context)
	{
		String description = context.getResources().getString(R.string.dlg_navigation_info_height);

		return description;
	}

	@Override
	public String getMainText(Context context)
	{
		String result;

		try
		{
			// The GPS data comes from setCurrentGPSData on the base class. The cast truncates, so
			// 123.9 becomes "123".
			double alt = NavigationSDK.getLocalizedUnitValue(1, false, getCurrentGPSData().getAltitude());

			result = String.valueOf((long) alt);
		}
		catch (NavigationException e)
		{
			result = "?";
		}

		return result;
	}

	@Override
	public String getUnit(Context context)
	{
		String result;

		try
		{
			result = NavigationSDK.getLocalizedUnitName(1, true);
		}
		catch (NavigationException e)
		{
			result = "";
		}

		return result;
	}
}
