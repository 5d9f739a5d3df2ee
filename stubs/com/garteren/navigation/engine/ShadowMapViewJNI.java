// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the SDK's
// MapViewJNI. The map view keeps its centre, fix point and scale as they are set; before that its centre and fix point
// are positions of its own and its scale is 0. It draws nothing.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.MapViewJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapViewJNI.class, isInAndroidSdk = false)
public class ShadowMapViewJNI {

	@Implementation
	protected static long getCenter(long mapView) {
		return EngineStore.get(mapView, "center", EngineStore.handle(mapView, "Center"));
	}

	@Implementation
	protected static void setCenter(long mapView, long position, boolean synchronize) {
		EngineStore.set(mapView, "center", position);
	}

	@Implementation
	protected static long getFixPoint(long mapView) {
		return EngineStore.get(mapView, "fixPoint", EngineStore.handle(mapView, "FixPoint"));
	}

	@Implementation
	protected static void setFixPoint(long mapView, long position) {
		EngineStore.set(mapView, "fixPoint", position);
	}

	@Implementation
	protected static int getScale(long mapView) {
		return EngineStore.get(mapView, "scale", 0);
	}

	@Implementation
	protected static void setScale(long mapView, int scale) {
		EngineStore.set(mapView, "scale", scale);
	}
}
