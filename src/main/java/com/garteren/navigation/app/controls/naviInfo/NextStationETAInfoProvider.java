/*
 * Shows the clock time of arrival at the next station, except in tracking mode. setCurrentInfo
 * computes it once by adding the remaining seconds to the current time, then caches the Calendar.
 * getMainText and getUnit format that cached time, so it does not advance between updates.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;

import java.util.Calendar;

public class NextStationETAInfoProvider extends NaviInfoProvider
{
	private Calendar currentCalendar;

	@Override
	public boolean getAvailability()
	{
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context)
	{
		String description = context.getResources().getString(R.string.dlg_navigation_info_next_station_eta);
		return description;
	}

	@Override
	public String getMainText(Context context)
	{
		return this.currentCalendar == null ? "?" : DateTimeFormatter.formatTime(currentCalendar.getTime());
	}

	@Override
	public void setCurrentInfo(NavigationInformation currentInfo)
	{
		// super must run first, because the calculation below reads the time through
		// getCurrentInfo.
		super.setCurrentInfo(currentInfo);

		if (currentInfo != null)
		{
			// A fresh Calendar anchors the result at the moment the info arrives; for example,
			// 14:00:00 plus 900 seconds gives 14:15:00.
			currentCalendar = Calendar.getInstance();

			int totalSecondsAdditional = 0;
			currentCalendar.add(Calendar.SECOND, (int) getCurrentInfo().getTimeToNextStation() + totalSecondsAdditional);
		}
	}

	@Override
	public String getUnit(Context context)
	{
		return this.currentCalendar == null ? "" : DateTimeFormatter.formatTimeUnit(currentCalendar.getTime());
	}
}
