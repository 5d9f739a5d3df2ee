// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of NavigationSDK. It keeps the metric it is given (0 kilometres, 1 miles (UK), 2 miles (US)); values given in metric
// units (length: m, or km as big unit; height: m; velocity: km/h; weight: t) are converted to that metric's units and
// named by their category. A distance is formatted as a plain number with its unit (the small unit below one big
// unit, else big units rounded to one decimal). The installed maps are the store's, each with the countries of its towns.
// Geocoding finds the town, street and house number of an address in the map data the store holds, inverse geocoding
// the nearest town and street. A POI layer is found by name and a POI search finds, as the POI search model does, the POIs of the
// map data the store holds (see ShadowPOILineSearchServiceJNI); each result is handed out in a result of its own whose
// data struct (as the Result stand-in hands it out, its "ResultStruct") holds the POI. While navigating, the route
// trace ahead runs straight from the vehicle through the remaining stations. Buddies and their alerts are kept (an id
// the engine doesn't know raises the SDK's exception), and an alert tells the navigation listeners at the engine's
// update when the vehicle comes within its radius or leaves it.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.BuddyAlertType;
import com.garteren.navigation.sdk.NavigationRuntimeException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POISearchResults;
import com.garteren.navigation.sdk.SDKErrorCode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@Implements(value = NavigationSDK.class, isInAndroidSdk = false)
public class ShadowNavigationSDK {

	/** By metric, then category (length, height, velocity, weight): the small and the big unit's name. */
	private static final String[][][] UNITS = {
			{{"m", "km"}, {"m", "m"}, {"km/h", "km/h"}, {"t", "t"}},
			{{"yd", "mi"}, {"ft", "ft"}, {"mph", "mph"}, {"t", "t"}},
			{{"ft", "mi"}, {"ft", "ft"}, {"mph", "mph"}, {"tn", "tn"}}};
	/** By metric, then category: how many small and big units make one metric unit. */
	private static final double[][][] FACTORS = {
			{{1, 1}, {1, 1}, {1, 1}, {1, 1}},
			{{1.0936133, 0.6213712}, {3.2808399, 3.2808399}, {0.6213712, 0.6213712}, {1, 1}},
			{{3.2808399, 0.6213712}, {3.2808399, 3.2808399}, {0.6213712, 0.6213712}, {1.1023113, 1.1023113}}};

	@Implementation
	protected static void setMetric(int metric) {
		EngineStore.set(0, "metric", metric);
	}

	@Implementation
	protected static int getMetric() {
		return EngineStore.get(0, "metric", 0);
	}

	@Implementation
	protected static String getLocalizedDistanceString(int distanceInMeters, boolean quantify, boolean allowNow, String nowString,
			char decimalSeparator) {
		final int length = NavigationSDK.UnitCategory.LENGTH.getId();
		final long tenths = Math.round(getLocalizedUnitValue(length, true, distanceInMeters / 1000.0) * 10);
		if (tenths < 10) {
			return Math.round(getLocalizedUnitValue(length, false, distanceInMeters)) + " " + getLocalizedUnitName(length, false);
		}
		return tenths / 10 + "" + decimalSeparator + tenths % 10 + " " + getLocalizedUnitName(length, true);
	}

	@Implementation
	protected static String getLocalizedUnitName(int unitCategory, boolean bigUnit) {
		return UNITS[getMetric()][unitCategory][bigUnit ? 1 : 0];
	}

	@Implementation
	protected static double getLocalizedUnitValue(int unitCategory, boolean bigUnit, double value) {
		return value * FACTORS[getMetric()][unitCategory][bigUnit ? 1 : 0];
	}

	/** The installed maps: those the store holds (EngineStore.addMap). */
	@Implementation
	protected static int getMapCount() {
		return EngineStore.count(0, "maps");
	}

	/**
	 * A map's information, in a result of its own: the countries of the map data's towns in its area, by the ISO 3166
	 * alpha-2 codes of the installed maps' countries (see ShadowSeginLocaleJNI), comma-separated, in lower case.
	 */
	@Implementation
	protected static long SDKGetMapInformationJNI(int mapIdx) {
		final long result = EngineStore.newHandle();
		final int[] area = (int[]) EngineStore.items(0, "maps").get(mapIdx);
		final Set<String> countries = new LinkedHashSet<>();
		for (Object town : EngineStore.items(0, "towns")) {
			if (ShadowMapServiceJNI.lies(EngineStore.get((Long) town, "position", 0L), area)) {
				final long country = ShadowSeginLocaleJNI.country(String.valueOf((int) EngineStore.get((Long) town, "cc", 0)));
				countries.add(EngineStore.get(country, "iso3166a2", "").toLowerCase(Locale.ROOT));
			}
		}
		EngineStore.set(EngineStore.handle(result, "ResultStruct"), "countries", String.join(",", countries));
		return result;
	}

