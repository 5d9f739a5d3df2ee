// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// MapViewNavigationJNI. A map view is an engine object of its own and holds its car position (CCP); it draws nothing.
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
}
