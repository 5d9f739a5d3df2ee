// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// NavigationServiceJNI. It counts the target stations it is given and clears them; as it computes no route, it stays
// in tracking mode (no navigation running) and every station given remains to be reached.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.NavigationServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NavigationServiceJNI.class, isInAndroidSdk = false)
public class ShadowNavigationServiceJNI {

	@Implementation
	protected static boolean isTrackingMode(long service) {
		return true;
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
