package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.garteren.navigation.app.R;

/**
 * POI warner settings: red light warnings, the info and overspeed sounds and the spoken announcement
 */
public class POIWarnerActivity extends BasePreferenceActivity {

	public POIWarnerActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.poi_warner_preferences);
		initActionBar();
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_poiwarner);
	}
}
