/*
 * Defines two favorites-list modes that cross a Parcel as their ordinal, written by writeToParcel
 * and read back by CREATOR.
 */
package com.garteren.navigation.app.activity;

import android.os.Parcel;
import android.os.Parcelable;

public enum FavoritesMode implements Parcelable  {
	favoriteDestinations,
	previousDestinations;
	
	public static final String BUNDLE_KEY = "FAVORITES_MODE";

    public static final Parcelable.Creator<FavoritesMode> CREATOR = new Parcelable.Creator<FavoritesMode>() {
        public FavoritesMode createFromParcel(Parcel in) {
            // Indexes values() by the stored ordinal, so reordering the constants changes which
            // mode a read returns.
            return FavoritesMode.values()[in.readInt()];
        }

        public FavoritesMode[] newArray(int size) {
                return new FavoritesMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, previousDestinations is written as 1.
        dest.writeInt(ordinal());
    }
}
