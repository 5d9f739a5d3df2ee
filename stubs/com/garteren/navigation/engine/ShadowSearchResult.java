// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.SearchResult. Each new search result is an engine object of its own; a result keeps its name, kind,
// country code and position (a position of its own until one is set). The places of the map data (EngineStore.addTown,
// addPlace) are the results the address search models find.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SearchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SearchResult.class, isInAndroidSdk = false)
public class ShadowSearchResult {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static int getKind(long result) {
		return EngineStore.get(result, "kind", 0);
	}

	@Implementation
	protected static void setKind(long result, int kind) {
		EngineStore.set(result, "kind", kind);
	}

	@Implementation
	protected static String getName(long result) {
		return EngineStore.get(result, "name", "");
	}

	@Implementation
	protected static void setName(long result, String name) {
		EngineStore.set(result, "name", name);
	}

	@Implementation
	protected static int getCC(long result) {
		return EngineStore.get(result, "cc", 0);
	}

	@Implementation
	protected static void setCC(long result, int countryCode) {
		EngineStore.set(result, "cc", countryCode);
	}

	@Implementation
	protected static long getPosition(long result) {
		return EngineStore.get(result, "position", EngineStore.handle(result, "Position"));
	}

	@Implementation
	protected static void setPosition(long result, Position position) {
		EngineStore.set(result, "position", Position.getCPtr(position));
	}
}
