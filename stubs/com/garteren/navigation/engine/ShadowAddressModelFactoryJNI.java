// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// AddressModelFactoryJNI. Each search model type and the search history are engine objects of their own; the factory's
// models keep their selections in its history (see ShadowSearchModelJNI). The factory keeps the current search model;
// the model to search in next is the one of the address part after those the history holds (town, street, house
// number; the current one while the history is empty), and a reset empties the history.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.AddressModelFactoryJNI;
import com.garteren.navigation.segin.models.SearchModelType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AddressModelFactoryJNI.class, isInAndroidSdk = false)
public class ShadowAddressModelFactoryJNI {

	@Implementation
	protected static long getSearchModelOfType(long factory, int type) {
		return ShadowSearchModelJNI.model(EngineStore.handle(factory, "SearchModel" + type), type, getSearchHistory(factory));
	}

	@Implementation
	protected static void setCurrentSearch(long factory, long model) {
		EngineStore.set(factory, "currentSearch", model);
	}

	@Implementation
	protected static long getCurrentSearchModel(long factory) {
		return EngineStore.get(factory, "currentSearch", 0L);
	}

	/** The models to search in next: that of the part after the history's last (the current one, with no history). */
	@Implementation
	protected static long[] getNextModel(long factory) {
		final long history = getSearchHistory(factory);
		final long current = getCurrentSearchModel(factory);
		if (ShadowSearchResultHistoryJNI.size(history) == 0) {
			return current == 0 ? new long[0] : new long[] {current};
		}
		final long last = ShadowSearchResultHistoryJNI.at(history, ShadowSearchResultHistoryJNI.size(history) - 1);
		for (SearchModelType type : new SearchModelType[] {SearchModelType.TOWN, SearchModelType.STREET, SearchModelType.HNR}) {
			if (ShadowSearchResultHistoryJNI.atLevel(history, type.getId()) == last) {
				return new long[] {getSearchModelOfType(factory, type.getId())};
			}
		}
		return new long[0];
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
