// Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesNotAvailableException:
// thrown when Google Play services are not available; carries the ConnectionResult code.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

	public final int errorCode;

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
		this.errorCode = errorCode;
	}
}
