// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// RegistrationJNI. This device has no valid licence: the registration refuses it, no trial is left, no licence file.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.RegistrationJNI;
import com.garteren.navigation.segin.exception.LicenseException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = RegistrationJNI.class, isInAndroidSdk = false)
public class ShadowRegistrationJNI {

	@Implementation
	protected static void registrate(long registration, boolean force) throws LicenseException {
		throw new LicenseException(ErrorCode.ERR_LICENSE_INVALID.getId(), "no valid licence");
	}
}
