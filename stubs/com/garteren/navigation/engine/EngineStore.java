// Stand-in for the native navigation engine libPTVNavigator, which can't be had here: the plain store behind
// the Robolectric shadows of this folder. It computes no route, draws no map and finds no address; it hands out
// a handle of its own for each engine object asked for, keeps what a setter is given for its getter, and counts
// what is added to a list.
package com.garteren.navigation.engine;

import java.util.ArrayList;
import java.util.HashMap;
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

	/** Forgets everything, as a new start of the engine. */
	public static synchronized void reset() {
		nextHandle = 1;
		handles.clear();
		values.clear();
		lists.clear();
	}
}
