/*
 * Shows a dialog listing the station states as single-choice rows, each with an icon, and lets the
 * caller read back the chosen row index. The constructor inflates the layout, fills the list from
 * the listStationStates string array with the passed state preselected, and adds Cancel and OK
 * buttons wired to the caller's listeners. Tapping a row stores its position in the inner adapter
 * and redraws the list. The adapter's field is the only place the selection is kept, so a listener
 * reads it through getSelected().
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

public class StationStateDialog extends AlertDialog {

	private ListView listView;
	private StationStateAdapter adapter;

	public StationStateDialog(Context parent, OnClickListener okListener, OnClickListener cancelListener, int stationState) {
		super(parent);
		LayoutInflater inflater = (LayoutInflater)parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.stattions_state_dialog, (ViewGroup)this.getCurrentFocus());
		setView(view);

		setTitle(R.string.dlg_station_state_title);
		
		// The passed state becomes the adapter's initial selection; rows are drawn by the
		// overridden getView with row_station_state, not the simple single-choice layout given
		// here.
		adapter = new StationStateAdapter(parent, android.R.layout.simple_list_item_single_choice, parent.getResources().getStringArray(R.array.listStationStates),stationState);
		listView = (ListView)view.findViewById(R.id.stations_state_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without notifyDataSetChanged the rows would not be redrawn, and the previously
				// checked radio button would stay checked next to the new one.
				adapter.setSelected(position);
				adapter.notifyDataSetChanged();
			}
		});

		String negativeText = parent.getResources().getString(R.string.general_cancel);
		String positiveText = parent.getResources().getString(R.string.general_ok);
		// Neither button reads the selection itself; a listener calls getSelected() on this dialog
		// to get the chosen index.
		setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, cancelListener);
		setButton(DialogInterface.BUTTON_POSITIVE, positiveText, okListener);
	}

	/**
	 * Returns the last tapped row position, or the constructor's stationState if no row was
	 * tapped.
	 */
	public int getSelected() {
		return adapter.getSelected();
	}
	
	class StationStateAdapter extends ArrayAdapter<String> {

		private int selected = 0;
		
		public StationStateAdapter(Context context, int resource, String[] objects, int selected) {
			super(context, resource, objects);
			this.selected = selected;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call instead of reusing convertView, so each row is
			// built fresh with the current selection.
			View view = getLayoutInflater().inflate(R.layout.row_station_state, null);
				
			TextView text = (TextView)view.findViewById(R.id.text);
			ImageView icon = (ImageView)view.findViewById(R.id.icon);
			RadioButton radio = (RadioButton)view.findViewById(R.id.radio);

			// Only the row whose position equals the stored selection is checked, which keeps the
			// list single-choice.
			if (getSelected() == position)
				radio.setChecked(true);
			else
				radio.setChecked(false);
			text.setText(getItem(position));
			icon.setImageResource(getIcon(position));

			return view;
		}
		
		/**
		 * Position 1 maps to the visited icon and 2 to the skipped icon; 0 and any other position
		 * keep the unvisited default.
		 */
		private int getIcon(int position) {
			int icon = R.drawable.menue_tour_unvisited;
			switch(position){
			case 0:
				break;
			case 1:
				icon = R.drawable.menue_tour_visited;
				break;
			case 2:
				icon = R.drawable.menue_tour_skipped;
			}
			return icon;
		}
		
		public int getSelected() {
			return selected;
		}
		
		public void setSelected(int selected) {
			this.selected = selected;
		}
	};
}
