package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.app.util.MetricFormatter;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.RerouteEvent;
import com.garteren.navigation.segin.SignPostArrow;

/**
 * Base class of every control in the user interface of the app.
 */
public class NavigationControl implements NavigationListener 
{
	/**
	 * ID generator
	 */
	public static long lastId = 0;
	
	/**
	 * The ID of the control
	 */
	protected long id;
		
	/**
	 * Flag indicating if the control should be updated.
	 */
	protected boolean invalidate;
	
	/**
	 * The parent activity
	 */
	protected Activity activity;

	/**
	 * The control itself. Needed for show/hide.
	 */
	protected View main;
	
	public NavigationControl(Activity activity)
	{
		super();
		invalidate = false;
		
		this.activity = activity;
		id = lastId;
		lastId++;
	}
	
	public Activity getActivity()
	{
		return activity;
	}
	
	// NavigationListener implementation
	
	public long getId()
	{
		return id;
	}

	/**
	 * Hides the control in the GUI
	 */
	public void hide() {
		hide(true);
	}
	
	/**
	 * Hides the control in the GUI
	 */
	public void hide(boolean notVisibleMode)
	{
		// if the control exists
		if(main != null)
		{
			// hide
			if(notVisibleMode)
			{
				main.setVisibility(View.GONE);
			}
			else
			{
				main.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the control in the GUI
	 */
	public void show()
	{
		if(main != null)
		{
			main.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onUpdate(NavigationInformation navInfo)
	{
		this.show();
		
		if (this.invalidate)
		{
			this.invalidate = false;
		}

	}

	@Override
	public void onTruckWarnings(TruckWarnings currentSegmentWarnings,
			TruckWarnings nextSegmentWarnings) {
		// Empty default implementation.
	}

	@Override
	public void onSpeedLimit(int speedLimitCar, int speedLimitTruck,
			boolean speedLimitCarIsImplicit, boolean speedLimitTruckIsImplicit,
			int nextSpeedLimitCar, int nextSpeedLimitTruck,
			long distToNextSpeedLimitCar, long distToNextSpeedLimitTruck,
			int roadTypeOfNextSpeedLimitCar, int roadTypeOfNextSpeedLimitTruck, int velocity) {
		// Empty default implementation.
	}

	@Override
	public void onClosedArea(boolean closedArea) {
		// Empty default implementation.
	}

	@Override
	public void onAreaAlert(int alertType, String areaLayerName) {
		// Empty default implementation.
	}

	@Override
	public void onTracking(NavigationInformation navInfo) {
		// Empty default implementation.
	}

	@Override
	public void onManoever(ManoeverArrow manoeverArrow, int distance, ManoeverArrow fetchedManoeverArrow) {
		// Empty default implementation.
	}

	@Override
	public void onNavigationStopped() 
	{
		// hide the control when navigation stops
		if(main != null)
		{
			this.hide();
		}
	}

	@Override
	public void onDestinationReached() {
		// Empty default implementation.
	}

	@Override
	public void onVoiceManeuverHint(String voiceManoeuverHint) {
		// Empty default implementation.
	}
	
	@Override
	public void onTunnelEntered() {
		// Empty default implementation.
	}
	
	@Override
	public void onTunnelLeft() {
		// Empty default implementation.
	}
	
	@Override
	public void onJunctionShow(int junctionType, boolean isRightDriving) 
	{
		// Empty default implementation.
	}

	@Override
	public void onJunctionHide() 
	{
		// Empty default implementation.
	}
	
	@Override
	public void onRadarPOI(POIWarnerInfo info, int velocity, boolean found) {
		// Empty default implementation.
	}
	
	@Override
	public void onSignPost(SignPostArrow signPost, SignPostInfo info) {
		// Empty default implementation.
	}
	
	@Override
	public void onBuddyAlert(int alertType, int vehicleId) {
		
	}

	@Override
	public void onNavigationStarted() {
		// Empty default implementation.
	}

	@Override
	public void onBorderCrossed(int countryCodeFrom, int countryCodeTo) {
		// Empty default implementation.
	}

	@Override
	public void onRerouteEventOccured(RerouteEvent e) {
		// Empty default implementation.
	}
	
	// End of NavigationListener implementation
	
	// Rest
	
	/**
	 * Empty default implementation.
	 */
	public void onConfigurationChanged(Configuration newConfig) { /* empty */ }
	
	/**
	 * Handles touch events
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

	/**
	 * Invalidates the control
	 */
	public void invalidate()
	{
		invalidate = true;
	}
	
	/**
	 * Returns a name to identify the control.
	 * @return name for identification
	 */
	public String getName() {
		return "unknown";
	}
	
	/**
	 * Converts a velocity to the current used metric (rounded to the next multiple of 5 or to the nearest integer)
	 */
	public int convertVelocityToCurrentMetric(int velocity, boolean round)
	{
		int metric = 0;
		
		try 
		{
			//SDK get metric
			metric = NavigationSDK.getMetric();
		} 
		catch (NavigationException e) 
		{
			
		}
		
		// convert only if a non-default metric is set
		if (metric>0)
		{
			if( round)
			{
				return DateTimeFormatter.roundToNextX((int)MetricFormatter.localizedVelocity(velocity), 5);
			}
			else
			{
				return (int)(MetricFormatter.localizedVelocity(velocity)+0.5);
			}
		} else {
			return velocity;
		}
	}
	// End of Rest
}
