// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// CustomDataFieldJNI. A custom data field of a location keeps its name and format as the store holds them and the
// value it is given.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.addons.arrivalboard.CustomDataFieldJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CustomDataFieldJNI.class, isInAndroidSdk = false)
public class ShadowCustomDataFieldJNI {

	@Implementation
	protected static String getName(long field) {
		return EngineStore.get(field, "name", "");
	}

	@Implementation
	protected static String getFormat(long field) {
		return EngineStore.get(field, "format", "");
	}

	@Implementation
	protected static String getValue(long field) {
		return EngineStore.get(field, "value", "");
	}

	@Implementation
	protected static void setValue(long field, String value) {
		EngineStore.set(field, "value", value);
	}
}
