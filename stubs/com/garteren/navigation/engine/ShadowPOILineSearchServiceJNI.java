// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// POILineSearchServiceJNI. The POI layers of the map data are those the store holds for the kernel ("poiLayers", an
// array of the layers' names; a layer's id is its place in it, a name not held is not found: 0xFFFF), and so are their
// POIs (the kernel's "pois", POI search results with their layer). It keeps the layers activated for the search along
// the route, with their corridor's width and length, and the active filter.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.POILineSearchServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(value = POILineSearchServiceJNI.class, isInAndroidSdk = false)
public class ShadowPOILineSearchServiceJNI {

	@Implementation
	protected static int getLayerID(long service, String layerName) {
		final int layer = Arrays.asList(EngineStore.get(kernel(), "poiLayers", new String[0])).indexOf(layerName);
		return layer < 0 ? 0xFFFF : layer;
	}

	@Implementation
	protected static void activateId(long service, int layerId, int searchWidth, int searchLength) {
		activeLayers(service).put(layerId, new int[] {searchWidth, searchLength});
	}

	@Implementation
	protected static void deactivateId(long service, int layerId) {
		activeLayers(service).remove(layerId);
	}

	@Implementation
	protected static void setActiveFilterId(long service, int filterId) {
		EngineStore.set(service, "activeFilterId", filterId);
	}

	private static Map<Integer, int[]> activeLayers(long service) {
		return EngineStore.map(service, "activeLayers");
	}

	private static long kernel() {
		return EngineStore.handle(0, "Kernel");
	}

	/** The kernel's POI line search service, as the kernel's stand-in hands it out. */
	private static long service() {
		return EngineStore.handle(kernel(), "POILineSearchService");
	}

	/** The POIs of the map data in the layer {@code layerId}, in the order they were put in. */
	static List<Long> pois(int layerId) {
		final List<Long> pois = new ArrayList<>();
		for (Object poi : EngineStore.items(kernel(), "pois")) {
			if (new POISearchResult((Long) poi, false).getLayerId() == layerId) {
				pois.add((Long) poi);
			}
		}
		return pois;
	}

	/**
	 * The POIs of the layer whose name holds the request, each in a result of its own at its distance from the position
	 * searched around (where the search has none, the distance it was given), those within the radius, the nearest first.
	 */
	static List<Long> find(int layerId, String request, long position, int radius) {
		final List<Long> found = new ArrayList<>();
		for (long poi : pois(layerId)) {
			final long result = EngineStore.newHandle();
			ShadowPOISearchResult.copy(poi, result);
			if (position != 0) {
				ShadowPOISearchResult.setDistance(result, ShadowPosition.distance(position, ShadowPOISearchResult.getPos(poi)));
			}
			if (ShadowPOISearchResult.getName(result).toLowerCase(Locale.ROOT).contains(request.toLowerCase(Locale.ROOT))
					&& ShadowPOISearchResult.getDistance(result) <= radius) {
				found.add(result);
			}
		}
		found.sort(Comparator.comparingInt(ShadowPOISearchResult::getDistance));
		return found;
	}

	/** The POIs of the active layers among {@code layerIds} that lie within the corridor of their layer. */
	static List<Long> poisAlongTheRoute(int[] layerIds) {
		final List<Long> found = new ArrayList<>();
		for (int layerId : layerIds) {
			final int[] corridor = activeLayers(service()).get(layerId);
			for (long poi : corridor == null ? new ArrayList<Long>() : pois(layerId)) {
				final POISearchResult result = new POISearchResult(poi, false);
				if (result.getDistanceLotPointToPOI() <= corridor[0] && result.getDistanceStartToLotPoint() <= corridor[1]) {
					found.add(poi);
				}
			}
		}
		return found;
	}
}
