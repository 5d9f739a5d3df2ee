/*
 * Shows the remaining distance to the destination, and only outside tracking mode. setCurrentInfo
 * formats the distance once and splits it into a number part and a unit part. getMainText and
 * getUnit later return those two cached parts. A null info is ignored, so the previous split stays
 * on screen.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.Kernel;

public class DistanceInfoProvider extends NaviInfoProvider
{
	private String value;
	private String unit;

	@Override
	public boolean getAvailability()
	{
		return !Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	@Override
	public String getDescription(Context context)
	{
		String description = context.getResources().getString(R.string.dlg_navigation_info_distance);

		return description;
	}

	@Override
	public String getMainText(Context context)
	{
		return this.value == null ? "?" : this.value;
	}

	@Override
	public void setCurrentInfo(NavigationInformation currentInfo)
	{
		if (currentInfo != null)
		{
			super.setCurrentInfo(currentInfo);

			String distString = DateTimeFormatter.formatDistance(currentInfo.getDistToDestination(), false);

			boolean ok = false;

			if (distString != null && !distString.isEmpty())
			{
				// The split is at the last space, so a number part that contains spaces stays
				// whole; for example "12.5 km" gives value "12.5" and unit "km". Index 0 (leading
				// space) or -1 (no space) is treated as a failed split.
				int spaceSeparator = distString.lastIndexOf(" ");

				if (spaceSeparator > 0)
				{
					ok = true;
					this.value = distString.substring(0, spaceSeparator);
					this.unit = distString.substring(spaceSeparator + 1, distString.length());
				}
			}

			// A null, empty or unsplittable formatter result shows "?" with no unit instead of
			// keeping stale text.
			if (!ok)
			{
				this.value = "?";
				this.unit = "";
			}
		}
	}

	@Override
	public String getUnit(Context context)
	{
		return this.unit == null ? "" : this.unit;
	}
}
