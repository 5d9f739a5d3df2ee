// Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesRepairableException:
// the exception for Google Play services the user could repair. This stand-in repairs nothing,
// so it is declared by PlaceAutocomplete.IntentBuilder.build but never thrown.
package com.google.android.gms.common;

/**
 * Unlike the real class, this stub holds no status code or repair intent.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
