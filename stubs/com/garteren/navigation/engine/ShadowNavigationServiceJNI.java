// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// NavigationServiceJNI. It counts the target stations it is given and clears them; as it computes no route, it stays
// in tracking mode (no navigation running) and every station given remains to be reached. Its current tour (whose
// stations are its target stations) and current target station are engine objects of their own.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.NavigationServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NavigationServiceJNI.class, isInAndroidSdk = false)
public class ShadowNavigationServiceJNI {

	/** The station the service guides to next: an engine object of its own (with no route, a station not named). */
	@Implementation
	protected static long getCurrentTargetStation(long service) {
		return EngineStore.handle(service, "CurrentTargetStation");
	}

	/** The target stations of the current tour are its stations. */
	@Implementation
	protected static long getTargetStationAt(long service, int position) {
		return ShadowSeginTourJNI.at(getTour(service), position);
	}

	/** The tour the service navigates: an engine object of its own. */
	@Implementation
	protected static long getTour(long service) {
		return EngineStore.handle(service, "Tour");
	}

	/** In tracking mode unless navigation runs: the store holds "navigating" for the service while a route is guided. */
	@Implementation
	protected static boolean isTrackingMode(long service) {
		return !EngineStore.get(service, "navigating", false);
	}

	@Implementation
	protected static void addTargetStation(long service, long station) {
		EngineStore.add(service, "targetStations", station);
	}

	@Implementation
	protected static void clearTargetStations(long service) {
		EngineStore.clear(service, "targetStations");
	}

	@Implementation
	protected static int getNumberOfTargetStations(long service) {
		return EngineStore.count(service, "targetStations");
	}

	@Implementation
	protected static int getNumberOfRemainingTargetStations(long service) {
		return EngineStore.count(service, "targetStations");
	}
}
