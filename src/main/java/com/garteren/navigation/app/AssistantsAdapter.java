package com.garteren.navigation.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.segin.Assistant;

import java.util.List;

/**
 * Adapter for the split screen assistants offered in the drawer of the map.
 * Each row is the text view of the given layout, showing the name and the icon of the assistant.
 */
public class AssistantsAdapter extends ArrayAdapter<Assistant> {

	public AssistantsAdapter(Context context, int textViewResourceId, List<Assistant> assistants) {
		super(context, textViewResourceId, assistants);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		Assistant assistant = getItem(position);

		row.setText(assistant.getName());

		// the icon is given by its drawable name
		int iconId = getContext().getResources().getIdentifier(assistant.getIcon(), "drawable",
				getContext().getPackageName());
		row.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);

		return row;
	}
}
