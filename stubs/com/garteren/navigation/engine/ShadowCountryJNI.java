// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of CountryJNI.
// A country keeps the name and PTV country code it was given when its map was installed.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.CountryJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CountryJNI.class, isInAndroidSdk = false)
public class ShadowCountryJNI {

	@Implementation
	protected static String getName(long country) {
		return EngineStore.get(country, "name", "");
	}

	@Implementation
	protected static short getPtvCode(long country) {
		return EngineStore.get(country, "ptvCode", (short) 0);
	}
}
