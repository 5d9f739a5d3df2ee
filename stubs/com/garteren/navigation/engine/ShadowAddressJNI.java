// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the arrival
// board's AddressJNI. Each new address is an engine object of its own; it answers the city, street, house number and
// post code it was given (empty until then).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.addons.arrivalboard.AddressJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AddressJNI.class, isInAndroidSdk = false)
public class ShadowAddressJNI {

	@Implementation
	protected static long newAddress() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static String getCity(long address) {
		return EngineStore.get(address, "city", "");
	}

	@Implementation
	protected static String getHouseNumber(long address) {
		return EngineStore.get(address, "houseNumber", "");
	}

	@Implementation
	protected static String getStreet(long address) {
		return EngineStore.get(address, "street", "");
	}

	@Implementation
	protected static String getPostCode(long address) {
		return EngineStore.get(address, "postCode", "");
	}
}
