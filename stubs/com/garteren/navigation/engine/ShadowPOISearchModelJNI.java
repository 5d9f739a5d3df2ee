// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// POISearchModelJNI. The POI search model keeps the last request with its layer and radius; it finds nothing, so
// it counts no results, and deleting the results empties its list.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.POISearchModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = POISearchModelJNI.class, isInAndroidSdk = false)
public class ShadowPOISearchModelJNI {

	@Implementation
	protected static void search(long model, String searchRequest, int layerId, long position, int radius, long observer) {
		EngineStore.set(model, "request", searchRequest);
		EngineStore.set(model, "layerId", layerId);
		EngineStore.set(model, "radius", radius);
	}

	@Implementation
	protected static String getRequest(long model) {
		return EngineStore.get(model, "request", "");
	}

	@Implementation
	protected static int count(long model) {
		return EngineStore.count(model, "results");
	}

	@Implementation
	protected static void deleteSearchResult(long model) {
		EngineStore.clear(model, "results");
	}
}
