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
	void onManoever(ManoeverArrow currentArrow, int distance, ManoeverArrow nextArrow);
	void onSignPost(SignPostArrow arrowType, SignPostInfo info);
	void onTruckWarnings(TruckWarnings warnings, TruckWarnings nextWarnings);
	void onRerouteEventOccured(RerouteEvent rerouteEvent);
	void onVoiceManeuverHint(String hint);
	void onJunctionShow(int zoom, boolean crop);
	void onJunctionHide();
	void onSpeedLimit(int distance, int maxTrackingSpeed, boolean recommended, boolean overspeeding, int drivingSpeed, int distance2limit, long start, long end, int maxRotationSpeed, int maxAccelerationSpeed, int maxSidewaySpeed);
	void onBuddyAlert(int id, int state);
	void onRadarPOI(POIWarnerInfo poi, int distance, boolean audio);
	void onTracking(NavigationInformation nav);
	void onDestinationReached();
	void onNavigationStopped();
	void onTunnelEntered();
	void onTunnelLeft();
	void onBorderCrossed(int countryA, int countryB);
	void onAreaAlert(int id, String category);
	void onClosedArea(boolean isClosedArea);
}
