/*
 * Shows POISearchModel results in a list, one row per result with its name and its distance in
 * metres. The adapter keeps no items of its own: count, item and row content are read from the
 * model on each call. The constructor casts the context to Activity because getView inflates rows
 * through the activity's layout inflater.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.models.POISearchModel;

public class POISearchResultAdapter extends ArrayAdapter<POISearchResult> {
    protected final Activity context;
    protected POISearchModel model;

    public POISearchResultAdapter(Context context, int textViewResourceId,
                   POISearchModel model) {
        super(context, textViewResourceId);

        this.context = (Activity) context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.count();
    }

    @Override
    public POISearchResult getItem(int position) {
        return model.getResult(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, and 0 when the model is empty.
        return (model.count() > 0) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = null;

        // An empty model gives a null view rather than an inflated row.
        if (model.count() < 1)
            return v;

        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            v = inflater.inflate(R.layout.poi_result_row, null, true);
        } else {
            v = convertView;
        }

        POISearchResult result = model.getResult(position);

        TextView text = (TextView) v.findViewById(R.id.poiResultText);
        text.setText(result.getName());

        TextView distance = (TextView) v.findViewById(R.id.poiResultDistance);
        // The distance is shown as its string value followed by "m", e.g. 250 becomes "250m".
        distance.setText(String.valueOf(result.getDistance()) + "m");

        return v;
    }
}
