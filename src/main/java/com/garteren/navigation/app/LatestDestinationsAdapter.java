/*
 * Fills the row_station layout with the latest destinations of a UserDataAccess, reading count and
 * items from it on every call. getView picks one of three row forms: a display name from the
 * getDisplayName hook, a non-address station shown by its name or position, or a full address with
 * zip code, town, street and house number. Subclasses change the source and the hook, as the
 * favorites adapter does.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;

/**
 * Adapter to display the latest destinations of the UserDataAccess.
 * Reads the destinations on every call, so notifyDataSetChanged() shows
 * the changes made to the user data.
 */
public class LatestDestinationsAdapter extends ArrayAdapter<Station> {
	protected final Activity context;
	protected final UserDataAccess userDataAccess;

	public LatestDestinationsAdapter(Activity context, UserDataAccess userDataAccess) {
		// The ArrayAdapter's own list stays empty; getCount and getItem take the data from
		// userDataAccess instead.
		super(context, R.layout.row_station);

		this.context = context;
		this.userDataAccess = userDataAccess;
	}

	@Override
	public int getCount() {
		// The destination count is narrowed to int for the adapter.
		return (int) userDataAccess.getDestinationCount();
	}

	@Override
	public Station getItem(int position) {
		return userDataAccess.getDestination(position);
	}

	@Override
	public long getItemId(int position) {
		// Position as id, 0 while there are no destinations.
		return (getCount() > 0) ? position : 0;
	}

	/**
	 * @return a name to show instead of the address, or null to show the address
	 */
	protected String getDisplayName(Station station) {
		// Hook for subclasses; a null or empty result makes getView show the address instead.
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflated with the parent for its layout params but not attached; a recycled view is
			// reused as it is.
			v = context.getLayoutInflater().inflate(R.layout.row_station, parent, false);
		}

		TextView townView = (TextView) v.findViewById(R.id.list_address_city);
		TextView streetView = (TextView) v.findViewById(R.id.list_address_street);
		TextView houseNrView = (TextView) v.findViewById(R.id.list_address_house_number);
		TextView zipCodeView = (TextView) v.findViewById(R.id.list_address_zip_code);
		View streetLayout = v.findViewById(R.id.list_address_street_layout);

		// the tour-only parts of the row
		v.findViewById(R.id.list_address_image).setVisibility(View.GONE);
		// These views are hidden on every call, so even a recycled row never shows them here.
		v.findViewById(R.id.stationArrival).setVisibility(View.GONE);
		v.findViewById(R.id.list_edit_arrivalboard).setVisibility(View.GONE);

		Station station = getItem(position);
		// Without a station the row is blanked and the street line hidden; the zip view's
		// visibility is left as it was.
		if (station == null) {
			townView.setText("");
			zipCodeView.setText("");
			streetLayout.setVisibility(View.GONE);
			return v;
		}

		AddressItem address = new AddressItem(station);
		String displayName = getDisplayName(station);

		if (displayName != null && displayName.length() > 0) {
			zipCodeView.setVisibility(View.GONE);
			zipCodeView.setText("");
			streetLayout.setVisibility(View.GONE);
			townView.setText(displayName);
			townView.setMaxLines(2);
			townView.setSingleLine(false);
		} else if (address.isNotAnAddress()) {
			zipCodeView.setVisibility(View.GONE);
			zipCodeView.setText("");
			streetLayout.setVisibility(View.GONE);
			// A station without a name is shown by its geo position.
			if (station.getName().length() == 0) {
				townView.setText(station.getPosition().toGeoPosition().toString());
			} else {
				townView.setText(station.getName());
			}
			townView.setMaxLines(2);
			townView.setSingleLine(false);
		} else {
			// Set visible again because a recycled row may have had it hidden by the other
			// branches.
			zipCodeView.setVisibility(View.VISIBLE);
			// Without a street the town may wrap to two lines; with a street shown the town is
			// kept to one line.
			if (address.getStreet() == null || address.getStreet().isEmpty()) {
				streetLayout.setVisibility(View.GONE);
				townView.setMaxLines(2);
				townView.setSingleLine(false);
			} else {
				streetLayout.setVisibility(View.VISIBLE);
				townView.setMaxLines(1);
				townView.setSingleLine(true);
			}
			houseNrView.setText(address.getHouseNumber());
			zipCodeView.setText(address.getZipCode());
			streetView.setText(address.getStreet());
			townView.setText(address.getTown());
		}

		return v;
	}
}
