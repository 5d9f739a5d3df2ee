// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// POISearchModelJNI. The POI search model keeps the last request with its layer and radius; it finds the POIs of that
// layer in the map data the store holds (see ShadowPOILineSearchServiceJNI) whose name holds the request and whose
// distance from the position searched around lies within the radius, the nearest first, and reports to its observer
// when done; deleting the results empties its list.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.models.POISearchModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = POISearchModelJNI.class, isInAndroidSdk = false)
public class ShadowPOISearchModelJNI {

	@Implementation
	protected static void search(long model, String searchRequest, int layerId, long position, int radius, long observer) {
		EngineStore.set(model, "request", searchRequest);
		EngineStore.set(model, "layerId", layerId);
		EngineStore.set(model, "radius", radius);
		EngineStore.clear(model, "results");
		for (long poi : ShadowPOILineSearchServiceJNI.find(layerId, searchRequest, position, radius)) {
			EngineStore.add(model, "results", poi);
		}
		ShadowProcessObserverJNI.finished(observer, ErrorCode.ERR_NONE, 0);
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
	protected static long getResult(long model, int position) {
		final List<Object> results = EngineStore.items(model, "results");
		return position >= 0 && position < results.size() ? (Long) results.get(position) : 0;
	}

	@Implementation
	protected static void deleteSearchResult(long model) {
		EngineStore.clear(model, "results");
	}
}
