// Stand-in for Google Play Services' com.google.android.gms.common.GoogleApiAvailability:
// tells whether the Google Play services app is on the device, from the package manager.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

	/** The package of the Google Play services app. */
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	private GoogleApiAvailability() {
	}

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/**
	 * @return ConnectionResult.SUCCESS when the Google Play services app is installed and enabled,
	 *         SERVICE_MISSING when it isn't installed, SERVICE_DISABLED when it is disabled
	 */
	public int isGooglePlayServicesAvailable(Context context) {
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
		return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
	}
}
