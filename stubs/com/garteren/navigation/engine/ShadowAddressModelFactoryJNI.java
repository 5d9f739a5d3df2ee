// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// AddressModelFactoryJNI. Each search model type and the search history are engine objects of their own; the factory
// keeps the current search model, the one to search in next, and a reset empties the history.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.AddressModelFactoryJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AddressModelFactoryJNI.class, isInAndroidSdk = false)
public class ShadowAddressModelFactoryJNI {

	@Implementation
	protected static long getSearchModelOfType(long factory, int type) {
		return EngineStore.handle(factory, "SearchModel" + type);
	}

	@Implementation
	protected static void setCurrentSearch(long factory, long model) {
		EngineStore.set(factory, "currentSearch", model);
	}

	@Implementation
	protected static long getCurrentSearchModel(long factory) {
		return EngineStore.get(factory, "currentSearch", 0L);
	}

	/** The models to search in next: the current search model, once one is set. */
	@Implementation
	protected static long[] getNextModel(long factory) {
		final long current = getCurrentSearchModel(factory);
		return current == 0 ? new long[0] : new long[] {current};
	}

	@Implementation
	protected static long getSearchHistory(long factory) {
		return EngineStore.handle(factory, "SearchHistory");
	}

	@Implementation
	protected static void reset(long factory) {
		EngineStore.clear(getSearchHistory(factory), "results");
	}
}
