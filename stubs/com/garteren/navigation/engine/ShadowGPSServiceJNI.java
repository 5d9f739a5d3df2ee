// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of GPSServiceJNI.
// The last valid GPS data is an engine object of its own, the same one each time.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.GPSServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GPSServiceJNI.class, isInAndroidSdk = false)
public class ShadowGPSServiceJNI {

	@Implementation
	protected static long getLastValidGPSPos(long gpsService) {
		return EngineStore.handle(gpsService, "LastValidGPSPos");
	}
}
