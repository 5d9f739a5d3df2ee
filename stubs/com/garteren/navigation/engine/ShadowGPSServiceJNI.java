// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of GPSServiceJNI.
// The last GPS data and the last valid GPS data are engine objects of their own, the same ones each time; the GPS service keeps the GPS mode
// it is switched to ("Unknown" before the first switch); it receives no position.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.GPSServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GPSServiceJNI.class, isInAndroidSdk = false)
public class ShadowGPSServiceJNI {

	@Implementation
	protected static long getLastGPSData(long gpsService) {
		return EngineStore.handle(gpsService, "LastGPSData");
	}

	@Implementation
	protected static long getLastValidGPSPos(long gpsService) {
		return EngineStore.handle(gpsService, "LastValidGPSPos");
	}

	@Implementation
	protected static String getGPSMode(long service) {
		return EngineStore.get(service, "gpsMode", "Unknown");
	}

	@Implementation
	protected static void handleNewGPSMode(long service, String gpsMode) {
		EngineStore.set(service, "gpsMode", gpsMode);
	}
}
