// Stand-in for the native navigation engine libPTVNavigator, which can't be had here: the plain store behind
// the Robolectric shadows of this folder. It computes no route, draws no map and finds no address; it hands out
// a handle of its own for each engine object asked for, keeps what a setter is given for its getter, and counts
// what is added to a list.
//
// The engine's map data, as a test puts it in (data entry, as the maps installed on a device hold it): addMap gives
// the area a map covers, addTown a town of a country's map, addPlace a street of a town or a house number of a street,
// each at its Mercator position; a town's postcode is kept with it under "postcode". The map service and the address
// search models (see their shadows) find only these.
package com.garteren.navigation.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EngineStore {

	private static long nextHandle = 1;
	private static final Map<String, Long> handles = new HashMap<>();
	private static final Map<String, Object> values = new HashMap<>();
	private static final Map<String, List<Object>> lists = new HashMap<>();

	private EngineStore() {
	}

	/** A new engine object of its own, as a constructor of the engine makes one. */
	public static synchronized long newHandle() {
		return nextHandle++;
	}

	/** The engine object named {@code name} that the object {@code owner} holds: the same handle each time. */
	public static synchronized long handle(long owner, String name) {
		final String key = owner + "/" + name;
		Long handle = handles.get(key);
		if (handle == null) {
			handle = newHandle();
			handles.put(key, handle);
		}
		return handle;
	}

	public static synchronized void set(long owner, String name, Object value) {
		values.put(owner + "/" + name, value);
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T get(long owner, String name, T otherwise) {
		final String key = owner + "/" + name;
		return values.containsKey(key) ? (T) values.get(key) : otherwise;
	}

	public static synchronized void add(long owner, String list, Object item) {
		final String key = owner + "/" + list;
		if (!lists.containsKey(key)) {
			lists.put(key, new ArrayList<>());
		}
		lists.get(key).add(item);
	}

	public static synchronized int count(long owner, String list) {
		final List<Object> items = lists.get(owner + "/" + list);
		return items == null ? 0 : items.size();
	}

	public static synchronized void clear(long owner, String list) {
		lists.remove(owner + "/" + list);
	}

	/** The items added to a list, in their order. */
	public static synchronized List<Object> items(long owner, String list) {
		final List<Object> items = lists.get(owner + "/" + list);
		return items == null ? new ArrayList<>() : new ArrayList<>(items);
	}

	/** The map kept under {@code name} for the object {@code owner}, in the order of its keys' entry; a new one at first. */
	public static synchronized <K, V> Map<K, V> map(long owner, String name) {
		Map<K, V> map = get(owner, name, null);
		if (map == null) {
			map = new LinkedHashMap<>();
			set(owner, name, map);
		}
		return map;
	}

	/** Map data: a map covering the Mercator rectangle from (left, bottom) to (right, top). */
	public static synchronized void addMap(int left, int bottom, int right, int top) {
		add(0, "maps", new int[] {left, bottom, right, top});
	}

	/** Map data: a town of the country with the PTV code {@code countryCode}; answers the town, to put its streets in. */
	public static synchronized long addTown(int countryCode, String name, int x, int y) {
		final long town = addPlace(0, name, x, y);
		set(town, "cc", countryCode);
		add(0, "towns", town);
		return town;
	}

	/** Map data: a street of the town {@code in}, or a house number of the street {@code in}; answers the place. */
	public static synchronized long addPlace(long in, String name, int x, int y) {
		final long place = newHandle();
		final long position = newHandle();
		set(position, "x", x);
		set(position, "y", y);
		set(place, "name", name);
		set(place, "position", position);
		set(place, "cc", get(in, "cc", 0));
		if (in != 0) {
			add(in, "places", place);
		}
		return place;
	}

	/**
	 * Forgets everything, as a new start of the engine, but the kernel's handle, which the program keeps: handles stay
	 * unique, so an object of a former start that is deleted (as its finalizer does) is none of the current ones.
	 */
	public static synchronized void reset() {
		final Long kernel = handles.get("0/Kernel");
		handles.clear();
		values.clear();
		lists.clear();
		if (kernel != null) {
			handles.put("0/Kernel", kernel);
		}
	}
}
