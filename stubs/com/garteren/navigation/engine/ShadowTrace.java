// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.Trace, as the SDK hands out a route trace (see ShadowNavigationSDK): its points are an array of its own.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.Trace;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Trace.class, isInAndroidSdk = false)
public class ShadowTrace {

	@Implementation
	protected static long getPoints(long trace) {
		return EngineStore.handle(trace, "Points");
	}
}
