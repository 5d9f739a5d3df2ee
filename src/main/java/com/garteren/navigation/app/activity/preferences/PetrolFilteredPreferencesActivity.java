package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;

import com.garteren.navigation.app.PetrolFilteredAdapter;
import com.garteren.navigation.app.R;

/**
 * Lists the fuel cards of the filtered petrol assistant; touching one includes or excludes
 * its petrol stations ("poi_assistant_petrol_filtered_filter", see PetrolFilteredAdapter).
 * The list is shown in the list of the preference activity, it holds no preferences of its own.
 */
public class PetrolFilteredPreferencesActivity extends BasePreferenceActivity {

	private PetrolFilteredAdapter adapter;

	public PetrolFilteredPreferencesActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		initActionBar();

		adapter = new PetrolFilteredAdapter(this, R.layout.poi_layer_row_checkable);
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setFilterAt(position, !adapter.getFilterAt(position));
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_petrol_filtered);
	}
}