	/**
	 * Geocoding, in a result of its own: the address of the map data's first town of the address's country (by any of
	 * its codes) whose postcode or name is the address's, case aside, with the town's street and that street's house
	 * number named in the address where the map data hold them, at the position of the most exact of them; where no
	 * town matches, an error and no address.
	 */
	@Implementation
	protected static long SDKGeoCodeJNI(long address) {
		return geoCode(ShadowAddress.getCc(address), ShadowAddress.getPostcode(address), ShadowAddress.getTown(address),
				ShadowAddress.getStreet(address), ShadowAddress.getHnr(address));
	}

	static long geoCode(String cc, String postcode, String townName, String streetName, String houseNumber) {
		final long result = EngineStore.newHandle();
		final short country = ShadowCountryJNI.getPtvCode(ShadowSeginLocaleJNI.country(cc));
		for (Object found : EngineStore.items(0, "towns")) {
			final long town = (Long) found;
			if (country != 0 && (int) EngineStore.get(town, "cc", 0) == country
					&& (is(EngineStore.get(town, "postcode", ""), postcode) || is(name(town), townName))) {
				final long street = named(EngineStore.items(town, "places"), streetName);
				found(result, town, street, street == 0 ? 0 : named(EngineStore.items(street, "places"), houseNumber));
				return result;
			}
		}
		EngineStore.set(result, "error", (long) SDKErrorCode.NoResultFound.getId());
		return result;
	}

	/**
	 * Inverse geocoding, in a result of its own: the address of the map data's town nearest to the position (its country
	 * code, postcode and name) and of that town's street nearest to it, at the position of the nearest of them; where no
	 * map covers the position, or the map data hold no town, an error and no address.
	 */
	@Implementation
	protected static long SDKInverseGeoCodeJNI(long position) {
		final long result = EngineStore.newHandle();
		final long town = nearest(EngineStore.items(0, "towns"), position);
		if (!ShadowMapServiceJNI.isPositionInAnyMap(0, position) || town == 0) {
			EngineStore.set(result, "error", (long) SDKErrorCode.PositionOutOfMap.getId());
			return result;
		}
		found(result, town, nearest(EngineStore.items(town, "places"), position), 0);
		return result;
	}

	/**
	 * Keeps in the result, with no error, the address of the map data's town, street and house number (0: none; the
	 * town's PTV country code as text) and the position of the most exact of them.
	 */
	private static void found(long result, long town, long street, long house) {
		final long address = EngineStore.newHandle();
		EngineStore.set(address, "cc", String.valueOf((int) EngineStore.get(town, "cc", 0)));
		EngineStore.set(address, "postcode", EngineStore.get(town, "postcode", ""));
		EngineStore.set(address, "town", name(town));
		EngineStore.set(address, "street", name(street));
		EngineStore.set(address, "hnr", name(house));
		EngineStore.set(result, "address", address);
		EngineStore.set(result, "position", EngineStore.get(house != 0 ? house : street != 0 ? street : town, "position", 0L));
		EngineStore.set(result, "error", (long) SDKErrorCode.Ok.getId());
	}

	/** The name of a place of the map data; empty for none (0). */
	private static String name(long place) {
		return place == 0 ? "" : EngineStore.get(place, "name", "");
	}

	/** Whether a name or postcode of the map data is the one given, case aside. */
	private static boolean is(String stored, String given) {
		return !stored.isEmpty() && stored.equalsIgnoreCase(given);
	}

	/** The first of the places of the map data with the name given, or 0 where there is none. */
	private static long named(List<Object> places, String name) {
		for (Object place : places) {
			if (is(name((Long) place), name)) {
				return (Long) place;
			}
		}
		return 0;
	}

	/** A geocoding result: its address, its position and its error code. */
	@Implementation
	protected static long[] SDKGetGeoCodeResultJNI(long result) {
		return new long[] {EngineStore.get(result, "address", 0L), EngineStore.get(result, "position", 0L),
				EngineStore.get(result, "error", (long) SDKErrorCode.NoResultFound.getId())};
	}

	/** The place of the map data nearest to the position, or 0 where there is none. */
	private static long nearest(List<Object> places, long position) {
		long nearest = 0;
		double distance = Double.MAX_VALUE;
		for (Object place : places) {
			final long at = EngineStore.get((Long) place, "position", 0L);
			final double to = Math.hypot(ShadowPosition.getX(at) - ShadowPosition.getX(position), ShadowPosition.getY(at) - ShadowPosition.getY(position));
			if (to < distance) {
				nearest = (Long) place;
				distance = to;
			}
		}
		return nearest;
	}

	/**
	 * The route trace ahead, in a result of its own: while navigating, from the vehicle's current position through the
	 * remaining stations (only to the next where asked), as the stand-in has no road geometry; else no points.
	 */
	@Implementation
	protected static long SDKGetRouteTraceAheadJNI(boolean onlyToNextStation) {
		final long kernel = ShadowKernelJNI.getInstance();
		final long service = ShadowKernelJNI.getNavigationService(kernel);
		final long result = EngineStore.newHandle();
		final long points = ShadowTrace.getPoints(EngineStore.handle(result, "ResultStruct"));
		if (!ShadowNavigationServiceJNI.isTrackingMode(service)) {
			EngineStore.add(points, "items", ShadowGPSData.getGPSPositionMerc(ShadowGPSServiceJNI.getCurrentGPSPos(ShadowKernelJNI.getGPSService(kernel))));
			final int stations = ShadowNavigationServiceJNI.getNumberOfRemainingTargetStations(service);
			for (int i = 0; i < (onlyToNextStation ? Math.min(1, stations) : stations); i++) {
				EngineStore.add(points, "items", ShadowStationJNI.getPosition(ShadowNavigationServiceJNI.getRemainingTargetAt(service, i)));
			}
		}
		return result;
	}

