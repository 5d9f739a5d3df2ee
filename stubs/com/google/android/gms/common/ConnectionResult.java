// Stand-in for Google Play Services' com.google.android.gms.common.ConnectionResult:
// the status codes GoogleApiAvailability answers with.
package com.google.android.gms.common;

public class ConnectionResult {

	/** Google Play services are installed and enabled. */
	public static final int SUCCESS = 0;
	/** Google Play services are not installed on the device. */
	public static final int SERVICE_MISSING = 1;
	/** Google Play services are installed but disabled. */
	public static final int SERVICE_DISABLED = 3;
}
