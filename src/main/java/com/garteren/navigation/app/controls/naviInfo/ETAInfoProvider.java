/*
 * Shows the estimated clock time of arrival at the destination, and only outside tracking mode.
 * setCurrentInfo caches the arrival Date, and getMainText and getUnit both format that Date. Until
 * a non-null info arrives they return "?" and "", and a later null info keeps the old time.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;

import java.util.Date;

public class ETAInfoProvider extends NaviInfoProvider
{
	private Date estimatedTimeOfArrival;

	@Override
	public boolean getAvailability()
	{
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context)
	{
		String description = context.getResources().getString(R.string.dlg_navigation_info_eta);

		return description;
	}

	@Override
	public String getMainText(Context context)
	{
		return estimatedTimeOfArrival == null ? "?" : DateTimeFormatter.formatTime(estimatedTimeOfArrival);
	}

	@Override
	public void setCurrentInfo(NavigationInformation currentInfo)
	{
		// The base class stores even a null info, but the cached arrival date below is left
		// untouched in that case.
		super.setCurrentInfo(currentInfo);

		if (currentInfo != null)
		{
			estimatedTimeOfArrival = currentInfo.getEstimatedTimeOfArrival();
		}
	}

	@Override
	public String getUnit(Context context)
	{
		return estimatedTimeOfArrival == null ? "" : DateTimeFormatter.formatTimeUnit(estimatedTimeOfArrival);
	}

}
