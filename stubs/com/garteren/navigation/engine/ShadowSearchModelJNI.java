// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// SearchModelJNI, the address search models' common part. A search model is of one type (town, street or house
// number) and belongs to the search history of the factory that hands it out. It searches the map data that the store
// holds for it (EngineStore.addTown, addPlace): the towns of a country (of every country for the code 0) whose names or
// postcodes, the streets of a town and the house numbers of a street whose names begin with the text searched for, case aside; it
// keeps what it found as its results, each of the model's own kind, and reports the end of the search to its observer.
// A selection (setSelectedIndex, writeSelection) is kept in the search history, at the place of its address part.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.SearchKind;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.models.SearchModelJNI;
import com.garteren.navigation.segin.models.SearchModelType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

@Implements(value = SearchModelJNI.class, isInAndroidSdk = false)
public class ShadowSearchModelJNI {

	/** The kind of the results of each model type: town, street, house number. */
	private static final SearchKind[] KINDS = {SearchKind.SDK_SK_TOWNBYNAME, SearchKind.SDK_SK_STREETBYNAME, SearchKind.SDK_SK_HNR};

	/** A search model of the type, kept in the search history {@code history} (0: none). */
	static long model(long model, int type, long history) {
		EngineStore.set(model, "type", type);
		EngineStore.set(model, "history", history);
		return model;
	}

	/**
	 * Searches the places of the model's part in {@code in} (a town's streets, a street's house numbers; for a town
	 * search, the towns of the country {@code countryCode}) whose names (or, for towns, postcodes)
	 * begin with {@code search}, keeps them as the model's results and reports to the observer.
	 */
	static void search(long model, String search, long in, int countryCode, long observer) {
		EngineStore.set(model, "request", search);
		EngineStore.clear(model, "results");
		final String begin = search.toLowerCase(Locale.ROOT);
		final boolean towns = getType(model) == SearchModelType.TOWN.getId();
		for (Object found : towns ? EngineStore.items(0, "towns") : EngineStore.items(in, "places")) {
			final long place = (Long) found;
			if ((ShadowSearchResult.getName(place).toLowerCase(Locale.ROOT).startsWith(begin)
					|| towns && EngineStore.get(place, "postcode", "").startsWith(begin))
					&& (!towns || countryCode == 0 || ShadowSearchResult.getCC(place) == countryCode)) {
				ShadowSearchResult.setKind(place, KINDS[getType(model)].getId());
				EngineStore.add(model, "results", place);
			}
		}
		ShadowProcessObserverJNI.finished(observer, ErrorCode.ERR_NONE, 0);
	}

	/** Keeps the result as the selection of the model's address part in the model's search history. */
	static void select(long model, long result) {
		final long history = EngineStore.get(model, "history", 0L);
		if (history != 0 && result != 0) {
			ShadowSearchResultHistoryJNI.add(history, result);
		}
	}

	/** Searches the part of the model in the address that the history holds so far. */
	@Implementation
	protected static void search(long model, String search, long history, long observer) {
		final int type = getType(model);
		final long in = type == 0 ? 0 : ShadowSearchResultHistoryJNI.atLevel(history, type);
		search(model, search, in, ShadowSearchResult.getCC(ShadowSearchResultHistoryJNI.atLevel(history, 0)), observer);
	}

	@Implementation
	protected static String getRequest(long model) {
		return EngineStore.get(model, "request", "");
	}

	@Implementation
	protected static int count(long model) {
		return EngineStore.count(model, "results");
	}

	@Implementation
	protected static long getResult(long model, int position) {
		return position >= 0 && position < count(model) ? (Long) EngineStore.items(model, "results").get(position) : 0;
	}

	@Implementation
	protected static void deleteSearchResult(long model) {
		EngineStore.clear(model, "results");
	}

	@Implementation
	protected static int getType(long model) {
		return EngineStore.get(model, "type", SearchModelType.TOWN.getId());
	}

	@Implementation
	protected static int getSelectedIndex(long model) {
		return EngineStore.get(model, "selected", -1);
	}

	@Implementation
	protected static void setSelectedIndex(long model, int index) {
		EngineStore.set(model, "selected", index);
		select(model, getResult(model, index));
	}

	@Implementation
	protected static void writeSelection(long model, long history) {
		if (history != 0) {
			ShadowSearchResultHistoryJNI.add(history, getResult(model, getSelectedIndex(model)));
		}
	}
}
