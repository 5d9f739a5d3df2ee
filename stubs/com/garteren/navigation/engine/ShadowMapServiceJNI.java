// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// MapServiceJNI. The map service hands out its global map information as an engine object of its own.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.MapServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapServiceJNI.class, isInAndroidSdk = false)
public class ShadowMapServiceJNI {

	@Implementation
	protected static long getGlobalMapInfo(long mapService) {
		return EngineStore.handle(mapService, "GlobalMapInfo");
	}
}
