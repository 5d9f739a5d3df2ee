// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// SearchResultHistoryJNI. The history holds the address chosen so far, one search result for each part in the
// address's order: the country's (a result of no kind), the town, the street, the house number. A result added takes
// the place of its part and of the parts after it.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.SearchKind;
import com.garteren.navigation.segin.models.SearchResultHistoryJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = SearchResultHistoryJNI.class, isInAndroidSdk = false)
public class ShadowSearchResultHistoryJNI {

	/** The place of a result's part in an address: 0 country, 1 town, 2 street, 3 house number, 4 any other. */
	private static int level(long result) {
		final int kind = ShadowSearchResult.getKind(result);
		if (kind == SearchKind.ERROR.getId()) {
			return 0;
		} else if (kind == SearchKind.SDK_SK_STREETBYNAME.getId() || kind == SearchKind.SDK_SK_STREETBYNAME_SORTED.getId()) {
			return 2;
		} else if (kind == SearchKind.SDK_SK_HNR.getId()) {
			return 3;
		} else if (kind <= SearchKind.SDK_SK_TOWNBYPOSTCODE.getId() || kind == SearchKind.SDK_SK_NL6POSTCODE.getId()
				|| kind == SearchKind.SDK_SK_UK7POSTCODE.getId()) {
			return 1;
		}
		return 4;
	}

	/** The result of the history at the place {@code level} of the address, or 0. */
	static long atLevel(long history, int level) {
		for (Object result : EngineStore.items(history, "results")) {
			if (level((Long) result) == level) {
				return (Long) result;
			}
		}
		return 0;
	}

	@Implementation
	protected static void add(long history, long result) {
		if (result == 0) {
			return;
		}
		final List<Object> results = EngineStore.items(history, "results");
		EngineStore.clear(history, "results");
		for (Object kept : results) {
			if (level((Long) kept) < level(result)) {
				EngineStore.add(history, "results", kept);
			}
		}
		EngineStore.add(history, "results", result);
	}

	@Implementation
	protected static long size(long history) {
		return EngineStore.count(history, "results");
	}

	@Implementation
	protected static long at(long history, long index) {
		return index >= 0 && index < size(history) ? (Long) EngineStore.items(history, "results").get((int) index) : 0;
	}
}
