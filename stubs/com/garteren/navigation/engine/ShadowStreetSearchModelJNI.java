// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// StreetSearchModelJNI. A street search model searches the streets of a town in the map data (see
// ShadowSearchModelJNI).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.SearchModelType;
import com.garteren.navigation.segin.models.StreetSearchModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = StreetSearchModelJNI.class, isInAndroidSdk = false)
public class ShadowStreetSearchModelJNI {

	@Implementation
	protected static long newStreetSearchModel() {
		return ShadowSearchModelJNI.model(EngineStore.newHandle(), SearchModelType.STREET.getId(), 0);
	}

	@Implementation
	protected static void search(long model, String street, long townResult, long observer) {
		ShadowSearchModelJNI.search(model, street, townResult, 0, observer);
	}

	@Implementation
	protected static void writeSelection(long model, long townResult, long streetResult) {
		ShadowSearchModelJNI.select(model, streetResult);
	}
}
