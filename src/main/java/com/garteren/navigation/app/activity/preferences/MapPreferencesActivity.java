package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.StateID;

/**
 * Map settings: 3D mode, day/night mode, automatic zoom, button descriptions,
 * and the screens of the map design and of the POIs shown on the map
 */
public class MapPreferencesActivity extends BasePreferenceActivity {

	public MapPreferencesActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.map_preferences);
		initActionBar();

		screenButton("map_design_settings", StateID.StateMapDesignSelectPreference);
		screenButton("map_poi_settings", StateID.StateMapPoiSettings);
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_map);
	}
}
