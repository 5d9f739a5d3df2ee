/*
 * Native entry points used by Registration, each taking the registration pointer first; registrate
 * may throw LicenseException.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.LicenseException;

public class RegistrationJNI {
	public static native void registrate(long jarg1, boolean force) throws LicenseException;
	public static native boolean isFleetNavigator(long jarg1);
	public static native long getLicenseFile(long jarg1);
	public static native int getTrialTimeLeft(long jarg1);
}
