// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of NavigationInformation, the guidance info of the current position. It keeps the street name it is given; the
// country code is 0 (none) as no position is matched to a map.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.NavigationInformation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NavigationInformation.class, isInAndroidSdk = false)
public class ShadowNavigationInformation {

	@Implementation
	protected static int getCountryCode(long info) {
		return EngineStore.get(info, "countryCode", 0);
	}

	@Implementation
	protected static String getCurrentStreetName(long info) {
		return EngineStore.get(info, "currentStreetName", "");
	}

	@Implementation
	protected static void setCurrentStreetName(long info, String currentStreetName) {
		EngineStore.set(info, "currentStreetName", currentStreetName);
	}
}
