/*
 * Shows the countries of a CountryModel in a list or spinner; count, items and ids are read
 * straight from the model on each call, not from the ArrayAdapter's own empty array. The closed
 * and the drop-down view are both built by getCustomView, which fills the layout's root TextView.
 * onCountriesChanged, the model's listener callback, calls notifyDataSetChanged so shown views
 * re-read the model.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garteren.navigation.segin.Country;
import com.garteren.navigation.segin.models.CountryModel;

/**
 * Adapter to display the countries of the CountryModel, e.g. in a spinner.
 * The layout given as textViewResourceId has a TextView as its root.
 */
public class CountryAdapter extends ArrayAdapter<Country> implements CountryModel.OnCountriesChangedListener {
	protected final Activity context;
	protected final int textViewResourceId;
	protected CountryModel model;

	public CountryAdapter(Context context, int textViewResourceId, CountryModel model) {
		super(context, textViewResourceId);

		// The cast requires an Activity; its layout inflater builds the rows.
		this.context = (Activity) context;
		this.textViewResourceId = textViewResourceId;
		this.model = model;
	}

	@Override
	public int getCount() {
		return model.count();
	}

	@Override
	public Country getItem(int position) {
		return model.getCountry(position);
	}

	@Override
	public long getItemId(int position) {
		// Gives the position as id, and 0 while the model has no countries.
		return (model.count() > 0) ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	private View getCustomView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflated against the parent for its layout params but not attached, since the list
			// view attaches rows itself.
			v = context.getLayoutInflater().inflate(textViewResourceId, parent, false);
		}

		Country country = model.getCountry(position);
		// A missing country or name gives an empty text, so a recycled row never keeps the
		// previous country's name.
		String name = (country == null) ? null : country.getName();
		((TextView) v).setText(name == null ? "" : name);

		return v;
	}

	@Override
	public void onCountriesChanged() {
		notifyDataSetChanged();
	}
}
