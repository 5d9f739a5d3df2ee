package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProfileManager;
import com.garteren.navigation.segin.preferences.EditTextPreference;
import com.garteren.navigation.segin.preferences.ProfilePreferenceScreen;

/**
 * Edits the profile opened for editing in the profiles overview.
 * The profile is saved when the screen is left.
 */
public class ProfileEditActivity extends BasePreferenceActivity {

	private ProfilePreferenceScreen profileScreen;

	public ProfileEditActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.profile_edit_preferences);
		initActionBar();

		// units of the dialogs, set while all options are in the screen (ProfilePreferenceScreen removes the ones of other vehicle types)
		setLengthDialogHeader("routing_profile_length");
		setLengthDialogHeader("routing_profile_height");
		setLengthDialogHeader("routing_profile_width");
		setWeightDialogHeader("routing_profile_weight");
		setWeightDialogHeader("routing_profile_axle_load");

		// shows the options of the vehicle type and adapts the values to the metric system
		profileScreen = new ProfilePreferenceScreen(this);
	}

	/**
	 * Shows the length unit in the title of the edit dialog
	 */
	private void setLengthDialogHeader(String key) {
		EditTextPreference preference = (EditTextPreference) findPreference(key);
		preference.setDialogHeaderInformation("(" + preference.getCurrentMetricHeightUnit() + ")");
	}

	/**
	 * Shows the weight unit in the title of the edit dialog
	 */
	private void setWeightDialogHeader(String key) {
		EditTextPreference preference = (EditTextPreference) findPreference(key);
		preference.setDialogHeaderInformation("(" + preference.getCurrentMetricWeightUnit() + ")");
	}

	@Override
	protected void onDestroy() {
		if (profileScreen != null) {
			ProfileManager manager = Kernel.getInstance().getProfileManager();
			manager.saveCurrentEditedProfile();
			// Activate changes on current profile
			manager.refreshCurrentProfile();
		}
		super.onDestroy();
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_profile);
	}
}
