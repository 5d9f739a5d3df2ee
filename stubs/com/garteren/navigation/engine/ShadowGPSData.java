// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.GPSData. Each new GPS data is an engine object of its own. Its position is an engine object of its own,
// the same one each time; setting a position copies it there. Its Mercator position is the one set, else that
// position converted (an engine object of its own too). It keeps the altitude, velocity, course, quality, fix and
// numbers of satellites it is given.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.GPSData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GPSData.class, isInAndroidSdk = false)
public class ShadowGPSData {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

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
		final Long set = EngineStore.get(gpsData, "GPSPositionMerc", null);
		if (set != null) {
			return set;
		}
		final long converted = ShadowPosition.fromGeoPosition(getGPSPosition(gpsData));
		final long merc = EngineStore.handle(gpsData, "GPSPositionMerc");
		ShadowPosition.setX(merc, ShadowPosition.getX(converted));
		ShadowPosition.setY(merc, ShadowPosition.getY(converted));
		return merc;
	}

	@Implementation
	protected static void setGPSPositionMerc(long gpsData, long position) {
		EngineStore.set(gpsData, "GPSPositionMerc", position);
	}

	@Implementation
	protected static int getAltitude(long gpsData) {
		return EngineStore.get(gpsData, "altitude", 0);
	}

	@Implementation
	protected static void setAltitude(long gpsData, int altitude) {
		EngineStore.set(gpsData, "altitude", altitude);
	}

	@Implementation
	protected static int getVelocity(long gpsData) {
		return EngineStore.get(gpsData, "velocity", 0);
	}

	@Implementation
	protected static void setVelocity(long gpsData, int velocity) {
		EngineStore.set(gpsData, "velocity", velocity);
	}

	@Implementation
	protected static short getFix(long gpsData) {
		return EngineStore.get(gpsData, "fix", (short) 0);
	}

	@Implementation
	protected static void setFix(long gpsData, short fix) {
		EngineStore.set(gpsData, "fix", fix);
	}

	@Implementation
	protected static int getCourse(long gpsData) {
		return EngineStore.get(gpsData, "course", 0);
	}

	@Implementation
	protected static void setCourse(long gpsData, int course) {
		EngineStore.set(gpsData, "course", course);
	}

	@Implementation
	protected static int getQuality(long gpsData) {
		return EngineStore.get(gpsData, "quality", 0);
	}

	@Implementation
	protected static void setQuality(long gpsData, int quality) {
		EngineStore.set(gpsData, "quality", quality);
	}

	@Implementation
	protected static short getNoSats(long gpsData) {
		return EngineStore.get(gpsData, "noSats", (short) 0);
	}

	@Implementation
	protected static void setNoSats(long gpsData, short noSats) {
		EngineStore.set(gpsData, "noSats", noSats);
	}

	@Implementation
	protected static short getNoSatsInView(long gpsData) {
		return EngineStore.get(gpsData, "noSatsInView", (short) 0);
	}

	@Implementation
	protected static void setNoSatsInView(long gpsData, short noSatsInView) {
		EngineStore.set(gpsData, "noSatsInView", noSatsInView);
	}
}
