/*
 * Lists a Location's custom data fields. The count and each item are read from the Location on
 * every call, and a row position equals the field index. Each row shows the name, the format in
 * square brackets, and the value. An empty value shows a request string in the error colour
 * instead.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.app.R;

public class CustomDataAdapter extends ArrayAdapter<CustomDataField>{

	private Location location;
	private int res;
	
	public CustomDataAdapter(Context context, int textViewResourceId, Location loc) {
		super(context, textViewResourceId);
		this.location = loc;
		res = textViewResourceId;
	}
	
	@Override
	public int getCount() {
		// The count is not cached, so fields added to the Location later show up on the next
		// refresh.
		return location.countCustomDataFields();
	}
	
	@Override
	public CustomDataField getItem(int idx) {
		return location.getCustomDataField(idx);
	}
	
	@Override
	public long getItemId(int idx) {
		return idx;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 if (v == null) {
		        LayoutInflater vi;
		        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(res, null);
		 }
		 
		 TextView name = (TextView)v.findViewById(R.id.custom_data_name);
		 TextView format = (TextView)v.findViewById(R.id.custom_data_format);
		 TextView value = (TextView)v.findViewById(R.id.custom_data_value);
		 
		 CustomDataField data = getItem(position);
		 name.setText(data.getName());
		 format.setText("[" + data.getFormat() + "]");
		 if(data.getValue().isEmpty()) {
			 value.setText(R.string.dlg_settings_arrivalboard_custom_data_request);
			 value.setTextColor(getContext().getResources().getColor(R.color.error));
		 }
		 else {
			 value.setText(data.getValue());
			 // The colour is set on both branches, so a recycled view that last showed an empty
			 // value does not keep the error colour.
			 value.setTextColor(getContext().getResources().getColor(android.support.v4.R.color.secondary_text_default_material_light));
		 }
		 
		 return v;
	}
}
