// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// ArrivalBoardServiceJNI. The service keeps the location chosen for each station, the profile, the break time and the
// time to the next break it is given. Nothing the program calls enables it: the engine's own configuration does, which
// the stand-in takes from the store ("enabled", false unless put in).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ArrivalBoardServiceJNI.class, isInAndroidSdk = false)
public class ShadowArrivalBoardServiceJNI {

	@Implementation
	protected static boolean isEnabled(long service) {
		return EngineStore.get(service, "enabled", false);
	}

	@Implementation
	protected static void addLocationForStation(long service, long stationId, long location) {
		EngineStore.set(service, "location" + stationId, location);
	}

	@Implementation
	protected static long getLocation(long service, long stationId) {
		return EngineStore.get(service, "location" + stationId, 0L);
	}

	@Implementation
	protected static String getProfileName(long service) {
		return EngineStore.get(service, "profileName", "");
	}

	@Implementation
	protected static void setProfileName(long service, String profile) {
		EngineStore.set(service, "profileName", profile);
	}

	@Implementation
	protected static long getBreakTime(long service) {
		return EngineStore.get(service, "breakTime", 0L);
	}

	@Implementation
	protected static void setBreakTime(long service, long ms) {
		EngineStore.set(service, "breakTime", ms);
	}

	@Implementation
	protected static long getTimeToNextBreak(long service) {
		return EngineStore.get(service, "timeToNextBreak", 0L);
	}

	@Implementation
	protected static void setTimeToNextBreak(long service, long ms) {
		EngineStore.set(service, "timeToNextBreak", ms);
	}
}
