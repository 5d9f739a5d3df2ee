// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// HouseNrSearchModelJNI. A house number search model searches the house numbers of a street in the map data (see
// ShadowSearchModelJNI).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.HouseNrSearchModelJNI;
import com.garteren.navigation.segin.models.SearchModelType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = HouseNrSearchModelJNI.class, isInAndroidSdk = false)
public class ShadowHouseNrSearchModelJNI {

	@Implementation
	protected static long newHouseNrSearchModel() {
		return ShadowSearchModelJNI.model(EngineStore.newHandle(), SearchModelType.HNR.getId(), 0);
	}

	@Implementation
	protected static void search(long model, String houseNr, long townResult, long streetResult, long observer) {
		ShadowSearchModelJNI.search(model, houseNr, streetResult, 0, observer);
	}

	@Implementation
	protected static void writeSelection(long model, long townResult, long streetResult, long houseNrResult) {
		ShadowSearchModelJNI.select(model, houseNrResult);
	}
}
