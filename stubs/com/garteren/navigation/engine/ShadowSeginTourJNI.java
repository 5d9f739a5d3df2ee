// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// SeginTourJNI. A tour is an engine object of its own that keeps its name, file name and its stations in their
// order; stations are added, moved and deleted; those neither visited nor skipped remain to be reached. A tour saves
// to its file and loads from it (see load), in the tour file's sections: [CLIENT] NAME=, [COORDINATES]
// STATIONn_X= and STATIONn_Y= (Mercator), [DESCRIPTION] STATIONn= (the station's name).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.SeginTourJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(value = SeginTourJNI.class, isInAndroidSdk = false)
public class ShadowSeginTourJNI {

	static List<Long> stations(long tour) {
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

	/** The stations of the tour that remain to be reached: neither visited nor skipped. */
	static List<Long> remaining(long tour) {
		final List<Long> remaining = new ArrayList<>();
		for (Long station : stations(tour)) {
			if (!ShadowStationJNI.isVisited(station) && !ShadowStationJNI.isSkipped(station)) {
				remaining.add(station);
			}
		}
		return remaining;
	}

	@Implementation
	protected static int countRemainingTargetStations(long tour) {
		return remaining(tour).size();
	}

	@Implementation
	protected static long remainingTargetAt(long tour, int position) {
		final List<Long> remaining = remaining(tour);
		return position >= 0 && position < remaining.size() ? remaining.get(position) : 0;
	}

	@Implementation
	protected static void save(long tour, String fileName, boolean writeAll) {
		setFileName(tour, fileName);
		save2(tour, writeAll);
	}

	/** Writes the tour to its file, if it has one. */
	@Implementation
	protected static void save2(long tour, boolean writeAll) {
		final File file = new File(getFileName(tour)).getAbsoluteFile();
		if (getFileName(tour).isEmpty()) {
			return;
		}
		file.getParentFile().mkdirs();
		final StringBuilder coordinates = new StringBuilder("[COORDINATES]\n");
		final StringBuilder description = new StringBuilder("[DESCRIPTION]\n");
		for (int i = 0; i < count(tour); i++) {
			final long position = ShadowStationJNI.getPosition(at(tour, i));
			coordinates.append("STATION" + (i + 1) + "_X=" + ShadowPosition.getX(position) + "\n");
			coordinates.append("STATION" + (i + 1) + "_Y=" + ShadowPosition.getY(position) + "\n");
			description.append("STATION" + (i + 1) + "=" + ShadowStationJNI.getName(at(tour, i)) + "\n");
		}
		try {
			Files.write(file.toPath(), ("[CLIENT]\nNAME=" + getName(tour) + "\n" + coordinates + description).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Adds the stations of the tour file to the tour, and its name; false if the file can't be read. */
	static boolean load(long tour, File file) {
		final Map<String, String> values = new HashMap<>();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				final int is = line.indexOf('=');
				if (is > 0) {
					values.put(line.substring(0, is).trim().toUpperCase(Locale.ROOT), line.substring(is + 1).trim());
				}
			}
		} catch (IOException e) {
			return false;
		}
		if (values.containsKey("NAME")) {
			setName(tour, values.get("NAME"));
		}
		for (int i = 1; values.containsKey("STATION" + i) || values.containsKey("STATION" + i + "_X"); i++) {
			final long station = ShadowStationJNI.newStation();
			final long position = ShadowStationJNI.getPosition(station);
			ShadowStationJNI.setName(station, values.getOrDefault("STATION" + i, ""));
			ShadowPosition.setX(position, Integer.parseInt(values.getOrDefault("STATION" + i + "_X", "0")));
			ShadowPosition.setY(position, Integer.parseInt(values.getOrDefault("STATION" + i + "_Y", "0")));
			add(tour, station);
		}
		return true;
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
