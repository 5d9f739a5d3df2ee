// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of NavigationInformation, the guidance info of the current position. It keeps the street name, the next manoeuvre,
// the speed limits and the distances and times it is given; the next manoeuvre is an engine object of its own until
// one is given; the country code is 0 (none) as no position is matched to a map.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.NavigationInformation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NavigationInformation.class, isInAndroidSdk = false)
public class ShadowNavigationInformation {

	@Implementation
	protected static int getCountryCode(long info) {
		return EngineStore.get(info, "countryCode", 0);
	}

	@Implementation
	protected static String getCurrentStreetName(long info) {
		return EngineStore.get(info, "currentStreetName", "");
	}

	@Implementation
	protected static void setCurrentStreetName(long info, String currentStreetName) {
		EngineStore.set(info, "currentStreetName", currentStreetName);
	}

	@Implementation
	protected static long getNextManeuver(long info) {
		return EngineStore.get(info, "nextManeuver", EngineStore.handle(info, "NextManeuver"));
	}

	@Implementation
	protected static void setNextManeuver(long info, long nextManeuver) {
		EngineStore.set(info, "nextManeuver", nextManeuver);
	}

	@Implementation
	protected static long getDistToNextManeuver(long info) {
		return EngineStore.get(info, "distToNextManeuver", 0L);
	}

	@Implementation
	protected static void setDistToNextManeuver(long info, long distToNextManeuver) {
		EngineStore.set(info, "distToNextManeuver", distToNextManeuver);
	}

	@Implementation
	protected static int getRoundedDistToNextManeuver(long info) {
		return EngineStore.get(info, "roundedDistToNextManeuver", 0);
	}

	@Implementation
	protected static void setRoundedDistToNextManeuver(long info, int roundedDistToNextManeuver) {
		EngineStore.set(info, "roundedDistToNextManeuver", roundedDistToNextManeuver);
	}

	@Implementation
	protected static int getSpeedLimit(long info) {
		return EngineStore.get(info, "speedLimit", 0);
	}

	@Implementation
	protected static void setSpeedLimit(long info, int speedLimit) {
		EngineStore.set(info, "speedLimit", speedLimit);
	}

	@Implementation
	protected static int getSpeedLimitTruck(long info) {
		return EngineStore.get(info, "speedLimitTruck", 0);
	}

	@Implementation
	protected static void setSpeedLimitTruck(long info, int speedLimitTruck) {
		EngineStore.set(info, "speedLimitTruck", speedLimitTruck);
	}

	@Implementation
	protected static long getDistToDestination(long info) {
		return EngineStore.get(info, "distToDestination", 0L);
	}

	@Implementation
	protected static void setDistToDestination(long info, long distToDestination) {
		EngineStore.set(info, "distToDestination", distToDestination);
	}

	@Implementation
	protected static long getTimeToDestination(long info) {
		return EngineStore.get(info, "timeToDestination", 0L);
	}

	@Implementation
	protected static void setTimeToDestination(long info, long timeToDestination) {
		EngineStore.set(info, "timeToDestination", timeToDestination);
	}

	@Implementation
	protected static long getDistToNextStation(long info) {
		return EngineStore.get(info, "distToNextStation", 0L);
	}

	@Implementation
	protected static void setDistToNextStation(long info, long distToNextStation) {
		EngineStore.set(info, "distToNextStation", distToNextStation);
	}

	@Implementation
	protected static long getTimeToNextStation(long info) {
		return EngineStore.get(info, "timeToNextStation", 0L);
	}

	@Implementation
	protected static void setTimeToNextStation(long info, long timeToNextStation) {
		EngineStore.set(info, "timeToNextStation", timeToNextStation);
	}
}
