// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// POILineSearchModelJNI. A POI line search model is an engine object of its own (its filter id is its own) that holds
// its filter; its results, all ahead as the stand-in does not move along the route, are the POIs of the filter's
// active layers within their corridors (see ShadowPOILineSearchServiceJNI).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.POILineSearchModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = POILineSearchModelJNI.class, isInAndroidSdk = false)
public class ShadowPOILineSearchModelJNI {

	@Implementation
	protected static long newPOILineSearchModel(long filter) {
		final long model = EngineStore.newHandle();
		EngineStore.set(model, "filter", filter);
		return model;
	}

	private static List<Long> results(long model) {
		return ShadowPOILineSearchServiceJNI.poisAlongTheRoute(ShadowPOISearchFilter.getLayerIDs(EngineStore.get(model, "filter", 0L)));
	}

	@Implementation
	protected static int count(long model) {
		return results(model).size();
	}

	@Implementation
	protected static long getResult(long model, int position) {
		final List<Long> results = results(model);
		return position >= 0 && position < results.size() ? results.get(position) : 0;
	}

	@Implementation
	protected static int countAhead(long model) {
		return count(model);
	}

	@Implementation
	protected static long getResultAhead(long model, int position) {
		return getResult(model, position);
	}

	@Implementation
	protected static int getFilterId(long model) {
		return (int) model;
	}
}