	/** A buddy, of its own id (from 1); it keeps the position it is given (0 until then). */
	@Implementation
	protected static int createBuddy(String name, String address) {
		final int id = EngineStore.get(0, "buddyIds", 0) + 1;
		EngineStore.set(0, "buddyIds", id);
		buddies().put(id, 0L);
		return id;
	}

	@Implementation
	protected static void positionBuddy(int buddyId, long position) {
		known(buddies().containsKey(buddyId), "buddy " + buddyId);
		buddies().put(buddyId, ShadowPosition.position(ShadowPosition.getX(position), ShadowPosition.getY(position)));
	}

	@Implementation
	protected static void deleteBuddy(int buddyId) {
		known(buddies().remove(buddyId) != null, "buddy " + buddyId);
		alerts().values().removeIf(alert -> alert[0] == buddyId);
	}

	/** An alert on a buddy, of its own id (from 1): its buddy, radius, type and whether the vehicle was within it. */
	@Implementation
	protected static int addBuddyAlert(int buddyId, int radius, int alertType) {
		known(buddies().containsKey(buddyId), "buddy " + buddyId);
		final int id = EngineStore.get(0, "buddyAlertIds", 0) + 1;
		EngineStore.set(0, "buddyAlertIds", id);
		alerts().put(id, new int[] {buddyId, radius, alertType, 0});
		return id;
	}

	@Implementation
	protected static int deleteBuddyAlert(int buddyId, int alertId) {
		final int[] alert = alerts().get(alertId);
		known(alert != null && alert[0] == buddyId, "alert " + alertId + " of buddy " + buddyId);
		alerts().remove(alertId);
		return SDKErrorCode.Ok.getId();
	}

	/** The SDK's exception (an invalid parameter) where the engine doesn't know the buddy or alert named. */
	private static void known(boolean known, String named) {
		if (!known) {
			throw new NavigationRuntimeException("Unknown " + named, SDKErrorCode.InvalidParameter.getId());
		}
	}

	/**
	 * At the engine's update, with the vehicle's position: an alert tells the navigation listeners (its type and id) when
	 * the vehicle comes within its radius of its buddy (In) or leaves it (Out).
	 */
	static void checkBuddyAlerts(long vehicle) {
		for (Map.Entry<Integer, int[]> alert : alerts().entrySet()) {
			final long buddy = buddies().getOrDefault(alert.getValue()[0], 0L);
			final int within = buddy != 0 && ShadowPosition.distance(buddy, vehicle) <= alert.getValue()[1] ? 1 : 0;
			if (within != alert.getValue()[3]) {
				alert.getValue()[3] = within;
				if (alert.getValue()[2] == (within == 1 ? BuddyAlertType.In : BuddyAlertType.Out).getId()) {
					ShadowGuidanceInfoServiceJNI.buddyAlert(alert.getValue()[2], alert.getKey());
				}
			}
		}
	}

	private static Map<Integer, Long> buddies() {
		return EngineStore.map(0, "buddies");
	}

	private static Map<Integer, int[]> alerts() {
		return EngineStore.map(0, "buddyAlerts");
	}

	@Implementation
	protected static int getPOILayerByName(String layerName) {
		return ShadowPOILineSearchServiceJNI.getLayerID(0, layerName);
	}

	@Implementation
	protected static POISearchResults SDKSearchPOIJNI(int layerId, long request, int maxSearchResult) throws Exception {
		final long search = EngineStore.newHandle();
		final List<Long> found = ShadowPOILineSearchServiceJNI.find(layerId, ShadowPOISearchRequest.getRequest(request),
				ShadowPOISearchRequest.getPosition(request), ShadowPOISearchRequest.getRadius(request));
		for (long poi : found.subList(0, Math.min(found.size(), maxSearchResult))) {
			EngineStore.add(search, "results", poi);
		}
		final Constructor<POISearchResults> results = POISearchResults.class.getDeclaredConstructor(int.class, int.class, int.class);
		results.setAccessible(true);
		return results.newInstance((int) search, EngineStore.count(search, "results"), 0);
	}

	@Implementation
	protected static long SDKGetPOIResultJNI(long search, long index) {
		final List<Object> found = EngineStore.items(search, "results");
		if (index < 0 || index >= found.size()) {
			return 0;
		}
		final long result = EngineStore.newHandle();
		ShadowPOISearchResult.copy((Long) found.get((int) index), EngineStore.handle(result, "ResultStruct"));
		return result;
	}

	@Implementation
	protected static void destroyPOISearchResult(long search) {
		EngineStore.clear(search, "results");
	}
}
