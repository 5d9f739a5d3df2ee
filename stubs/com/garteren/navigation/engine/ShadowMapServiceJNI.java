// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// MapServiceJNI. The map service hands out its global map information as an engine object of its own. A position is
// in a map when it lies in the area of a map that the store holds (EngineStore.addMap); the current map is the
// first of them.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.MapServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapServiceJNI.class, isInAndroidSdk = false)
public class ShadowMapServiceJNI {

	@Implementation
	protected static long getGlobalMapInfo(long mapService) {
		return EngineStore.handle(mapService, "GlobalMapInfo");
	}

	@Implementation
	protected static boolean isPositionInAnyMap(long mapService, long position) {
		for (Object map : EngineStore.items(0, "maps")) {
			if (lies(position, (int[]) map)) {
				return true;
			}
		}
		return false;
	}

	@Implementation
	protected static boolean isPositionInCurrentMap(long mapService, long position) {
		return EngineStore.count(0, "maps") > 0 && lies(position, (int[]) EngineStore.items(0, "maps").get(0));
	}

	/** Whether the position lies in the area {left, bottom, right, top}. */
	static boolean lies(long position, int[] area) {
		final int x = ShadowPosition.getX(position);
		final int y = ShadowPosition.getY(position);
		return x >= area[0] && y >= area[1] && x <= area[2] && y <= area[3];
	}
}
