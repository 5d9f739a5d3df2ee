/*
 * Shows street search results from a SearchModel, one text row per result, with each name passed
 * through StringUtils.compactifyAndNormalizeStreetName before display.
 */
package com.garteren.navigation.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteren.navigation.app.util.StringUtils;
import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.models.SearchModel;

public class StreetSearchAdapter extends SearchAdapter {

	public StreetSearchAdapter(Context context, int textViewResourceId, SearchModel model) {
		super(context, textViewResourceId, model);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// getResult is reached only when the model holds at least one result; an empty model gives
		// no row view.
		if (model.count() < 1) {
			return null;
		}

		View v = convertView;

		// A recycled row is kept and only its text is replaced; a new row is inflated only when
		// none is given.
		if (v == null) {
			LayoutInflater vi = context.getLayoutInflater();
			v = vi.inflate(R.layout.row_search_result, null, true);
		}

		SearchResult searchResult = model.getResult(position);

		TextView text = (TextView) v.findViewById(R.id.searchResultItem);
		text.setText(String.valueOf(StringUtils.compactifyAndNormalizeStreetName(searchResult.getName(), true, false)));

		return v;
	}

}
