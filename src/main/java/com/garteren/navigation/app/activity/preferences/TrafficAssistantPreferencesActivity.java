/*
 * Shows the traffic assistant settings and, when the screen is destroyed, refreshes the current
 * profile and forces a reroute if traffic_avoid changed while it was open. The traffic_avoid value
 * is captured in onAfterKernelCheck and compared with the stored value in onDestroy. The developer
 * category is removed unless trunk or developer mode is active.
 */
package com.garteren.navigation.app.activity.preferences;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;

public class TrafficAssistantPreferencesActivity extends BasePreferenceActivity {

	/**
	 * Snapshot of traffic_avoid taken when the screen is built; false is also the default when the
	 * key is unset.
	 */
	private boolean oldTrafficAvoidState = false;
	
	public TrafficAssistantPreferencesActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(final Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);
        addPreferencesFromResource(R.xml.traffic_assistant_preference);

        initActionBar();

        // Remember old states just before showing this activity
        oldTrafficAvoidState = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("traffic_avoid", false);

        if(!Application.isTrunkOrDeveloperMode(this)) {
        	removeDeveloperPreferences();
        }
    }
	
    /**
     * Removes the developer preferences form the TrafficAssistPreferences.
     */
    private void removeDeveloperPreferences() {
    	PreferenceCategory developerPrefs = (PreferenceCategory)findPreference("preferences_category_developer");
    	// Removes the whole category from the screen, not just its entries.
    	getPreferenceScreen().removePreference(developerPrefs);
	}

	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	protected void onDestroy() {
		// Activate changes on current profile
		// * Especially needed by traffic_avoid
		Kernel.getInstance().getProfileManager().refreshCurrentProfile();

		// Reroute only if one of the below traffic parameters gets changed.
		if (reroutingNeeded()) {
			// The profile is refreshed first, so the reroute is requested only after the changed
			// settings have reached the current profile.
			Kernel.getInstance().getGuidanceInfoService().forceRerouting();
		}

		super.onDestroy();
	}
	
	private boolean reroutingNeeded() {
		boolean newTrafficAvoidState = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("traffic_avoid",
				false);

		// Only a change in traffic_avoid counts: switching off to on or on to off returns true,
		// and toggling it twice while the screen is open returns false.
		return oldTrafficAvoidState != newTrafficAvoidState;
	}
    
    /**
     * Initializes the action bar
     */
    @Override
    protected void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setActionBarDefaultApplicationIcon();
        actionBar.setTitle(R.string.dlg_settings_traffic);
    }
}
