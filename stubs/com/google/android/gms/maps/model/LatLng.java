// Stand-in for Google Play Services' com.google.android.gms.maps.model.LatLng:
// a geographic position in degrees, as a Place has it.
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
