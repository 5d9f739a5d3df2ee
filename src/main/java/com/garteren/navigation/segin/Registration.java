/*
 * Wraps a native registration object held as a raw pointer and forwards each query to
 * RegistrationJNI with that pointer. getLicenseFile keeps its last LicenseFile wrapper and returns
 * it again while the native side reports the same pointer.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.LicenseException;

public class Registration {
	private long jniCPtr;
	private boolean jniCMemOwn;

	public Registration(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(Registration obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	public int getTrialTimeLeft() {
		return RegistrationJNI.getTrialTimeLeft(jniCPtr);
	}

	private LicenseFile licenseFile;
	public LicenseFile getLicenseFile() {
		long lfileptr = RegistrationJNI.getLicenseFile(jniCPtr);
		// With no cached wrapper getCPtr yields 0, so a native pointer of 0 also returns here with
		// the null cache.
		if(LicenseFile.getCPtr(this.licenseFile) == lfileptr) return this.licenseFile;  // optimization
		if(lfileptr == 0) return null;
		this.licenseFile = new LicenseFile(lfileptr, false);
		return this.licenseFile;
	}

	public void registrate(boolean force) throws LicenseException {
		RegistrationJNI.registrate(jniCPtr, force);
	}

	public boolean isFleetNavigator() {
		return RegistrationJNI.isFleetNavigator(jniCPtr);
	}

}
