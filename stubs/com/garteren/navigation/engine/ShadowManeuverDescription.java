// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of ManeuverDescription, a manoeuvre of the route. It keeps the street name and whether it has sign-post info, as
// it is given them; a manoeuvre given nothing leads into no named street and has no sign post.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.ManeuverDescription;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ManeuverDescription.class, isInAndroidSdk = false)
public class ShadowManeuverDescription {

	@Implementation
	protected long createInstance() {
		return EngineStore.newHandle();
	}

	@Implementation
	protected static String getStreetName(long maneuver) {
		return EngineStore.get(maneuver, "streetName", "");
	}

	@Implementation
	protected static void setStreetName(long maneuver, String streetName) {
		EngineStore.set(maneuver, "streetName", streetName);
	}

	@Implementation
	protected static boolean hasSignPostInfo(long maneuver) {
		return EngineStore.get(maneuver, "hasSignPostInfo", false);
	}

	@Implementation
	protected static void setHasSignPostInfo(long maneuver, boolean available) {
		EngineStore.set(maneuver, "hasSignPostInfo", available);
	}
}
