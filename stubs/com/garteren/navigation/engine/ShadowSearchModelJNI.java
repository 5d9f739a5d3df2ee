// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// SearchModelJNI. A search model keeps the last text it was asked to search for; it finds
// nothing, so it counts no results.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.SearchModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SearchModelJNI.class, isInAndroidSdk = false)
public class ShadowSearchModelJNI {

	@Implementation
	protected static void search(long model, String search, long history, long observer) {
		EngineStore.set(model, "request", search);
	}

	@Implementation
	protected static String getRequest(long model) {
		return EngineStore.get(model, "request", "");
	}

	@Implementation
	protected static int count(long model) {
		return EngineStore.count(model, "results");
	}
}
