// Stand-in for Google Play Services' com.google.android.gms.location.places.internal.PlaceEntity:
// the Parcelable Place that the picker's result intent carries.
package com.google.android.gms.location.places.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only a name, address, position and place types, while the library's PlaceEntity also
 * carries an id, phone number, rating, price level, website and viewport.
 */
public final class PlaceEntity implements Place, Parcelable {

	private final CharSequence name;
	private final CharSequence address;
	private final LatLng latLng;
	private final List<Integer> placeTypes;

	public PlaceEntity(CharSequence name, CharSequence address, LatLng latLng, List<Integer> placeTypes) {
		this.name = name;
		this.address = address;
		this.latLng = latLng;
		this.placeTypes = placeTypes;
	}

	@Override
	public CharSequence getName() {
		return name;
	}

	@Override
	public CharSequence getAddress() {
		return address;
	}

	@Override
	public LatLng getLatLng() {
		return latLng;
	}

	@Override
	public List<Integer> getPlaceTypes() {
		return placeTypes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		TextUtils.writeToParcel(name, dest, flags);
		TextUtils.writeToParcel(address, dest, flags);
		dest.writeDouble(latLng.latitude);
		dest.writeDouble(latLng.longitude);
		dest.writeList(placeTypes);
	}

	public static final Creator<PlaceEntity> CREATOR = new Creator<PlaceEntity>() {
		@Override
		public PlaceEntity createFromParcel(Parcel source) {
			CharSequence name = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
			CharSequence address = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
			LatLng latLng = new LatLng(source.readDouble(), source.readDouble());
			List<Integer> placeTypes = new ArrayList<Integer>();
			source.readList(placeTypes, Integer.class.getClassLoader(), Integer.class);
			return new PlaceEntity(name, address, latLng, placeTypes);
		}

		@Override
		public PlaceEntity[] newArray(int size) {
			return new PlaceEntity[size];
		}
	};
}
