// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.GPSData. Its position is an engine object of its own, the same one each time.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.GPSData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GPSData.class, isInAndroidSdk = false)
public class ShadowGPSData {

	@Implementation
	protected static long getGPSPosition(long gpsData) {
		return EngineStore.handle(gpsData, "GPSPosition");
	}
}
