// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// TownSearchModelJNI. A town search model searches the towns of a country in the map data (see ShadowSearchModelJNI).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.SearchModelType;
import com.garteren.navigation.segin.models.TownSearchModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TownSearchModelJNI.class, isInAndroidSdk = false)
public class ShadowTownSearchModelJNI {

	@Implementation
	protected static long newTownSearchModel() {
		return ShadowSearchModelJNI.model(EngineStore.newHandle(), SearchModelType.TOWN.getId(), 0);
	}

	@Implementation
	protected static void search(long model, String town, short countryCode, long observer) {
		ShadowSearchModelJNI.search(model, town, 0, countryCode, observer);
	}

	@Implementation
	protected static void writeSelection(long model, long townResult, short countryCode) {
		ShadowSearchModelJNI.select(model, townResult);
	}
}
