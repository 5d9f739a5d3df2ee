package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

/**
 * The settings menu: opens the screens of the map, route, assistant, system and arrival board settings
 */
public class PreferencesActivity extends BasePreferenceActivity {

	public PreferencesActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		initActionBar();

		screenButton("preferences_map", StateID.StateMapPreferences);
		screenButton("preferences_route", StateID.StateRoutePreferences);
		screenButton("preferences_assistants", StateID.StateAssistantsPreferences);
		screenButton("preferences_system", StateID.StateSystemPreferences);

		// the arrival board settings only exist with the arrival board service
		if (Kernel.getInstance().getArrivalBoardService().isEnabled()) {
			screenButton("preferences_arrivalboard", StateID.StateArrivalBoardPreferences);
		} else {
			PreferenceScreen screen = getPreferenceScreen();
			screen.removePreference(findPreference("preferences_arrivalboard"));
		}
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_title);
	}
}
