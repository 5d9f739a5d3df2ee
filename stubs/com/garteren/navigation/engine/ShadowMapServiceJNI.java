// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// MapServiceJNI. The map service hands out its global map information as an engine object of its own. A position is
// in a map when it lies in the area of a map that the store holds (EngineStore.addMap); the current map is the
// first of them. A position is in a route's corridor when it lies within the tolerance of the route's trace.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.MapServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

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

	/**
	 * Whether the Mercator position lies within the tolerance (in metres, along the sphere) of the trace's line: of the
	 * nearest point of a stretch between two of its points in their order, or of its only point.
	 */
	@Implementation
	protected static boolean checkPointInCorridor(long mapService, long trace, long position, int tolerance) {
		final List<Object> points = EngineStore.items(ShadowTrace.getPoints(trace), "items");
		for (int i = 0; i < points.size(); i++) {
			final long from = (Long) points.get(i);
			final long to = (Long) points.get(Math.min(i + 1, points.size() - 1));
			final int x = ShadowPosition.getX(from);
			final int y = ShadowPosition.getY(from);
			final double dx = ShadowPosition.getX(to) - x;
			final double dy = ShadowPosition.getY(to) - y;
			final double dot = (ShadowPosition.getX(position) - x) * dx + (ShadowPosition.getY(position) - y) * dy;
			final double along = dot <= 0 ? 0 : Math.min(1, dot / (dx * dx + dy * dy));
			if (ShadowPosition.distance(ShadowPosition.getX(position), ShadowPosition.getY(position), x + Math.round(along * dx), y + Math.round(along * dy)) <= tolerance) {
				return true;
			}
		}
		return false;
	}

	/** Whether the position lies in the area {left, bottom, right, top}. */
	static boolean lies(long position, int[] area) {
		final int x = ShadowPosition.getX(position);
		final int y = ShadowPosition.getY(position);
		return x >= area[0] && y >= area[1] && x <= area[2] && y <= area[3];
	}
}
