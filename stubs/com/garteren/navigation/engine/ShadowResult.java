// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.Result. Each new result is an engine object of its own and holds its data struct, an engine object of
// its own too.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.Result;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Result.class, isInAndroidSdk = false)
public class ShadowResult {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static long getAddressOfResultStruct(long result) {
		return EngineStore.handle(result, "ResultStruct");
	}
}
