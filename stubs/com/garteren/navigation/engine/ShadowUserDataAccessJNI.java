// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// UserDataAccessJNI. The user data holds a home and an office destination of their own (unnamed until defined) and
// keeps the destinations added in their order, the favourites among them being those marked as favourite.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.UserDataAccessJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = UserDataAccessJNI.class, isInAndroidSdk = false)
public class ShadowUserDataAccessJNI {

	private static List<Long> destinations(long userData, boolean favoritesOnly) {
		final List<Long> all = EngineStore.get(userData, "destinations", new ArrayList<Long>());
		EngineStore.set(userData, "destinations", all);
		if (!favoritesOnly) {
			return all;
		}
		final List<Long> favorites = new ArrayList<>();
		for (Long station : all) {
			if (ShadowStationJNI.isFavorite(station)) {
				favorites.add(station);
			}
		}
		return favorites;
	}

	@Implementation
	protected static long getHomeDestination(long userData) {
		return EngineStore.handle(userData, "HomeDestination");
	}

	@Implementation
	protected static long getOfficeDestination(long userData) {
		return EngineStore.handle(userData, "OfficeDestination");
	}

	@Implementation
	protected static void addDestination(long userData, long station) {
		destinations(userData, false).add(station);
	}

	@Implementation
	protected static long getDestinationCount(long userData) {
		return destinations(userData, false).size();
	}

	@Implementation
	protected static long getFavoriteDestinationCount(long userData) {
		return destinations(userData, true).size();
	}

	@Implementation
	protected static long getDestination(long userData, int location) {
		final List<Long> all = destinations(userData, false);
		return location >= 0 && location < all.size() ? all.get(location) : 0;
	}

	@Implementation
	protected static long getFavoriteDestination(long userData, int location) {
		final List<Long> favorites = destinations(userData, true);
		return location >= 0 && location < favorites.size() ? favorites.get(location) : 0;
	}

	@Implementation
	protected static void deleteDestination(long userData, long station) {
		destinations(userData, false).remove(station);
	}

	/** Keeps a copy of the key value under its key and priority; a later one replaces it. */
	@Implementation
	protected static void addValueByKey(long userData, long keyValue) {
		final String name = "value/" + ShadowKeyValueJNI.getKey(keyValue) + "/" + ShadowKeyValueJNI.getPriority(keyValue);
		EngineStore.set(userData, name, ShadowKeyValueJNI.copy(keyValue));
	}

	/** A copy of the key value kept under the key and priority, else a new empty key value (its key empty). */
	@Implementation
	protected static long getValueByKey(long userData, String key, int priority) {
		final long kept = EngineStore.get(userData, "value/" + key + "/" + priority, 0L);
		return kept == 0 ? ShadowKeyValueJNI.newKeyValue() : ShadowKeyValueJNI.copy(kept);
	}
}
