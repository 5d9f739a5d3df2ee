package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.support.v7.app.ActionBar;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProfileManager;
import com.garteren.navigation.segin.StateID;

/**
 * Route settings: the vehicle profiles, whether the profile may be switched,
 * and the route overview after reaching a station
 */
public class RoutePreferencesActivity extends BasePreferenceActivity {

	public RoutePreferencesActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.route_preferences);
		initActionBar();

		profilesButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the current profile may have been changed in the profiles overview
		updateProfilesSummary();
	}

	private void profilesButton() {
		Preference profilesButton = findPreference("routing_profiles");
		profilesButton.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(final Preference preference) {
				Kernel.getInstance().RequestAction(StateID.StateProfileOverviewPreferences,
						RoutePreferencesActivity.this);
				return true;
			}
		});
	}

	/**
	 * Shows the name of the current profile below the profiles button
	 */
	private void updateProfilesSummary() {
		Preference profilesButton = findPreference("routing_profiles");
		if (profilesButton != null) {
			ProfileManager manager = Kernel.getInstance().getProfileManager();
			profilesButton.setSummary(manager.getLocalizedProfileName(manager.getCurrentProfile()));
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
		actionBar.setTitle(R.string.dlg_settings_route);
	}
}
