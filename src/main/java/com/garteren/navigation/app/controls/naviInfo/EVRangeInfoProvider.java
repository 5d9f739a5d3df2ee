/*
 * Shows the reachable electric range for EV profiles. Each GPS update re-reads the stored
 * "EV_ReachableRange" user value, scales it by 1000, formats it as a distance and splits it at the
 * last space into value and unit. The constructor seeds the unit with a localized SDK unit name,
 * so getUnit has text before the first update.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.Kernel;

public class EVRangeInfoProvider extends NaviInfoProvider
{	
	private String value;
	private String unit;
	
	public EVRangeInfoProvider()
	{
		String kiloMeter;		
		try
		{
			kiloMeter = NavigationSDK.getLocalizedUnitName(0, true);
			unit = kiloMeter;
		}
		catch (NavigationException e)
		{				
			// If the SDK cannot name the unit, the unit starts empty.
			unit = "";	
		}	
		
	}

	
	@Override
	public boolean getAvailability()
	{	
		    // Availability depends only on the EV profile, not on tracking mode.
		    if (Kernel.getInstance().getProfileManager().isEVProfile()) return true; 
		    else return false;
	}

	@Override
	public String getDescription(Context context)
	{
		String description = context.getResources().getString(R.string.dlg_navigation_info_ev_range);

		return description;
	}

	@Override
	public String getMainText(Context context)
	{
		return this.value == null ? "?" : this.value;
	}

	@Override
	public void setCurrentGPSData(GPSData currentGPSData)
	{
		super.setCurrentGPSData(currentGPSData);
		
		// The range comes from stored user data, not from the GPS data passed in; the GPS update
		// only acts as the refresh trigger.
		String range = Kernel.getInstance().getUserDataAccess().
				getValueByKey("EV_ReachableRange", 0).getValue();
			
		try
		{
			// For example, a stored "12.5" becomes 12500 after scaling, and the cast drops any
			// remaining fraction. Non-numeric text makes Float.valueOf throw, which is handled
			// below.
			String distString = DateTimeFormatter.formatDistance((long) (Float.valueOf(range) *1000), false);  
			int spaceSeparator = distString.lastIndexOf(" ");
			if (spaceSeparator > 0)
			{
				value = distString.substring(0, spaceSeparator);
				unit = distString.substring(spaceSeparator+1, distString.length());
			}
			else
			{
				value = "?";
				unit = "";
			}
		}		
		catch (NumberFormatException e) // Ein Wert gespeichert, aber kein Float
		{
			value = "?";
			unit = "";
		}	
		
	}
	
	
	@Override
	public String getUnit(Context context)
	{	
			// This can be the constructor's unit, a split unit, or "" after a failed parse or
			// split.
			return unit;
	}
}
