/*
 * Shows one piece of trip information in up to three optional text views and lets the user choose
 * which piece by tapping the main view. It keeps one info type for tracking mode and one for
 * navigation mode. Each GPS fix goes to the provider of the current mode's type, which then fills
 * the texts. Navigation updates reach only the navigation-mode provider, and stopping navigation
 * blanks the texts.
 */
package com.garteren.navigation.app.controls.naviInfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.controls.ActivityLifecycleListener;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.dialog.MapInfoControlsDialog;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;

public class NaviInfoControl extends NavigationControl implements ActivityLifecycleListener, GPSListener
{
	/**
	 * Used outside tracking mode; the constructor replaces this default with the type stored under
	 * preferenceName.
	 */
	NaviInfoType navigationType = NaviInfoType.DISTANCE;
	NaviInfoType trackingType = NaviInfoType.DISTANCE;
	TextView mainText;
	TextView descText;
	TextView unitText;
	/**
	 * Cleared in onDestroy, which is why the click handler checks it for null.
	 */
	Activity activity;
	String preferenceName;

	private View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Opens a dialog only while the activity is enabled, and disables the activity first
			// so further taps do nothing while it stays disabled.
			if (activity != null && BaseActivity.isActivityEnabled(activity))
			{
				BaseActivity.enableDisableActivity(activity, false);

				if (Kernel.getInstance().getNavigationService().isTrackingMode())
				{
					new MapInfoControlsDialog(activity, trackingType, NaviInfoControl.this, true).show();
				}
				else
				{
					new MapInfoControlsDialog(activity, navigationType, NaviInfoControl.this, false).show();
				}
			}
		}
	};

	/**
	 * An id of 0 means that view is absent, so its field stays null.
	 */
	public NaviInfoControl(Activity activity, int mainId, int mainTextId, int descId, int unitId, NaviInfoType trackingInfo, String preferenceName)
	{
		super(activity);

		this.activity = activity;
		this.preferenceName = preferenceName;

		if(mainId != 0)
		{
			this.main = activity.findViewById(mainId);
			this.main.setOnClickListener(onClick);
		}
		
		if(mainTextId != 0)
			this.mainText = (TextView)activity.findViewById(mainTextId);

		if(descId != 0)
		this.descText = (TextView)activity.findViewById(descId);
		
		if(unitId != 0)
		this.unitText = (TextView)activity.findViewById(unitId);

		// preferenceName must already be set here, because the lookup reads the stored id under
		// that key.
		navigationType = getInfoTypeFromPreferences(activity);

		this.trackingType = trackingInfo;

		this.resetControl();
	}

	public String getPreferenceName()
	{
		return preferenceName;
	}

	/**
	 * An id below 0, or not below the number of types, is treated as 0 (for example, 7 with five
	 * types gives 0); if no type has the id, HEIGHT is returned.
	 */
	private NaviInfoType getInfoTypeFromPreferences(Context context)
	{
		NaviInfoType result = NaviInfoType.HEIGHT;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		int iCurrentInfoId = preferences.getInt(getPreferenceName(), 0);

		if (iCurrentInfoId < 0 || iCurrentInfoId >= NaviInfoType.values().length)
			iCurrentInfoId = 0;

		for (NaviInfoType infoType : NaviInfoType.values())
		{
			if (infoType.getId() == iCurrentInfoId)
			{
				result = infoType;
				break;
			}
		}

		return result;
	}

	@Override
	public void onNavigationStopped()
	{
		this.resetControl();
	}

	@Override
	public void onUpdate(NavigationInformation navInfo)
	{
		setTextsFromNavigationInfo(navInfo);
	}

	@Override
	public String getName()
	{
		return "NaviInfoControl";
	}

	@Override
	public void onCreate()
	{

	}

	@Override
	public void onStart()
	{

	}

	@Override
	public void onRestart()
	{

	}

	@Override
	public void onResume()
	{

	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void onStop()
	{

	}

	@Override
	public void onDestroy()
	{
		// release pointer to the activity
		this.activity = null;
	}

	private void setTextsFromNavigationInfo(NavigationInformation navInfo)
	{
		// Only the navigation-mode type's provider gets navigation info, whatever the current
		// mode.
		navigationType.getProvider().setCurrentInfo(navInfo);
	}

	private void resetControl()
	{
		// main und rest zuruecksetzen.
		if (this.mainText != null)
			this.mainText.setText(" ");

		if (this.descText != null)
			this.descText.setText(" ");
		
		if (this.unitText != null)
			this.unitText.setText(" ");		
	}

	@Override
	public void onGPS(GPSData gpsData)
	{
		boolean isTrackingMode = Kernel.getInstance().getNavigationService().isTrackingMode();
		NaviInfoType infoType = isTrackingMode ? trackingType : navigationType;

		NaviInfoProvider provider = infoType.getProvider();

		provider.setCurrentGPSData(gpsData);

		// If the chosen provider cannot show data now, for example the next-station distance in
		// tracking mode, the mode's type is replaced by the stored one, and that provider gets the
		// same fix before the texts are written.
		if (!provider.getAvailability())
		{
			// fall back to the info type stored in the preferences
			infoType = getInfoTypeFromPreferences(activity);

			if (isTrackingMode)
			{
				setTrackingType(infoType);
			}
			else
			{
				setNavigationType(infoType);
			}

			provider = infoType.getProvider();
			provider.setCurrentGPSData(gpsData);
		}

		provider.setMainText(mainText, false);
		provider.setDescription(descText);
		provider.setUnitText(unitText);
	}

	public void setNavigationType(NaviInfoType naviInfo)
	{
		this.navigationType = naviInfo;
	}

	public void setTrackingType(NaviInfoType trackingInfo)
	{
		this.trackingType = trackingInfo;
	}
}
