/*
 * Shows the favorite destinations with the row layout of LatestDestinationsAdapter, taking count
 * and items from the favorites of the UserDataAccess.
 */
package com.garteren.navigation.app;

import android.app.Activity;

import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;

/**
 * Adapter to display the favorite destinations of the UserDataAccess,
 * each under its favorite name.
 */
public class LatestFavoritesDestinationsAdapter extends LatestDestinationsAdapter {

	public LatestFavoritesDestinationsAdapter(Activity context, UserDataAccess userDataAccess) {
		super(context, userDataAccess);
	}

	@Override
	public int getCount() {
		return userDataAccess.getFavoriteDestinationCount();
	}

	@Override
	public Station getItem(int position) {
		return userDataAccess.getFavoriteDestination(position);
	}

	@Override
	protected String getDisplayName(Station station) {
		// A non-empty favorite name replaces the address in the row; an empty one lets getView
		// fall back to the address.
		return station.getFavoriteName();
	}
}
