// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// GuidanceInfoServiceJNI. The guidance info service holds one navigation information object of its own.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.GuidanceInfoServiceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GuidanceInfoServiceJNI.class, isInAndroidSdk = false)
public class ShadowGuidanceInfoServiceJNI {

	@Implementation
	protected static long getNavigationInformation(long service) {
		return EngineStore.handle(service, "NavigationInformation");
	}

}
