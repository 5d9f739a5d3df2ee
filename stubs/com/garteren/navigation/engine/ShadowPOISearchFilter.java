// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of POISearchFilter. A filter is an engine object of its own and keeps the layer ids it is given.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.POISearchFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = POISearchFilter.class, isInAndroidSdk = false)
public class ShadowPOISearchFilter {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static int setLayerIDs(long filter, int[] ids) {
		EngineStore.set(filter, "layerIDs", ids.clone());
		return 0;
	}

	@Implementation
	protected static int[] getLayerIDs(long filter) {
		return EngineStore.get(filter, "layerIDs", new int[0]).clone();
	}
}
