// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of StationJNI.
// Each new station is an engine object of its own that keeps what its setters are given; a name or image not yet set
// is empty, a position not yet set a position of its own.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.StationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = StationJNI.class, isInAndroidSdk = false)
public class ShadowStationJNI {

	@Implementation
	protected static long newStation() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static void setName(long station, String name) {
		EngineStore.set(station, "name", name);
	}

	@Implementation
	protected static String getName(long station) {
		return EngineStore.get(station, "name", "");
	}

	@Implementation
	protected static void setFavoriteName(long station, String name) {
		EngineStore.set(station, "favoriteName", name);
	}

	@Implementation
	protected static String getFavoriteName(long station) {
		return EngineStore.get(station, "favoriteName", "");
	}

	@Implementation
	protected static void setIsFavorite(long station, boolean value) {
		EngineStore.set(station, "favorite", value);
	}

	@Implementation
	protected static boolean isFavorite(long station) {
		return EngineStore.get(station, "favorite", false);
	}

	@Implementation
	protected static void setIsHome(long station, boolean value) {
		EngineStore.set(station, "home", value);
	}

	@Implementation
	protected static boolean isHome(long station) {
		return EngineStore.get(station, "home", false);
	}

	@Implementation
	protected static void setIsOffice(long station, boolean value) {
		EngineStore.set(station, "office", value);
	}

	@Implementation
	protected static boolean isOffice(long station) {
		return EngineStore.get(station, "office", false);
	}

	@Implementation
	protected static void setPosition(long station, long position) {
		EngineStore.set(station, "position", position);
	}

	@Implementation
	protected static long getPosition(long station) {
		final long position = EngineStore.get(station, "position", 0L);
		return position != 0 ? position : EngineStore.handle(station, "Position");
	}

	@Implementation
	protected static void setId(long station, int id) {
		EngineStore.set(station, "id", id);
	}

	@Implementation
	protected static int getId(long station) {
		return EngineStore.get(station, "id", 0);
	}

	@Implementation
	protected static void setLocationId(long station, String locationId) {
		EngineStore.set(station, "locationId", locationId);
	}

	@Implementation
	protected static String getLocationId(long station) {
		return EngineStore.get(station, "locationId", "");
	}

	@Implementation
	protected static void setImage(long station, String image) {
		EngineStore.set(station, "image", image);
	}

	@Implementation
	protected static String getImage(long station) {
		return EngineStore.get(station, "image", "");
	}

	@Implementation
	protected static void setVisited(long station, boolean value) {
		EngineStore.set(station, "visited", value);
	}

	@Implementation
	protected static boolean isVisited(long station) {
		return EngineStore.get(station, "visited", false);
	}

	@Implementation
	protected static void setSkipped(long station, boolean value) {
		EngineStore.set(station, "skipped", value);
	}

	@Implementation
	protected static boolean isSkipped(long station) {
		return EngineStore.get(station, "skipped", false);
	}
}
