// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// MapViewNavigationJNI. A map view is an engine object of its own and holds its car position (CCP); it draws nothing.
// It keeps its auto modes (move, rotate, zoom, fix point) as they are set, all off until then; while auto-move is on,
// each drawing of the map centres it where the vehicle is (see ShadowSeginMapViewJNI).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.MapViewNavigationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapViewNavigationJNI.class, isInAndroidSdk = false)
public class ShadowMapViewNavigationJNI {

	@Implementation
	protected static long createMapView() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static long getCCP(long mapView) {
		return EngineStore.handle(mapView, "CCP");
	}

	@Implementation
	protected static boolean getAutoMoveMap(long mapView) {
		return EngineStore.get(mapView, "autoMoveMap", false);
	}

	@Implementation
	protected static void setAutoMoveMap(long mapView, boolean on) {
		EngineStore.set(mapView, "autoMoveMap", on);
	}

	@Implementation
	protected static boolean getAutoRotateMap(long mapView) {
		return EngineStore.get(mapView, "autoRotateMap", false);
	}

	@Implementation
	protected static void setAutoRotateMap(long mapView, boolean on) {
		EngineStore.set(mapView, "autoRotateMap", on);
	}

	@Implementation
	protected static boolean getAutoZoomMap(long mapView) {
		return EngineStore.get(mapView, "autoZoomMap", false);
	}

	@Implementation
	protected static void setAutoZoomMap(long mapView, boolean on) {
		EngineStore.set(mapView, "autoZoomMap", on);
	}

	@Implementation
	protected static boolean getAutoFixPoint(long mapView) {
		return EngineStore.get(mapView, "autoFixPoint", false);
	}

	@Implementation
	protected static void setAutoFixPoint(long mapView, boolean on) {
		EngineStore.set(mapView, "autoFixPoint", on);
	}
}
