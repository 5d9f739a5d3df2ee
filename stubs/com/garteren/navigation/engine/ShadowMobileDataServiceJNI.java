// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// MobileDataServiceJNI. It counts the data volume added to it (in KBytes, apart when roaming) and keeps the driving
// minutes the store holds ("minutes", "minutesRoaming"; it measures no driving), the limit and whether it applies to
// the current connection. The current interval starts on the day it is first adapted to; resets set the
// counters to zero.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.MobileDataServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MobileDataServiceJNI.class, isInAndroidSdk = false)
public class ShadowMobileDataServiceJNI {

	@Implementation
	protected static void addVolume(long service, int kBytes, boolean roaming) {
		final String counter = roaming ? "volumeRoaming" : "volume";
		EngineStore.set(service, counter, EngineStore.get(service, counter, 0) + kBytes);
	}

	@Implementation
	protected static int getDataVolume(long service) {
		return EngineStore.get(service, "volume", 0);
	}

	@Implementation
	protected static int getDataVolumeRoaming(long service) {
		return EngineStore.get(service, "volumeRoaming", 0);
	}

	@Implementation
	protected static void resetVolumes(long service) {
		EngineStore.set(service, "volume", 0);
		EngineStore.set(service, "volumeRoaming", 0);
	}

	@Implementation
	protected static int getMinutesInCurrentInterval(long service) {
		return EngineStore.get(service, "minutes", 0);
	}

	@Implementation
	protected static int getMinutesRoamingInCurrentInterval(long service) {
		return EngineStore.get(service, "minutesRoaming", 0);
	}

	@Implementation
	protected static void resetDrivingTimes(long service) {
		EngineStore.set(service, "minutes", 0);
		EngineStore.set(service, "minutesRoaming", 0);
	}

	@Implementation
	protected static void setDataVolumeLimit(long service, int limit) {
		EngineStore.set(service, "limit", limit);
	}

	@Implementation
	protected static int getDataVolumeLimit(long service) {
		return EngineStore.get(service, "limit", 0);
	}

	@Implementation
	protected static void setUseLimit(long service, boolean useLimit) {
		EngineStore.set(service, "useLimit", useLimit);
	}

	/** A limit is set and applies to the current connection (unless the service is told it doesn't). */
	@Implementation
	protected static boolean isLimited(long service) {
		return getDataVolumeLimit(service) > 0 && EngineStore.get(service, "useLimit", true);
	}

	@Implementation
	protected static void adaptInterval(long service, int day, int month, int year) {
		EngineStore.set(service, "intervalStart", EngineStore.get(service, "intervalStart", new int[] {day, month, year}));
	}

	@Implementation
	protected static int getCurrentIntervalStartDay(long service) {
		return EngineStore.get(service, "intervalStart", new int[3])[0];
	}

	@Implementation
	protected static int getCurrentIntervalStartMonth(long service) {
		return EngineStore.get(service, "intervalStart", new int[3])[1];
	}

	@Implementation
	protected static int getCurrentIntervalStartYear(long service) {
		return EngineStore.get(service, "intervalStart", new int[3])[2];
	}
}
