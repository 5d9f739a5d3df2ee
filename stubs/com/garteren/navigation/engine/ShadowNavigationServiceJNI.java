// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// NavigationServiceJNI. Its target stations are the stations of its current tour, one list: stations are added to it
// (at its end, or before the first that remains to be reached), read from a tour file (whose path it keeps as the
// current tour file's), skipped, and cleared, also when the tour is stopped, which ends its navigation; those neither
// visited nor skipped remain to be reached. It keeps the start station it is given (a station of its own until then).
// It computes no route: the route and its alternatives are those the store holds. Its current tour is an engine object
// of its own; its current target station is the tour's first that remains to be reached.
package com.garteren.navigation.engine;

import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.NavigationServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;

@Implements(value = NavigationServiceJNI.class, isInAndroidSdk = false)
public class ShadowNavigationServiceJNI {

	/** The station the service guides to next: the tour's first neither visited nor skipped (with none, one of its own). */
	@Implementation
	protected static long getCurrentTargetStation(long service) {
		final long next = ShadowSeginTourJNI.remainingTargetAt(getTour(service), 0);
		return next != 0 ? next : EngineStore.handle(service, "CurrentTargetStation");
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
		ShadowSeginTourJNI.add(getTour(service), station);
	}

	@Implementation
	protected static void clearTargetStations(long service) {
		EngineStore.set(getTour(service), "stations", new ArrayList<Long>());
	}

	@Implementation
	protected static int getNumberOfTargetStations(long service) {
		return ShadowSeginTourJNI.count(getTour(service));
	}

	@Implementation
	protected static int getNumberOfRemainingTargetStations(long service) {
		return ShadowSeginTourJNI.countRemainingTargetStations(getTour(service));
	}

	@Implementation
	protected static long getRemainingTargetAt(long service, int position) {
		return ShadowSeginTourJNI.remainingTargetAt(getTour(service), position);
	}

	@Implementation
	protected static void insertBeforeCurrentTarget(long service, long station) {
		final long tour = getTour(service);
		final long current = ShadowSeginTourJNI.remainingTargetAt(tour, 0);
		ShadowSeginTourJNI.add(tour, station);
		if (current != 0) {
			ShadowSeginTourJNI.reorder(tour, ShadowSeginTourJNI.count(tour) - 1, ShadowSeginTourJNI.stations(tour).indexOf(current));
		}
	}

	@Implementation
	protected static void skipCurrentTargetStation(long service) {
		final long current = ShadowSeginTourJNI.remainingTargetAt(getTour(service), 0);
		if (current != 0) {
			ShadowStationJNI.setSkipped(current, true);
		}
	}

	/** A tour stopped ends its navigation too. */
	@Implementation
	protected static void stopTour(long service) {
		clearTargetStations(service);
		EngineStore.set(service, "bcrFilePath", "");
		stopNavigation(service);
	}

	/**
	 * Adds the stations of the tour file to the tour; false if the file can't be read or none is named. A bare file name
	 * names a file of the tour files' folder (the "bcr" folder of the kernel's sdcard path); a path stays as it is.
	 */
	@Implementation
	protected static boolean addBCRStations(long service, String path, boolean sendInstant) {
		if (path == null) {
			return false;
		}
		final File file = new File(path).getParent() == null ? new File(ShadowTourModelJNI.bcrFolder(), path) : new File(path);
		final boolean read = ShadowSeginTourJNI.load(getTour(service), file);
		if (read) {
			EngineStore.set(service, "bcrFilePath", file.getPath());
		}
		return read;
	}

	@Implementation
	protected static String getCurrentBCRFilePath(long service) {
		return EngineStore.get(service, "bcrFilePath", "");
	}

	@Implementation
	protected static long getStartStation(long service) {
		return EngineStore.get(service, "startStation", EngineStore.handle(service, "StartStation"));
	}

	@Implementation
	protected static void setStartStation(long service, long station) {
		EngineStore.set(service, "startStation", station);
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
	 * reports that there is no route, or, with no target station that remains, that the target list is too small; it
	 * reports on the main thread once the calculation is done.
	 */
	@Implementation
	protected static void calculateRoute(long service) {
		final boolean targets = getNumberOfRemainingTargetStations(service) > 0;
		final boolean found = targets && getAlternativeRouteCount(service) > 0;
		final ErrorCode error = found ? ErrorCode.ERR_NONE : targets ? ErrorCode.ERR_NO_ROUTE : ErrorCode.ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL;
		EngineStore.set(service, "routeSelectionMode", found);
		for (Object observer : EngineStore.items(service, "processObservers")) {
			new Handler(Looper.getMainLooper()).post(() -> ShadowProcessObserverJNI.finished((Long) observer, error, 0));
		}
	}

	/**
	 * Ending the route selection of a calculated route starts the navigation along the active alternative; each target
	 * of the navigation is recorded among the user's destinations and counted as navigated ("navigated"). The start is
	 * reported to the guidance listeners at the engine's next periodic update ("startToReport", see ShadowKernelJNI).
	 */
	@Implementation
	protected static void setRouteSelectionMode(long service, boolean mode) {
		final boolean chosen = isRouteSelectionMode(service) && !mode;
		EngineStore.set(service, "routeSelectionMode", mode);
		if (chosen) {
			EngineStore.set(service, "navigating", true);
			for (int i = 0; i < getNumberOfRemainingTargetStations(service); i++) {
				final long target = getRemainingTargetAt(service, i);
				ShadowUserDataAccessJNI.addDestination(ShadowKernelJNI.getUserDataAccess(ShadowKernelJNI.getInstance()), target);
				EngineStore.set(target, "navigated", EngineStore.get(target, "navigated", 0) + 1);
			}
			EngineStore.set(service, "startToReport", true);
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
