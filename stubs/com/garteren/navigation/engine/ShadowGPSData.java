// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.GPSData. Its position is an engine object of its own, the same one each time; setting a position copies
// it there, and its Mercator position (an engine object of its own too) is that position converted.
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

	@Implementation
	protected static void setGPSPosition(long gpsData, long position) {
		final long own = getGPSPosition(gpsData);
		ShadowGeoPosition.setLatitude(own, ShadowGeoPosition.getLatitude(position));
		ShadowGeoPosition.setLongitude(own, ShadowGeoPosition.getLongitude(position));
	}

	@Implementation
	protected static long getGPSPositionMerc(long gpsData) {
		final long converted = ShadowPosition.fromGeoPosition(getGPSPosition(gpsData));
		final long merc = EngineStore.handle(gpsData, "GPSPositionMerc");
		ShadowPosition.setX(merc, ShadowPosition.getX(converted));
		ShadowPosition.setY(merc, ShadowPosition.getY(converted));
		return merc;
	}
}
