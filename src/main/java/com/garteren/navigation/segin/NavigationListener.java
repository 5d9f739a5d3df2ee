/*
 * Declares the callbacks a navigation listener must implement: an identity through getId and
 * getName, then one method for each kind of event, from navigation start and regular updates
 * through manoeuvres, warnings, speed limits and alerts to destination reached and navigation
 * stopped.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;

public interface NavigationListener {
	long getId();
	String getName();
	
	void onNavigationStarted();
	void onUpdate(NavigationInformation nav);
	/**
	 * Passes the current and the next manoeuvre arrow together, with one distance value between
	 * them.
	 */
	void onManoever(ManoeverArrow currentArrow, int distance, ManoeverArrow nextArrow);
	void onSignPost(SignPostArrow arrowType, SignPostInfo info);
	void onTruckWarnings(TruckWarnings warnings, TruckWarnings nextWarnings);
	void onRerouteEventOccured(RerouteEvent rerouteEvent);
	void onVoiceManeuverHint(String hint);
	void onJunctionShow(int junctionTypeValue, boolean drivingRHS);
	void onJunctionHide();
	/**
	 * Car and truck values arrive as parallel pairs (current limit, implicit flag, next limit,
	 * distance to it, its road type), followed by a single velocity.
	 */
	void onSpeedLimit(int speedLimitCar, int speedLimitTruck, boolean speedLimitCarIsImplicit, boolean speedLimitTruckIsImplicit, int nextSpeedLimitCar, int nextSpeedLimitTruck, long distToNextSpeedLimitCar, long distToNextSpeedLimitTruck, int roadTypeOfNextSpeedLimitCar, int roadTypeOfNextSpeedLimitTruck, int velocity);
	void onBuddyAlert(int alertType, int alertId);
	void onRadarPOI(POIWarnerInfo info, int velocity, boolean found);
	void onTracking(NavigationInformation nav);
	void onDestinationReached();
	void onNavigationStopped();
	void onTunnelEntered();
	void onTunnelLeft();
	void onBorderCrossed(int countryCodeFrom, int countryCodeTo);
	void onAreaAlert(int areaAlertType, String areaLayerName);
	void onClosedArea(boolean isClosedArea);
}
