// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of GPSServiceJNI.
// The last GPS data and the last valid GPS data are engine objects of their own, the same ones each time, until GPS
// data is pushed: then the last pushed data is the current and the last GPS data, and the last valid one once it
// has a fix. The GPS service keeps the GPS mode it is switched to (by the kernel, from the program's preference: see
// ShadowKernelJNI; "Unknown" before the first switch) and reads the NMEA sentences pushed into GPS data.
// It keeps the GPS listeners it is given, and an update of the GPS hands each of them the last GPS data, as the
// engine does with each update.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.GPSServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Map;

@Implements(value = GPSServiceJNI.class, isInAndroidSdk = false)
public class ShadowGPSServiceJNI {

	@Implementation
	protected static long getLastGPSData(long gpsService) {
		return EngineStore.get(gpsService, "pushedGPSData", EngineStore.handle(gpsService, "LastGPSData"));
	}

	@Implementation
	protected static long getLastValidGPSPos(long gpsService) {
		return EngineStore.get(gpsService, "validGPSData", EngineStore.handle(gpsService, "LastValidGPSPos"));
	}

	@Implementation
	protected static String getGPSMode(long service) {
		return EngineStore.get(service, "gpsMode", "Unknown");
	}

	@Implementation
	protected static void handleNewGPSMode(long service, String gpsMode) {
		EngineStore.set(service, "gpsMode", gpsMode);
	}

	@Implementation
	protected static void addGPSListener(long service, GPSListener listener, long id) {
		listeners(service).put(id, listener);
	}

	@Implementation
	protected static void removeGPSListener(long service, GPSListener listener, long id) {
		listeners(service).remove(id);
	}

	@Implementation
	protected static void updateGPS(long service) {
		for (GPSListener listener : new ArrayList<>(listeners(service).values())) {
			listener.onGPS(new GPSData(getLastGPSData(service), false));
		}
	}

	@Implementation
	protected static void pushGPSData(long service, long gpsData) {
		EngineStore.set(service, "pushedGPSData", gpsData);
		if (ShadowGPSData.getFix(gpsData) > 0) {
			EngineStore.set(service, "validGPSData", gpsData);
		}
	}

	@Implementation
	protected static long getCurrentGPSPos(long service) {
		return getLastGPSData(service);
	}

	/**
	 * An NMEA sentence of the device: $GPGGA gives the position, fix, satellites and altitude, $GPRMC the position, speed
	 * (knots) and course (clockwise from north; the engine's, as the program converts a bearing, from east
	 * counter-clockwise). What it gives, with what the sentences before gave, is new GPS data, pushed as pushGPSData does.
	 */
	@Implementation
	protected static void pushNMEA(long service, String nmea) {
		final String[] field = nmea.split("\\*")[0].split(",", -1);
		final Map<String, Object> read = EngineStore.map(service, "nmea");
		if (field[0].endsWith("GGA") && field.length > 9) {
			position(read, field[2], field[3], field[4], field[5]);
			read.put("fix", (short) number(field[6]));
			read.put("noSats", (short) number(field[7]));
			read.put("altitude", (int) Math.round(number(field[9])));
		} else if (field[0].endsWith("RMC") && field.length > 8) {
			position(read, field[3], field[4], field[5], field[6]);
			read.put("velocity", (int) Math.round(number(field[7]) * 1.852));
			read.put("course", (450 - (int) Math.round(number(field[8]))) % 360);
		} else {
			return;
		}
		final long data = EngineStore.newHandle();
		for (Map.Entry<String, Object> value : read.entrySet()) {
			EngineStore.set(data, value.getKey(), value.getValue());
		}
		ShadowGeoPosition.setLatitude(ShadowGPSData.getGPSPosition(data), EngineStore.get(data, "latitude", 0));
		ShadowGeoPosition.setLongitude(ShadowGPSData.getGPSPosition(data), EngineStore.get(data, "longitude", 0));
		pushGPSData(service, data);
	}

	/** A position of NMEA's degrees and minutes (ddmm.mmmm, N/S; dddmm.mmmm, E/W), where it is given, in millionths of degrees. */
	private static void position(Map<String, Object> read, String latitude, String north, String longitude, String east) {
		if (!latitude.isEmpty() && !longitude.isEmpty()) {
			read.put("latitude", degrees(number(latitude), "S".equals(north)));
			read.put("longitude", degrees(number(longitude), "W".equals(east)));
		}
	}

	private static int degrees(double degreesAndMinutes, boolean negative) {
		final double degrees = Math.floor(degreesAndMinutes / 100) + degreesAndMinutes % 100 / 60;
		return (int) Math.round((negative ? -degrees : degrees) * NavigationSDK.SDK_GEOCONVERSION_FACTOR);
	}

	/** A number of a sentence; 0 where the field is empty. */
	private static double number(String field) {
		return field.isEmpty() ? 0 : Double.parseDouble(field);
	}

	@Implementation
	protected static String getSimulationFilePath(long service) {
		return EngineStore.get(service, "simulationFilePath", "");
	}

	private static Map<Long, GPSListener> listeners(long service) {
		return EngineStore.map(service, "listeners");
	}
}
