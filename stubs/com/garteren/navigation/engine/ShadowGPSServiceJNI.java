// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of GPSServiceJNI.
// The last GPS data and the last valid GPS data are engine objects of their own, the same ones each time, until GPS
// data is pushed: then the last pushed data is the current and the last GPS data, and the last valid one once it
// has a fix. The GPS service keeps the GPS mode it is switched to (by the kernel, from the program's preference: see
// ShadowKernelJNI; "Unknown" before the first switch) and the last NMEA sentence pushed, which it does not parse.
// It keeps the GPS listeners it is given, and an update of the GPS hands each of them the last GPS data, as the
// engine does with each update.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.GPSData;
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

	@Implementation
	protected static void pushNMEA(long service, String nmea) {
		EngineStore.set(service, "nmea", nmea);
	}

	@Implementation
	protected static String getSimulationFilePath(long service) {
		return EngineStore.get(service, "simulationFilePath", "");
	}

	private static Map<Long, GPSListener> listeners(long service) {
		return EngineStore.map(service, "listeners");
	}
}
