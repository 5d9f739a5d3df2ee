// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of POISearchRequest. A request is an engine object of its own and keeps its text, position, radius and kind as they
// are set.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.POISearchRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = POISearchRequest.class, isInAndroidSdk = false)
public class ShadowPOISearchRequest {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static String getRequest(long request) {
		return EngineStore.get(request, "request", "");
	}

	@Implementation
	protected static void setRequest(long request, String value) {
		EngineStore.set(request, "request", value);
	}

	@Implementation
	protected static long getPosition(long request) {
		return EngineStore.get(request, "position", 0L);
	}

	@Implementation
	protected static void setPosition(long request, long position) {
		EngineStore.set(request, "position", position);
	}

	@Implementation
	protected static int getRadius(long request) {
		return EngineStore.get(request, "radius", 0);
	}

	@Implementation
	protected static void setRadius(long request, int radius) {
		EngineStore.set(request, "radius", radius);
	}

	@Implementation
	protected static int getKind(long request) {
		return EngineStore.get(request, "kind", 0);
	}

	@Implementation
	protected static void setKind(long request, int kind) {
		EngineStore.set(request, "kind", kind);
	}
}
