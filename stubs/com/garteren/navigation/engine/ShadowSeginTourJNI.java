// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// SeginTourJNI. A tour is an engine object of its own that keeps its name, file name and its stations in their
// order; stations are added, moved and deleted; saving writes no file.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.SeginTourJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = SeginTourJNI.class, isInAndroidSdk = false)
public class ShadowSeginTourJNI {

	private static List<Long> stations(long tour) {
		final List<Long> stations = EngineStore.get(tour, "stations", new ArrayList<Long>());
		EngineStore.set(tour, "stations", stations);
		return stations;
	}

	@Implementation
	protected static long newSeginTour(String fileName) {
		final long tour = EngineStore.newHandle();
		EngineStore.set(tour, "fileName", fileName);
		return tour;
	}

	@Implementation
	protected static String getName(long tour) {
		return EngineStore.get(tour, "name", "");
	}

	@Implementation
	protected static void setName(long tour, String name) {
		EngineStore.set(tour, "name", name);
	}

	@Implementation
	protected static String getFileName(long tour) {
		return EngineStore.get(tour, "fileName", "");
	}

	@Implementation
	protected static void setFileName(long tour, String fileName) {
		EngineStore.set(tour, "fileName", fileName);
	}

	@Implementation
	protected static int count(long tour) {
		return stations(tour).size();
	}

	@Implementation
	protected static int countRemainingTargetStations(long tour) {
		return stations(tour).size();
	}

	@Implementation
	protected static long at(long tour, int position) {
		final List<Long> stations = stations(tour);
		return position >= 0 && position < stations.size() ? stations.get(position) : 0;
	}

	@Implementation
	protected static void add(long tour, long station) {
		stations(tour).add(station);
	}

	@Implementation
	protected static void reorder(long tour, int from, int to) {
		final List<Long> stations = stations(tour);
		stations.add(to, stations.remove(from));
	}

	@Implementation
	protected static void delete(long tour, int position) {
		stations(tour).remove(position);
	}
}
