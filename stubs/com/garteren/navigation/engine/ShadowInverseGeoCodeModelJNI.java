// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// InverseGeoCodeModelJNI. A search inverse geocodes the position as the SDK's inverse geocoding does (see
// ShadowNavigationSDK), and keeps and reports what it found as the geocoding model does (see ShadowGeoCodeModelJNI).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.InverseGeoCodeModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = InverseGeoCodeModelJNI.class, isInAndroidSdk = false)
public class ShadowInverseGeoCodeModelJNI {

	@Implementation
	protected static void search(long model, long position, long observer) {
		ShadowGeoCodeModelJNI.found(model, ShadowNavigationSDK.SDKInverseGeoCodeJNI(position), observer);
	}

	@Implementation
	protected static long getPositionResult(long model) {
		return ShadowGeoCodeModelJNI.getPositionResult(model);
	}

	@Implementation
	protected static long getAddressResult(long model) {
		return ShadowGeoCodeModelJNI.getAddressResult(model);
	}
}
