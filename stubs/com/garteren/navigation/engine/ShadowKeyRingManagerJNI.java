// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// KeyRingManagerJNI. The keyring holds no valid licence: each question for valid items answers none.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.KeyRingManagerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = KeyRingManagerJNI.class, isInAndroidSdk = false)
public class ShadowKeyRingManagerJNI {

	@Implementation
	protected static long[] getAllValidKeyRingItems(long keyRing, String deviceId, int date) {
		return new long[0];
	}

	@Implementation
	protected static long[] getAllValidKeyRingItemsForFeatureVersionId(long keyRing, int featureVersionId, String deviceId, int date) {
		return new long[0];
	}

	@Implementation
	protected static long[] getAllValidNotEqualDeviceId(long keyRing, String deviceId) {
		return new long[0];
	}
}
