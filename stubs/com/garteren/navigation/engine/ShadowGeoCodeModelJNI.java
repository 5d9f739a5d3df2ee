// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// GeoCodeModelJNI. A search geocodes the address as the SDK's geocoding does (see ShadowNavigationSDK), whatever form
// its country code has, keeps the position and address found and reports to its observer on the main thread, once
// the search's caller is done: no error where the address is found, else an unknown one.
package com.garteren.navigation.engine;

import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.sdk.SDKErrorCode;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.models.GeoCodeModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GeoCodeModelJNI.class, isInAndroidSdk = false)
public class ShadowGeoCodeModelJNI {

	@Implementation
	protected static void search(long model, String countryCode, boolean usePTVStatus, String zipCode, String city, String street,
			String houseNr, long observer) {
		found(model, ShadowNavigationSDK.geoCode(countryCode, zipCode, city, street, houseNr), observer);
	}

	/** Keeps the geocoding result as the model's and reports to the observer whether it was found. */
	static void found(long model, long result, long observer) {
		EngineStore.set(model, "result", result);
		final boolean found = EngineStore.get(result, "error", 0L) == SDKErrorCode.Ok.getId();
		new Handler(Looper.getMainLooper()).post(
				() -> ShadowProcessObserverJNI.finished(observer, found ? ErrorCode.ERR_NONE : ErrorCode.ERR_UNKNOWN, 0));
	}

	@Implementation
	protected static long getPositionResult(long model) {
		return EngineStore.get(EngineStore.get(model, "result", 0L), "position", 0L);
	}

	@Implementation
	protected static long getAddressResult(long model) {
		return EngineStore.get(EngineStore.get(model, "result", 0L), "address", 0L);
	}
}
