/*
 * Lists each NaviInfoType whose provider reports itself available, as radio-button rows. The row
 * of the selected type is checked. Before drawing, each row's provider is given the selected
 * provider's current GPS data and info, so every row's text is built from the same data. The
 * constructor needs an Activity, because it uses that Activity's layout inflater.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoProvider;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoType;

import java.util.ArrayList;
import java.util.List;

public class InfoControlsAdapter extends ArrayAdapter<NaviInfoType> {
	protected final Activity context;
	private List<NaviInfoType> options;
	private NaviInfoType selected;
	
	public InfoControlsAdapter(Context context, int textViewResourceId, NaviInfoType selected) {
		super(context, textViewResourceId);
		// A Context that is not an Activity throws ClassCastException here.
		this.context = (Activity)context;
		this.selected = selected;
		// The option list is built once, here; later changes in availability do not alter it.
		prepareOptions();
	}
	
	private void prepareOptions() {
		options = new ArrayList<NaviInfoType>();
		for (NaviInfoType type : NaviInfoType.values()) {
			// Types whose provider returns false are left out, so positions do not match enum
			// ordinals.
			if (type.getProvider().getAvailability()) {
				options.add(type);
			}
		}
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return options.size();
	}
	
	@Override
    public NaviInfoType getItem(int position) {
		return options.get(position);
    }	 
 
	@Override
    public long getItemId(int position) {
         return position;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		NaviInfoType rowItem = getItem(position);
		
		if (convertView == null)
		{
			LayoutInflater mLayoutInflater = context.getLayoutInflater();
			convertView = mLayoutInflater.inflate(R.layout.row_info_control, null, true);
		}
		
		final TextView descText = (TextView)convertView.findViewById(R.id.row_info_control_key);
		final TextView mainText = (TextView)convertView.findViewById(R.id.row_info_control_value);
		
		RadioButton rbtn = (RadioButton) convertView.findViewById(R.id.row_info_control_radio);
		// Enum constants are singletons, so == correctly identifies the selected type.
		rbtn.setChecked(rowItem == selected);
        
        NaviInfoProvider provider = rowItem.getProvider();
        // selected must be non-null, or this dereference throws for every row.
        NaviInfoProvider selectedProvider = selected.getProvider();
        // Copying the data first means setMainText below formats the same snapshot for all rows,
        // including the selected one.
        provider.setCurrentGPSData(selectedProvider.getCurrentGPSData());
        provider.setCurrentInfo(selectedProvider.getCurrentInfo());
        
        provider.setMainText(mainText, true);
        provider.setDescription(descText);
		
		return convertView;
	}
	
	public NaviInfoType getSelected() {
		return selected;
	}
	
	public void setSelected(int index) {
		// Only the field changes; a caller must call notifyDataSetChanged() to move the checked
		// radio.
		selected = getItem(index);
	}
}
