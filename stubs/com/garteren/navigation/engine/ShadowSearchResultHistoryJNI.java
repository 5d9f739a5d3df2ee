// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// SearchResultHistoryJNI. It counts the search results added to the history.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.SearchResultHistoryJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SearchResultHistoryJNI.class, isInAndroidSdk = false)
public class ShadowSearchResultHistoryJNI {

	@Implementation
	protected static void add(long history, long result) {
		EngineStore.add(history, "results", result);
	}

	@Implementation
	protected static long size(long history) {
		return EngineStore.count(history, "results");
	}
}
