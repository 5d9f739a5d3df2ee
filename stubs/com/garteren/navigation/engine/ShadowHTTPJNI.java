// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of HTTPJNI's
// natives. The engine's result callback keeps the bytes a request streams to it, under the callback's user data.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.HTTPJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

@Implements(value = HTTPJNI.class, isInAndroidSdk = false)
public class ShadowHTTPJNI {

	@Implementation
	protected static long httpResultStream(long callback, long userData, byte[] data, int length) {
		synchronized (EngineStore.class) {
			EngineStore.set(userData, "httpResult", EngineStore.get(userData, "httpResult", "") + new String(data, 0, length, StandardCharsets.ISO_8859_1));
		}
		return length;
	}
}
