// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.Address. Each new address is an engine object of its own, as the SDK's geocoding and inverse geocoding hand
// one out (see ShadowNavigationSDK): it keeps the country code, postcode, town, street and house number it is given and
// answers them (empty where it holds none).
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.Address;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Address.class, isInAndroidSdk = false)
public class ShadowAddress {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static String getCc(long address) {
		return EngineStore.get(address, "cc", "");
	}

	@Implementation
	protected static void setCc(long address, String cc) {
		EngineStore.set(address, "cc", cc);
	}

	@Implementation
	protected static String getPostcode(long address) {
		return EngineStore.get(address, "postcode", "");
	}

	@Implementation
	protected static void setPostcode(long address, String postcode) {
		EngineStore.set(address, "postcode", postcode);
	}

	@Implementation
	protected static String getTown(long address) {
		return EngineStore.get(address, "town", "");
	}

	@Implementation
	protected static void setTown(long address, String town) {
		EngineStore.set(address, "town", town);
	}

	@Implementation
	protected static String getStreet(long address) {
		return EngineStore.get(address, "street", "");
	}

	@Implementation
	protected static void setStreet(long address, String street) {
		EngineStore.set(address, "street", street);
	}

	@Implementation
	protected static String getHnr(long address) {
		return EngineStore.get(address, "hnr", "");
	}

	@Implementation
	protected static void setHnr(long address, String hnr) {
		EngineStore.set(address, "hnr", hnr);
	}
}
