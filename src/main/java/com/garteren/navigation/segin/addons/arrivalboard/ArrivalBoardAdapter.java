/*
 * Feeds a list from an ArrivalBoardModel, with one extra leading row meaning "not selected". Row 0
 * is that row, and row n shows model result n-1. For example, 3 results give 4 rows, and row 2
 * shows result 1. The chosen Location is kept in selected, with null for the leading row. Each
 * row's radio button is checked by comparing its location with selected.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garteren.navigation.app.R;

public class ArrivalBoardAdapter extends ArrayAdapter<Location> {

	private ArrivalBoardModel model;
	private Location selected;
	private int res;

	public ArrivalBoardAdapter(Context context, int textViewResourceId, ArrivalBoardModel model) {
		super(context, textViewResourceId);
		this.model = model;
		this.res = textViewResourceId;
	}

	public int getCount() {
		return model.count() + 1;
	}

	/**
	 * This takes a model index, not a row position, so callers subtract 1 from the row first.
	 */
	public Location getItem(int idx) {
		return model.getResult(idx);
	}

	public long getItemId(int idx) {
		return idx;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Views are inflated only when there is no recycled view to reuse.
			v = vi.inflate(res, null);
		}

		TextView name = (TextView) v.findViewById(R.id.row_arrivalboard_name);
		TextView address = (TextView) v.findViewById(R.id.row_arrivalboard_address);
		RadioButton nameCheck = (RadioButton) v.findViewById(R.id.row_arrivalboard_radio);

		if (position < 1) {
			name.setText(getContext().getString(R.string.dlg_settings_arrivalboard_not_selected));
			// The leading row hides the address line, and a recycled result row sets it visible
			// again below.
			address.setVisibility(View.GONE);
			nameCheck.setChecked(selected == null);
		}
		else {
			Location loc = getItem(position - 1);
			name.setText(loc.getName());

			Address addr = loc.getAddress();
			address.setVisibility(View.VISIBLE);
			// The address is built as city, post code, street and house number, joined by spaces.
			address.setText(addr.getCity() + " " + addr.getPostCode() + " " + addr.getStreet() + " " + addr.getHouseNumber());
			// getResult builds a new wrapper each time, so the check relies on Location.equals
			// rather than on identity.
			nameCheck.setChecked(loc.equals(selected));
		}

		return v;
	}
	
	public Location getSelected() {
		return selected;
	}

	/**
	 * pos is a row position, so 0 clears the choice and any other row selects model result pos-1.
	 */
	public void setSelected(int pos) {
		if (pos == 0)
			this.selected = null;
		else
			this.selected = getItem(pos - 1);
	}
}
