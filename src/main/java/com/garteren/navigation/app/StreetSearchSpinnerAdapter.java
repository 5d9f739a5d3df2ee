/*
 * Supplies spinner rows that pair each entry string with the drawable at the same index in the
 * streetSearchSpinnerImages typed array. The closed spinner and its drop-down list both go through
 * getCustomView, so they share one row layout.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class StreetSearchSpinnerAdapter extends ArrayAdapter<String> {

	protected final Activity context;
	protected String[] spinnerEntries;
	protected TypedArray images;

	public StreetSearchSpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		// The context is cast to Activity for its layout inflater, so passing any other kind of
		// Context throws a ClassCastException here.
		this.context = (Activity)context;
		spinnerEntries = objects;
		// Entries and images are matched only by index, so this array needs a drawable for every
		// position in the entries.
		images = context.getResources().obtainTypedArray(R.array.streetSearchSpinnerImages);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on each call; the parent supplies layout parameters, and
		// attachToRoot is false because the spinner adds the row itself.
		View row = context.getLayoutInflater().inflate(R.layout.row_street_search_spinner, parent, false);

		// set the name
		TextView label = (TextView)row.findViewById(R.id.searchSpinnerText);
		label.setText(spinnerEntries[position]);

		// set the image
		ImageView icon = (ImageView)row.findViewById(R.id.searchSpinnerImage);		
		icon.setImageDrawable(images.getDrawable(position));

		return row;
	}
}
