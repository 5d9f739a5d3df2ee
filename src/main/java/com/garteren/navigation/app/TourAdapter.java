/*
 * Lists tours from a TourModel. Count, items and ids all come from the model instead of the
 * ArrayAdapter's own array. Each row shows the tour's name, or its file name without path when the
 * name is empty, followed by an info line. That line holds the tour's count and, when the tour has
 * been accessed, its last access date.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.segin.SeginTour;
import com.garteren.navigation.segin.models.TourModel;

import java.text.DateFormat;

public class TourAdapter extends ArrayAdapter<SeginTour> {

	protected TourModel			model;
 	protected Activity activity;

	public TourAdapter(Activity caller, int textViewResourceId, TourModel model) {
		// No objects are given to ArrayAdapter; the getCount and getItem overrides below supply
		// the data from the model.
		super(caller, textViewResourceId);

		this.model = model;
		this.activity = caller;

	}

	@Override
	public int getCount() {
		return model.count();
	}

	@Override
	public SeginTour getItem(int position) {
		return model.at(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, or 0 when the model is empty.
		return (model.count() > 0 ) ? position : 0;
	}
	
	@Override
	public View getView(int position, View convertView,  ViewGroup viewGroup) {
		if (model.count() < 1) {
			return null;
		}

		View v = convertView;

		if (v == null) {
			LayoutInflater vi = activity.getLayoutInflater();
			// A row is inflated only when no recycled view is given; recycled rows have their
			// texts overwritten.
			v = vi.inflate(R.layout.row_tour, null, true);
		}

		SeginTour tour = model.at(position);

        TextView text = (TextView) v.findViewById(R.id.tourName);
        String name = tour.getName();
        if(name.isEmpty())
        	name = tour.getFileNameWithoutPath();
        text.setText(name);
               
		TextView description = (TextView)v.findViewById(R.id.tourDescription);
		// The date format follows the device's locale and date settings through Android's
		// DateFormat.
		DateFormat d = android.text.format.DateFormat.getDateFormat(activity);
		
		// dlg_tour_info_text is filled with tour.count(); the access-time text is appended to it
		// below.
		String infoText = String.format(activity.getString(R.string.dlg_tour_info_text), tour.count());

		// An access time of 0 ms or less counts as never accessed, so only the count text is
		// shown; any later time adds the formatted date.
		if (tour.getLastAccessTime().getTime().getTime() > 0) {
			String formattedTime = d.format(tour.getLastAccessTime().getTime());
			infoText += String.format(activity.getString(R.string.dlg_tour_info_text_access_time), formattedTime);
		}
		
		description.setText(infoText);
	
		return v;
	}
}
