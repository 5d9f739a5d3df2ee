// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.GeoPosition. Each new GeoPosition is an engine object of its own that keeps the latitude and longitude
// it is given, and converts them to a Position (see ShadowPosition).
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.GeoPosition;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GeoPosition.class, isInAndroidSdk = false)
public class ShadowGeoPosition {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static int getLatitude(long position) {
		return EngineStore.get(position, "latitude", 0);
	}

	@Implementation
	protected static int getLongitude(long position) {
		return EngineStore.get(position, "longitude", 0);
	}

	@Implementation
	protected static void setLatitude(long position, int value) {
		EngineStore.set(position, "latitude", value);
	}

	@Implementation
	protected static void setLongitude(long position, int value) {
		EngineStore.set(position, "longitude", value);
	}

	@Implementation
	protected static long toPosition(long position) {
		return ShadowPosition.fromGeoPosition(position);
	}
}
