// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of TrafficSearchResult, a traffic message. It answers what the store holds for it (its description, category,
// delays, lengths, distance from the start, route index, whether it is on the route and relevant for routing); a
// message holding nothing is empty and not on the route.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.TrafficSearchResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TrafficSearchResult.class, isInAndroidSdk = false)
public class ShadowTrafficSearchResult {

	@Implementation
	protected static String getDescription(long message) {
		return EngineStore.get(message, "description", "");
	}

	@Implementation
	protected static int getCategory(long message) {
		return EngineStore.get(message, "category", 0);
	}

	@Implementation
	protected static int getDelay(long message) {
		return EngineStore.get(message, "delay", 0);
	}

	@Implementation
	protected static int getDelayOnRoute(long message) {
		return EngineStore.get(message, "delayOnRoute", 0);
	}

	@Implementation
	protected static int getDistanceFromStart(long message) {
		return EngineStore.get(message, "distanceFromStart", 0);
	}

	@Implementation
	protected static int getEventLength(long message) {
		return EngineStore.get(message, "eventLength", 0);
	}

	@Implementation
	protected static int getEventLengthOnRoute(long message) {
		return EngineStore.get(message, "eventLengthOnRoute", 0);
	}

	@Implementation
	protected static int getRouteIdx(long message) {
		return EngineStore.get(message, "routeIdx", 0);
	}

	@Implementation
	protected static boolean isOnRoute(long message) {
		return EngineStore.get(message, "onRoute", false);
	}

	@Implementation
	protected static boolean isRoutingRelevant(long message) {
		return EngineStore.get(message, "routingRelevant", false);
	}
}
