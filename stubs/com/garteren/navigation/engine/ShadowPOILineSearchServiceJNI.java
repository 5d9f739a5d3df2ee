// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// POILineSearchServiceJNI. The stand-in has no map and so no POI layer: each layer name is not found (0xFFFF).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.POILineSearchServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = POILineSearchServiceJNI.class, isInAndroidSdk = false)
public class ShadowPOILineSearchServiceJNI {

	@Implementation
	protected static int getLayerID(long service, String layerName) {
		return 0xFFFF;
	}
}
