// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// UserDataAccessJNI. The user data keeps the destinations added in their order (a station added again stays once), the
// favourites among them being those marked as favourite, home and office those marked as home and office (while none
// is, a station of its own, unnamed). It keeps the stations themselves, so a station's marks are those of its
// destination as soon as they are set: modifyDestinationState has nothing left to copy. Deleting all non-special
// destinations keeps those marked favourite, home or office. A key value kept with a duration above 0 lasts that many
// seconds of the device's clock; with 0 it lasts without end.
package com.garteren.navigation.engine;

import android.os.SystemClock;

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
		for (Long station : destinations(userData, false)) {
			if (ShadowStationJNI.isHome(station)) {
				return station;
			}
		}
		return EngineStore.handle(userData, "HomeDestination");
	}

	@Implementation
	protected static long getOfficeDestination(long userData) {
		for (Long station : destinations(userData, false)) {
			if (ShadowStationJNI.isOffice(station)) {
				return station;
			}
		}
		return EngineStore.handle(userData, "OfficeDestination");
	}

	@Implementation
	protected static void addDestination(long userData, long station) {
		if (!destinations(userData, false).contains(station)) {
			destinations(userData, false).add(station);
		}
	}

	@Implementation
	protected static void deleteAllNonSpecialDestinations(long userData) {
		destinations(userData, false).removeIf(station -> !ShadowStationJNI.isFavorite(station)
				&& !ShadowStationJNI.isHome(station) && !ShadowStationJNI.isOffice(station));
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

	/** Keeps a copy of the key value with the others of its key, the highest priority first, in place of one of its priority. */
	@Implementation
	protected static void addValueByKey(long userData, long keyValue) {
		final List<Long> kept = values(userData, ShadowKeyValueJNI.getKey(keyValue));
		kept.removeIf(other -> ShadowKeyValueJNI.getPriority(other) == ShadowKeyValueJNI.getPriority(keyValue));
		final long copy = ShadowKeyValueJNI.copy(keyValue);
		if (ShadowKeyValueJNI.getDuration(keyValue) > 0) {
			EngineStore.set(copy, "until", SystemClock.elapsedRealtime() + ShadowKeyValueJNI.getDuration(keyValue) * 1000L);
		}
		kept.add(copy);
		kept.sort((one, other) -> ShadowKeyValueJNI.getPriority(other) - ShadowKeyValueJNI.getPriority(one));
	}

	/** A copy of the key's value at {@code location} (0: the highest priority), else a new key value with an empty key. */
	@Implementation
	protected static long getValueByKey(long userData, String key, int location) {
		final List<Long> kept = values(userData, key);
		return location >= 0 && location < kept.size() ? ShadowKeyValueJNI.copy(kept.get(location)) : ShadowKeyValueJNI.newKeyValue();
	}

	/** The key's values that last still. */
	private static List<Long> values(long userData, String key) {
		final List<Long> kept = EngineStore.get(userData, "values:" + key, new ArrayList<Long>());
		EngineStore.set(userData, "values:" + key, kept);
		kept.removeIf(value -> EngineStore.get(value, "until", Long.MAX_VALUE) <= SystemClock.elapsedRealtime());
		return kept;
	}
}
