/*
 * Base class for the navigation info displays. Callers push data through setCurrentInfo and
 * setCurrentGPSData, then call setMainText, setUnitText and setDescription to fill TextViews.
 * Those methods call the abstract getters, which subclasses derive from the stored data or from
 * their own cached fields. Subclasses that override the setters call super so that getCurrentInfo
 * and getCurrentGPSData stay current.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;

public abstract class NaviInfoProvider
{

	private NavigationInformation currentInfo;
	private GPSData currentGPSData;

	public void setMainText(TextView mainText, boolean includeUnit)
	{
		// den Haupttext setzen.
		if (mainText != null)
		{
			Context context = mainText.getContext();
			if (context != null)
			{
				// With includeUnit, a main text "12.5" and unit "km" give "12.5 km"; otherwise the
				// unit is left for setUnitText.
				mainText.setText(includeUnit ? getMainText(context) + " " + getUnit(context) : getMainText(context));
			}

		}
	}

	public void setUnitText(TextView unitText)
	{
		if (unitText != null)
		{
			// The leading space separates the unit from the main text.
			unitText.setText(" " + getUnit(unitText.getContext()));
		}
	}

	public void setDescription(TextView descText)
	{
		if (descText != null)
		{
			Context context = descText.getContext();
			if (context != null)
			{
				if (isDescriptionEnabled(context))
				{
					descText.setText(getDescription(context));
				}
				else
				{
					// When descriptions are disabled, a single space is written instead of the
					// description.
					descText.setText(" ");
				}
			}
		}
	}

	public abstract boolean getAvailability();

	protected abstract String getDescription(Context context);

	protected abstract String getMainText(Context context);

	protected abstract String getUnit(Context context);

	protected boolean isDescriptionEnabled(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// The description defaults to shown when this preference has never been stored.
		boolean result = preferences.getBoolean("navigation_controls_description_enabled", true);

		return result;
	}

	public NavigationInformation getCurrentInfo()
	{
		return currentInfo;
	}

	public void setCurrentInfo(NavigationInformation currentInfo)
	{
		this.currentInfo = currentInfo;
	}

	public GPSData getCurrentGPSData()
	{
		return currentGPSData;
	}

	public void setCurrentGPSData(GPSData currentGPSData)
	{
		this.currentGPSData = currentGPSData;
	}
}
