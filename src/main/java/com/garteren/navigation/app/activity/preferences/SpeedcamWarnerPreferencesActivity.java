package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.preferences.SeekBarPreference;

/**
 * Speed camera warner settings: on/off, the overspeed that is tolerated and the overspeed sound.
 * The overspeed is stored in the velocity unit of the display metric (see SpeedLimitControl).
 */
public class SpeedcamWarnerPreferencesActivity extends BasePreferenceActivity implements OnSharedPreferenceChangeListener {

	private static final int MAX_OVERSPEED = 30;

	private SeekBarPreference overspeedPreference;
	private String unit;

	public SpeedcamWarnerPreferencesActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		addPreferencesFromResource(R.xml.speedcam_warner_preferences);
		initActionBar();

		unit = getVelocityUnit();

		overspeedPreference = (SeekBarPreference) findPreference("speedcam_warner_set_speed");
		overspeedPreference.setMaxValue(MAX_OVERSPEED);
		overspeedPreference.setDefaultValue(0);
		overspeedPreference.setSuffix(" " + unit);
		overspeedPreference.setMessage(getString(R.string.dlg_settings_speedcam_warner_set_speed_message));
		// the summary follows the stored value: each move of the slider stores it, and so does the dialog's Cancel
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		updateOverspeedSummary(getPreferenceManager().getSharedPreferences().getInt("speedcam_warner_set_speed", 0));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if (overspeedPreference.getKey().equals(key)) {
			updateOverspeedSummary(preferences.getInt(key, 0));
		}
	}

	private void updateOverspeedSummary(int value) {
		overspeedPreference.setSummary(value + " " + unit);
	}

	/**
	 * @return name of the velocity unit of the display metric
	 */
	private String getVelocityUnit() {
		String velocityUnit = "km/h";
		try {
			velocityUnit = NavigationSDK.getLocalizedUnitName(2, true);
		} catch (NavigationException e) {
			e.printStackTrace();
		}
		return velocityUnit;
	}

	/**
	 * Initializes the action bar
	 */
	@Override
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_settings_speedcam_warner);
	}
}
