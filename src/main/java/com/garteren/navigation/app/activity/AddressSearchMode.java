/*
 * Lists what a chosen destination is meant for, and lets the mode travel between screens in a
 * Parcel as its ordinal.
 */
package com.garteren.navigation.app.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the chosen destination is meant for. Handed from screen to screen
 * under the key "ADDRESS_SEARCH_MODE".
 */
public enum AddressSearchMode implements Parcelable {
	normalDestinationMode,
	routeAddDestination,
	routeEditDestination,
	defineFavoriteDestination,
	defineHomeDestination,
	defineOfficeDestination;

	public static final Parcelable.Creator<AddressSearchMode> CREATOR = new Parcelable.Creator<AddressSearchMode>() {
		public AddressSearchMode createFromParcel(Parcel in) {
			// The int read back indexes values(), so it must be an ordinal written by
			// writeToParcel; any other number throws ArrayIndexOutOfBoundsException.
			return AddressSearchMode.values()[in.readInt()];
		}

		public AddressSearchMode[] newArray(int size) {
			return new AddressSearchMode[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
	}
}
