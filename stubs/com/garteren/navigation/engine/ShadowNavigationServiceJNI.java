// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// NavigationServiceJNI. It counts the target stations it is given and clears them; it computes no route (the route and
// its alternatives are those the store holds) and every station given remains to be reached. Its current tour (whose
// stations are its target stations) and current target station are engine objects of their own.
package com.garteren.navigation.engine;

import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.segin.ErrorCode;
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

	@Implementation
	protected static void registerProcessObserver(long service, long observer) {
		EngineStore.add(service, "processObservers", observer);
	}

	@Implementation
	protected static void unregisterProcessObserver(long service, long observer) {
		final java.util.List<Object> observers = EngineStore.items(service, "processObservers");
		observers.remove(observer);
		EngineStore.clear(service, "processObservers");
		for (Object kept : observers) {
			EngineStore.add(service, "processObservers", kept);
		}
	}

	/**
	 * The route to the target stations is the one the store holds, with its alternatives: with a station and a route
	 * it reports success to the observers and waits for the choice of an alternative (route selection mode), else it
	 * reports that there is no route; it reports on the main thread once the calculation is done.
	 */
	@Implementation
	protected static void calculateRoute(long service) {
		final boolean found = getNumberOfRemainingTargetStations(service) > 0 && getAlternativeRouteCount(service) > 0;
		EngineStore.set(service, "routeSelectionMode", found);
		for (Object observer : EngineStore.items(service, "processObservers")) {
			new Handler(Looper.getMainLooper()).post(
					() -> ShadowProcessObserverJNI.finished((Long) observer, found ? ErrorCode.ERR_NONE : ErrorCode.ERR_NO_ROUTE, 0));
		}
	}

	/** Ending the route selection of a calculated route starts the navigation along the active alternative. */
	@Implementation
	protected static void setRouteSelectionMode(long service, boolean mode) {
		final boolean chosen = isRouteSelectionMode(service) && !mode;
		EngineStore.set(service, "routeSelectionMode", mode);
		if (chosen) {
			EngineStore.set(service, "navigating", true);
			ShadowGuidanceInfoServiceJNI.navigationStarted();
		}
	}

	@Implementation
	protected static boolean isRouteSelectionMode(long service) {
		return EngineStore.get(service, "routeSelectionMode", false);
	}

	@Implementation
	protected static void stopNavigation(long service) {
		EngineStore.set(service, "routeSelectionMode", false);
		if (!isTrackingMode(service)) {
			EngineStore.set(service, "navigating", false);
			ShadowGuidanceInfoServiceJNI.navigationStopped();
		}
	}

	/** The alternatives of the route, as put into the store (its "alternativeRoutes", route information objects). */
	@Implementation
	protected static int getAlternativeRouteCount(long service) {
		return EngineStore.count(service, "alternativeRoutes");
	}

	@Implementation
	protected static long getAlternativeRouteInformation(long service, int routeIndex, int alternative) {
		final java.util.List<Object> alternatives = EngineStore.items(service, "alternativeRoutes");
		return alternative >= 0 && alternative < alternatives.size() ? (Long) alternatives.get(alternative) : 0;
	}

	@Implementation
	protected static int getAlternativeRouteActive(long service) {
		return EngineStore.get(service, "alternativeRouteActive", 0);
	}

	@Implementation
	protected static void setAlternativeRouteActive(long service, int alternative) {
		EngineStore.set(service, "alternativeRouteActive", alternative);
	}

	/** The route to the next station (0), as the whole route (-1), is the active alternative. */
	@Implementation
	protected static long getRouteInformation(long service, int routeIndex) {
		return routeIndex <= 0 ? getAlternativeRouteInformation(service, routeIndex, getAlternativeRouteActive(service)) : 0;
	}
}
