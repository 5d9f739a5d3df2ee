// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.Address, as the SDK's inverse geocoding hands one out (see ShadowNavigationSDK): it answers the country
// code, postcode, town and street it holds (empty where it holds none).
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.Address;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Address.class, isInAndroidSdk = false)
public class ShadowAddress {

	@Implementation
	protected static String getCc(long address) {
		return EngineStore.get(address, "cc", "");
	}

	@Implementation
	protected static String getPostcode(long address) {
		return EngineStore.get(address, "postcode", "");
	}

	@Implementation
	protected static String getTown(long address) {
		return EngineStore.get(address, "town", "");
	}

	@Implementation
	protected static String getStreet(long address) {
		return EngineStore.get(address, "street", "");
	}
}
