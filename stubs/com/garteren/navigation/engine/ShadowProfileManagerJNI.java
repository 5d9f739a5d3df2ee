// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// ProfileManagerJNI. The engine reads no profile files here, so its lists of profiles are empty, not missing.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.ProfileManagerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ProfileManagerJNI.class, isInAndroidSdk = false)
public class ShadowProfileManagerJNI {

	@Implementation
	protected static String[] getAvailableProfiles(long manager) {
		return EngineStore.get(manager, "profiles", new String[0]);
	}

	@Implementation
	protected static String[] getLocalizedProfileNames(long manager) {
		return EngineStore.get(manager, "localizedProfiles", new String[0]);
	}
}
