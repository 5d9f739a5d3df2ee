/*
 * Shows the remaining travel time to the next station, except in tracking mode. getMainText and
 * getUnit read getTimeToNextStation from the current info on every call. They return "?" and ""
 * when no info exists. The value and unit come from separate formatter calls on the same number of
 * seconds.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;

public class NextETEInfoProvider extends NaviInfoProvider
{
	@Override
	public boolean getAvailability()
	{
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context)
	{
		String description = context.getResources().getString(R.string.dlg_navigation_info_next_station_ete);		
		return description;
	}

	@Override
	public String getMainText(Context context)
	{
		int totalSecondsAdditional = 0;
		return getCurrentInfo() == null ? "?" : DateTimeFormatter.formatTimeSpan((int)getCurrentInfo().getTimeToNextStation() + totalSecondsAdditional);
	}

	@Override
	public String getUnit(Context context)
	{
		int totalSecondsAdditional = 0;
		return getCurrentInfo() == null ? "" : DateTimeFormatter.formatTimeSpanWithoutValue((int)getCurrentInfo().getTimeToNextStation() + totalSecondsAdditional, context);
	}	
}
