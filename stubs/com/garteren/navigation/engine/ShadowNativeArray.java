// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the native
// part of sdk.NativeArray: an array holds the engine objects added to its "items", in their order.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.NativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(value = NativeArray.class, isInAndroidSdk = false)
public class ShadowNativeArray {

	@Implementation
	protected static int sizeJNI(long array) {
		return EngineStore.count(array, "items");
	}

	@Implementation
	protected static long getJNI(long array, int index) {
		final List<Object> items = EngineStore.items(array, "items");
		return index >= 0 && index < items.size() ? (Long) items.get(index) : 0;
	}
}
