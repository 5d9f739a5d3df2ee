// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of POISearchResult, a POI of the map data. It keeps its name, description, layer, positions and distances as they
// are set; a POI given none is unnamed and in no layer, its positions engine objects of its own.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.POISearchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = POISearchResult.class, isInAndroidSdk = false)
public class ShadowPOISearchResult {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static String getName(long poi) {
		return EngineStore.get(poi, "name", "");
	}

	@Implementation
	protected static void setName(long poi, String name) {
		EngineStore.set(poi, "name", name);
	}

	@Implementation
	protected static String getDescription(long poi) {
		return EngineStore.get(poi, "description", "");
	}

	@Implementation
	protected static void setDescription(long poi, String description) {
		EngineStore.set(poi, "description", description);
	}

	@Implementation
	protected static String getIconName(long poi) {
		return EngineStore.get(poi, "iconName", "");
	}

	@Implementation
	protected static int getLayerId(long poi) {
		return EngineStore.get(poi, "layerId", 0xFFFF);
	}

	@Implementation
	protected static void setLayerId(long poi, int layerId) {
		EngineStore.set(poi, "layerId", layerId);
	}

	@Implementation
	protected static long getPos(long poi) {
		return EngineStore.get(poi, "pos", EngineStore.handle(poi, "Pos"));
	}

	@Implementation
	protected static void setPos(long poi, long pos) {
		EngineStore.set(poi, "pos", pos);
	}

	@Implementation
	protected static long getPosLotPoint(long poi) {
		return EngineStore.get(poi, "posLotPoint", EngineStore.handle(poi, "PosLotPoint"));
	}

	@Implementation
	protected static void setPosLotPoint(long poi, long posLotPoint) {
		EngineStore.set(poi, "posLotPoint", posLotPoint);
	}

	@Implementation
	protected static int getDistance(long poi) {
		return EngineStore.get(poi, "distance", 0);
	}

	@Implementation
	protected static void setDistance(long poi, int distance) {
		EngineStore.set(poi, "distance", distance);
	}

	@Implementation
	protected static int getDistanceStartToLotPoint(long poi) {
		return EngineStore.get(poi, "distanceStartToLotPoint", 0);
	}

	@Implementation
	protected static void setDistanceStartToLotPoint(long poi, int distance) {
		EngineStore.set(poi, "distanceStartToLotPoint", distance);
	}

	@Implementation
	protected static int getDistanceLotPointToPOI(long poi) {
		return EngineStore.get(poi, "distanceLotPointToPOI", 0);
	}

	@Implementation
	protected static void setDistanceLotPointToPOI(long poi, int distance) {
		EngineStore.set(poi, "distanceLotPointToPOI", distance);
	}

	/** Copies what the POI {@code from} holds to {@code to}, as the engine copies a result into its result struct. */
	static void copy(long from, long to) {
		setName(to, getName(from));
		setDescription(to, getDescription(from));
		setLayerId(to, getLayerId(from));
		setPos(to, getPos(from));
		setPosLotPoint(to, getPosLotPoint(from));
		setDistance(to, getDistance(from));
		setDistanceStartToLotPoint(to, getDistanceStartToLotPoint(from));
		setDistanceLotPointToPOI(to, getDistanceLotPointToPOI(from));
	}
}
