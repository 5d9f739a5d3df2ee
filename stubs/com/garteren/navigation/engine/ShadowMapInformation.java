// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.MapInformation, as the SDK hands it out for an installed map (see ShadowNavigationSDK): it answers the
// map's countries it holds.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.MapInformation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MapInformation.class, isInAndroidSdk = false)
public class ShadowMapInformation {

	@Implementation
	protected static String getCountries(long mapInformation) {
		return EngineStore.get(mapInformation, "countries", "");
	}
}
