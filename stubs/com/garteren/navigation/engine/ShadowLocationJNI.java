// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of LocationJNI.
// A location (an arrival board) is an engine object of its own that holds what the store holds for it: its name,
// location id, position and custom data fields ("customDataFields", an array of field handles); its address is an
// engine object of its own.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.addons.arrivalboard.LocationJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = LocationJNI.class, isInAndroidSdk = false)
public class ShadowLocationJNI {

	@Implementation
	protected static long newLocation() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static String getName(long location) {
		return EngineStore.get(location, "name", "");
	}

	@Implementation
	protected static String getLocationId(long location) {
		return EngineStore.get(location, "locationId", "");
	}

	@Implementation
	protected static long getAddress(long location) {
		return EngineStore.handle(location, "Address");
	}

	@Implementation
	protected static long getPosition(long location) {
		return EngineStore.get(location, "position", EngineStore.handle(location, "Position"));
	}

	@Implementation
	protected static int countCustomDataFields(long location) {
		return fields(location).length;
	}

	@Implementation
	protected static long getCustomDataField(long location, int index) {
		return index >= 0 && index < countCustomDataFields(location) ? fields(location)[index] : 0;
	}

	private static long[] fields(long location) {
		return EngineStore.get(location, "customDataFields", new long[0]);
	}
}
