// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of NavigationSDK. A distance is formatted as a plain number with its unit (metres below a kilometre, else
// kilometres with one decimal); values stay in the metric units they are given in, named by their category. A POI
// layer is found by name and a POI search finds, as the POI search model does, the POIs of the map data the store
// holds (see ShadowPOILineSearchServiceJNI); each result is handed out in a result of its own whose data struct (as the
// Result stand-in hands it out, its "ResultStruct") holds the POI.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POISearchResults;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.List;

@Implements(value = NavigationSDK.class, isInAndroidSdk = false)
public class ShadowNavigationSDK {

	@Implementation
	protected static String getLocalizedDistanceString(int distanceInMeters, boolean quantify, boolean allowNow, String nowString,
			char decimalSeparator) {
		if (distanceInMeters < 1000) {
			return distanceInMeters + " " + getLocalizedUnitName(NavigationSDK.UnitCategory.LENGTH.getId(), false);
		}
		return distanceInMeters / 1000 + "" + decimalSeparator + distanceInMeters % 1000 / 100 + " "
				+ getLocalizedUnitName(NavigationSDK.UnitCategory.LENGTH.getId(), true);
	}

	@Implementation
	protected static String getLocalizedUnitName(int unitCategory, boolean bigUnit) {
		if (unitCategory == NavigationSDK.UnitCategory.VELOCITY.getId()) {
			return "km/h";
		}
		return unitCategory == NavigationSDK.UnitCategory.LENGTH.getId() && bigUnit ? "km" : "m";
	}

	@Implementation
	protected static double getLocalizedUnitValue(int unitCategory, boolean bigUnit, double value) {
		return value;
	}

	@Implementation
	protected static int getPOILayerByName(String layerName) {
		return ShadowPOILineSearchServiceJNI.getLayerID(0, layerName);
	}

	@Implementation
	protected static POISearchResults SDKSearchPOIJNI(int layerId, long request, int maxSearchResult) throws Exception {
		final long search = EngineStore.newHandle();
		final List<Long> found = ShadowPOILineSearchServiceJNI.find(layerId, ShadowPOISearchRequest.getRequest(request),
				ShadowPOISearchRequest.getRadius(request));
		for (long poi : found.subList(0, Math.min(found.size(), maxSearchResult))) {
			EngineStore.add(search, "results", poi);
		}
		final Constructor<POISearchResults> results = POISearchResults.class.getDeclaredConstructor(int.class, int.class, int.class);
		results.setAccessible(true);
		return results.newInstance((int) search, EngineStore.count(search, "results"), 0);
	}

	@Implementation
	protected static long SDKGetPOIResultJNI(long search, long index) {
		final List<Object> found = EngineStore.items(search, "results");
		if (index < 0 || index >= found.size()) {
			return 0;
		}
		final long result = EngineStore.newHandle();
		ShadowPOISearchResult.copy((Long) found.get((int) index), EngineStore.handle(result, "ResultStruct"));
		return result;
	}

	@Implementation
	protected static void destroyPOISearchResult(long search) {
		EngineStore.clear(search, "results");
	}
}
