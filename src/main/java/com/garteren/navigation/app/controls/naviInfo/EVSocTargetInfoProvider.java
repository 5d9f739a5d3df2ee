/*
 * Shows the target battery state of charge as a percentage, only while navigating with an EV
 * profile. Each GPS update re-reads the stored "EV_BatteryCapacitySOCTarget" value. The
 * constructor's "-" with no unit remains until the first update.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.Kernel;

public class EVSocTargetInfoProvider extends NaviInfoProvider
{
	private String value;
	private String unit;	
	
	public EVSocTargetInfoProvider()
	{
		unit = "";
		value = "-";		
	}
	
	@Override
	public boolean getAvailability()
	{	
		boolean isNavigation = !Kernel.getInstance().getNavigationService().isTrackingMode();
		boolean isEVProfile = Kernel.getInstance().getProfileManager().isEVProfile();
		
		return isNavigation && isEVProfile;
	}

	@Override
	public String getDescription(Context context)
	{
		String description = context.getResources().getString(R.string.dlg_navigation_info_ev_soc_target);		
		return description;
	}

	@Override
	public String getMainText(Context context)
	{
		return this.value;
	}

	@Override
	public void setCurrentGPSData(GPSData currentGPSData)
	{
		super.setCurrentGPSData(currentGPSData);
		
		String socTarget = Kernel.getInstance().getUserDataAccess().
				getValueByKey("EV_BatteryCapacitySOCTarget", 0).getValue();
					
		try
		{
			// longValue truncates, so "80.7" shows as "80" with "%". Values above 100 fall back to
			// "-" with no unit.
			long percentage = Float.valueOf(socTarget).longValue();
			if (percentage > 100)
			{
			value = "-";
			unit = "";
			}
			else
			{
			value = String.valueOf(percentage);
			unit = "%";
			}
		}		
		catch (NumberFormatException e) // Ein Wert gespeichert, aber kein Float
		{			
			value = "-";
			unit = "";
		}		
	}
	
	
	@Override
	public String getUnit(Context context)
	{	
			return unit;
	}
}
