// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of RouteInformation, the facts of a calculated route. It keeps the length, duration, toll and restrictions it is
// given; a route given none has no toll and no restriction.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.RouteInformation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RouteInformation.class, isInAndroidSdk = false)
public class ShadowRouteInformation {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static long getLength(long route) {
		return EngineStore.get(route, "length", 0L);
	}

	@Implementation
	protected static void setLength(long route, long length) {
		EngineStore.set(route, "length", length);
	}

	@Implementation
	protected static long getDuration(long route) {
		return EngineStore.get(route, "duration", 0L);
	}

	@Implementation
	protected static void setDuration(long route, long duration) {
		EngineStore.set(route, "duration", duration);
	}

	@Implementation
	protected static long getTollInformation(long route) {
		return EngineStore.get(route, "tollInformation", 0L);
	}

	@Implementation
	protected static void setTollInformation(long route, long tollInformation) {
		EngineStore.set(route, "tollInformation", tollInformation);
	}

	@Implementation
	protected static boolean hasRestrictionsOnRoute(long route) {
		return EngineStore.get(route, "restrictionsOnRoute", false);
	}

	@Implementation
	protected static void setRestrictionsOnRoute(long route, boolean restriction) {
		EngineStore.set(route, "restrictionsOnRoute", restriction);
	}
}
