package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.POILayerAdapterCheckable;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.models.POILayerFilteredModel;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

/**
 * Lists the POI layers (without the safety layer); touching one
 * shows or hides it on the map. Its state is kept in "map_poi_" + the layer's image name (1 shown, 0 hidden).
 * The list is shown in the list of the preference activity, it holds no preferences of its own.
 */
public class MapPoiSettingsActivity extends BasePreferenceActivity {

	private POILayerFilteredModel model;
	private POILayerAdapterCheckable adapter;

	public MapPoiSettingsActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		initActionBar();

		model = new POILayerFilteredModel(Application.getLocaleIsoCode());
		adapter = new POILayerAdapterCheckable(this, R.layout.poi_layer_row_checkable, model);
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				togglePoiLayer(position);
			}
		});
	}

	/**
	 * Shows or hides the POI layer at the given position and tells the listeners of
	 * {@link PreferenceKeys#MAP_POI_CHANGED} about it.
	 */
	private void togglePoiLayer(int position) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String key = "map_poi_" + model.getPoiLayerImage(position);
		boolean activate = preferences.getInt(key, 0) == 0;

		model.activatePoiLayer(position, activate);

		preferences.edit()
				.putInt(key, activate ? 1 : 0)
				.putBoolean(PreferenceKeys.MAP_POI_CHANGED, !preferences.getBoolean(PreferenceKeys.MAP_POI_CHANGED, false))
				.commit();

		adapter.notifyDataSetChanged();
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_map_poi);
	}
}
