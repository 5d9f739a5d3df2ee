// Stand-in for Google Play Services' com.google.android.gms.location.places.Place:
// a place the picker returns, with the members GoogleSearchActivity reads.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface Place {

	int TYPE_ROUTE = 1020;
	int TYPE_STREET_ADDRESS = 1021;

	CharSequence getName();

	CharSequence getAddress();

	LatLng getLatLng();

	/** @return the TYPE_ values of the place */
	List<Integer> getPlaceTypes();
}
