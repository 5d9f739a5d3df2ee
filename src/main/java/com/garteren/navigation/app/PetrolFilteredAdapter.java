/*
 * Backs a list of eleven fuel-card rows, each a label and a checkbox, whose checked states are
 * kept as one string in the default shared preferences. The adapter ignores the base list: count,
 * items and ids all come from the fixed array of string resource ids filled in the constructor.
 * getView fills each row from getFilterAt, and setFilterAt rewrites one character of the stored
 * string, so row position, array index and character index must stay in step.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PetrolFilteredAdapter extends ArrayAdapter<String> {
	protected final Activity context;
	protected SharedPreferences preferences = null;
	/**
	 * An index into this array is both a row position and a character index in the stored filter
	 * string.
	 */
	int fuelCardStrings[] = new int[11];

	public PetrolFilteredAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		this.context = (Activity) context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		fuelCardStrings[0] = R.string.dlg_settings_petrol_assistant_fuelcard_none;
		fuelCardStrings[1] = R.string.poi_assistant_fuelcard_dkv;
		fuelCardStrings[2] = R.string.poi_assistant_fuelcard_uta;
		fuelCardStrings[3] = R.string.poi_assistant_fuelcard_novofleet;
		fuelCardStrings[4] = R.string.poi_assistant_fuelcard_routex;
		fuelCardStrings[5] = R.string.poi_assistant_fuelcard_logpay;
		fuelCardStrings[6] = R.string.poi_assistant_fuelcard_eurowag;
		fuelCardStrings[7] = R.string.poi_assistant_fuelcard_as24;
		fuelCardStrings[8] = R.string.poi_assistant_fuelcard_aris;
		fuelCardStrings[9] = R.string.poi_assistant_fuelcard_ids;
		fuelCardStrings[10] = R.string.poi_assistant_fuelcard_inforkom;
	}

	public int getCount() {
		return fuelCardStrings.length;
	}

	public String getItem(int position) {
		return context.getString(fuelCardStrings[position]);
	}

	public long getItemId(int position) {
		return (fuelCardStrings.length > 0) ? position : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * A non-null convertView must be a RelativeLayout inflated from the same row layout. The
	 * checkbox is set from the stored preference on every call, because a recycled row still shows
	 * the state of the row it last held.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = null;
		if (fuelCardStrings.length < 1)
			return row;
		String fuelCardName = getItem(position);
		RelativeLayout rowLayout;

		rowLayout = (RelativeLayout) convertView;
		if (rowLayout == null) {
			rowLayout = (RelativeLayout) context.getLayoutInflater().inflate(R.layout.poi_layer_row_checkable, null, true);
		}
		row = rowLayout;

		TextView poiLayerTextView = (TextView) rowLayout.findViewById(R.id.poiLayerText);
		poiLayerTextView.setText(fuelCardName);
		CheckBox fuelCardCheckBox = (CheckBox) rowLayout.findViewById(R.id.poiLayerCheckBox);
		boolean isChecked = getFilterAt(position);
		fuelCardCheckBox.setChecked(isChecked);
		return row;
	}
	
	public boolean getFilterAt(int position) {
		// With nothing stored, the default of eleven 'X' characters makes every card count as
		// checked. The position must be below the stored string's length, or charAt throws.
		String filter = preferences.getString("poi_assistant_petrol_filtered_filter", "XXXXXXXXXXX");
		char filterChar = filter.charAt(position);
		if (filterChar=='X')
		{
			return true;
		}
		return false;
	}
	
	public void setFilterAt(int position, boolean set) {
		String filter = preferences.getString("poi_assistant_petrol_filtered_filter", "XXXXXXXXXXX");
		char filterChar[] = filter.toCharArray();
		// Only the character at this position changes: 'X' for checked and '0' for unchecked. For
		// example, clearing position 2 of the default gives "XX0XXXXXXXX".
		filterChar[position] = (set) ? 'X' : '0';
		filter = String.valueOf(filterChar);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("poi_assistant_petrol_filtered_filter", filter);
		// commit writes to storage synchronously and returns only after the write is done.
		editor.commit();
	}
}
