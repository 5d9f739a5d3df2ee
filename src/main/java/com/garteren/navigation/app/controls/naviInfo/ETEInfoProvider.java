/*
 * Shows the remaining travel time to the destination, unless in tracking mode. It caches nothing:
 * getMainText and getUnit read the time from the base class's current info on every call. They
 * return "?" and "" while no info has been set.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;

public class ETEInfoProvider extends NaviInfoProvider
{

	@Override
	public boolean getAvailability()
	{
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context)
	{
		String description = context.getResources().getString(R.string.dlg_navigation_info_ete);

		return description;
	}

	@Override
	public String getMainText(Context context)
	{
		// The time is cast to int before formatting, and the value and unit come from two separate
		// formatter calls on the same number.
		return getCurrentInfo() == null ? "?" : DateTimeFormatter.formatTimeSpan((int)getCurrentInfo().getTimeToDestination());
	}

	@Override
	public String getUnit(Context context)
	{
		return getCurrentInfo() == null ? "" : DateTimeFormatter.formatTimeSpanWithoutValue((int)getCurrentInfo().getTimeToDestination(), context);
	}	
}
