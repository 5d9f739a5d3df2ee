/*
 * Shows SearchModel results as a list of single text rows, reading count, items and row text
 * straight from the model rather than from the ArrayAdapter's own storage. When the model's type
 * is STREET, each name passes through StringUtils.compactifyAndNormalizeStreetName before display.
 * Names of other types are shown unchanged. The context is cast to Activity in the constructor
 * because getView inflates rows through the activity's layout inflater.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.app.util.StringUtils;
import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.models.SearchModel;
import com.garteren.navigation.segin.models.SearchModelType;

/**
 * Adapter to display items of SearchModel
 */
public class SearchAdapter extends ArrayAdapter<SearchResult> {
    protected final Activity context;
    protected SearchModel model;

    public SearchAdapter(Context context, int textViewResourceId,
                                   SearchModel model) {
        super(context, textViewResourceId);

        this.context = (Activity) context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.count();
    }

    @Override
    public SearchResult getItem(int position) {
        return model.getResult(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, or 0 when the model holds no results.
        return (model.count() > 0) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = null;

        // With no results the method returns null and does not inflate a row.
        if (model.count() < 1)
            return v;

        // A recycled row is reused as is, and its text is overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            v = inflater.inflate(R.layout.row_search_result, null, true);
        } else {
            v = convertView;
        }

        SearchResult srchRes = model.getResult(position);
        String text = srchRes.getName();
        // The model's type is checked on every row, so a type change shows on the next redraw.
        if(model.getType() == SearchModelType.STREET)
        {
            text = StringUtils.compactifyAndNormalizeStreetName(text,true,false);
        }
        TextView item = (TextView) v.findViewById(R.id.searchResultItem);
        item.setText(text);

        return v;
    }
}
