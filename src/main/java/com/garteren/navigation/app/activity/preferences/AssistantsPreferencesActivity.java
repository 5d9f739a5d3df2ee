/*
 * Builds the assistants settings screen from an XML resource, then trims it to what the running
 * system can support. onAfterKernelCheck drives everything: it syncs stored assistant settings,
 * inflates the XML, sets up the action bar, wires click listeners on four sub-screens that hand
 * control to the Kernel, and finally removes toggles, option screens and split-screen menu choices
 * whose data or services are unavailable. Every later step looks preferences up by key, so it
 * depends on the XML having been loaded first. removeSplitScreenAssistantFromMenu edits the
 * entries of the split-screen list in place.
 */
package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.ChargingPointAssistant;
import com.garteren.navigation.app.controls.EVAssistant;
import com.garteren.navigation.app.controls.NavigationControlManager;
import com.garteren.navigation.app.controls.PetrolAssistant;
import com.garteren.navigation.app.controls.PetrolFilteredAssistant;
import com.garteren.navigation.app.controls.TruckParkingAssistant;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

public class AssistantsPreferencesActivity extends BasePreferenceActivity {


	 public AssistantsPreferencesActivity() {
		 super(true);
	 }
	
	protected void onAfterKernelCheck (Bundle savedInstanceState) 
	{
       // Runs before the XML below is inflated, so the preference widgets start from whatever this
       // call writes into the default shared preferences.
       NavigationControlManager.manageAssistantPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		
		// call super-method
		super.onAfterKernelCheck(savedInstanceState);
    	
    	// Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.assistants_preferences);
        initActionBar ();
        
        // Must come after the XML is loaded and before the removals below: the listener setup
        // looks up the POI warner, traffic and filtered-petrol screens by key without null checks,
        // and those screens may be removed further down.
        generateScreenPreferencesLauncher ();
        
        // With the POI warner inactive, both its settings sub-screen and its on/off toggle are
        // taken out of their categories.
        if (!Kernel.getInstance().isPOIWarnerActive ())
        {
        	PreferenceCategory preferencesCategory = (PreferenceCategory) findPreference ("preferences_assists_options");
        	Preference preference = getPreferenceScreen().findPreference ("preferences_assistens_poiWarnerSettings");        	
        	preferencesCategory.removePreference (preference);
        	
        	PreferenceCategory activeAssistant = (PreferenceCategory) findPreference ("preferences_active_assists");
        	preference = getPreferenceScreen().findPreference ("poi_warner_visibility_enable");
        	activeAssistant.removePreference (preference);
        }
        
        // Runs before the menu edits below; if the split-screen list is removed here, the lookup
        // in removeSplitScreenAssistantFromMenu finds nothing and those edits return without
        // changes.
        toggleSplitScreenAssistantVisibility ();
        
        // Missing EV data hides both the range-polygon toggle and the "EVInfo" split-screen
        // choice.
        if (!EVAssistant.isAllNeededDataThere())
        {
        	PreferenceCategory activeAssistant = (PreferenceCategory) findPreference ("preferences_active_assists");
        	Preference preference = getPreferenceScreen().findPreference ("activate_range_polygon");	
            if (preference != null)
            	activeAssistant.removePreference (preference);
            removeSplitScreenAssistantFromMenu ("EVInfo");
        }
        
        // petroldata assistant only visible in case of valid petroldata
        if (!PetrolAssistant.isAllNeededDataThere ())
        {
        	removeSplitScreenAssistantFromMenu ("Petrol");
        }
        // The filtered petrol assistant loses both its menu choice and its options sub-screen,
        // unlike the plain petrol assistant, which only loses the menu choice.
        if (!PetrolFilteredAssistant.isAllNeededDataThere ())
        {
        	removeSplitScreenAssistantFromMenu ("PetrolFiltered");
        	
        	PreferenceCategory preferencesCategory = (PreferenceCategory) findPreference ("preferences_assists_options");
        	Preference preference = getPreferenceScreen().findPreference ("poi_assistant_petrol_filtered_settings");        	
        	preferencesCategory.removePreference (preference);
        }
        
        // traffic assistant only visible if traffic info is allowed
        if (!Kernel.getInstance ().getTrafficInfoService ().isTrafficInfoAllowed ())
        {
        	removeSplitScreenAssistantFromMenu ("Traffic");
        }
        
        // truck parking assistant only visible in case of available truck parking data
        if (!TruckParkingAssistant.isAllNeededDataThere ())
        {
        	removeSplitScreenAssistantFromMenu ("TruckParking");
        }
        
        // charging points assistant only visible in case of valid charging points data
        if (!ChargingPointAssistant.isAllNeededDataThere ())
        {
        	removeSplitScreenAssistantFromMenu ("ChargingPoints");
        }
        // TrafficAssistants have to be hidden if traffic is disabled
        if (!Kernel.getInstance().getTrafficInfoService().isEnabled ())
        {
            removeTrafficAssistant();
        }
	}
	
	/**
	 * Both lookups are null-checked, so calling this when the items are already gone leaves the
	 * screen unchanged.
	 */
	private void removeTrafficAssistant () {
        // hide the Traffic assistant
        PreferenceCategory activeAssistant = (PreferenceCategory) findPreference ("preferences_active_assists");
        Preference preference = getPreferenceScreen().findPreference ("traffic_enable");
        if (preference != null) {
        	activeAssistant.removePreference (preference);
        }
        // hide the options of Traffic assistant
        PreferenceCategory optionsCategory = (PreferenceCategory) findPreference ("preferences_assists_options");
        Preference optionsPreference = getPreferenceScreen().findPreference ("traffic_options");
        if (optionsPreference != null) {
        	optionsCategory.removePreference (optionsPreference);
        }
	}
	
	/**
	 * Removes one value from the split-screen list by rebuilding its entries and entry values as
	 * arrays one element shorter. The order is kept, and each label stays paired with its value.
	 */
	private void removeSplitScreenAssistantFromMenu (String assistantToRemoveByID)
	{
		ListPreference preference = (ListPreference)getPreferenceManager().findPreference ("active_splitscreen_assistant");
		if (preference != null)
		{
			// Guard needed because the new arrays are sized for exactly one removal; with no
			// match, the copy loop would write past their end.
			if (preference.findIndexOfValue (assistantToRemoveByID) == -1)
				return;
			
			CharSequence[] entries = preference.getEntries(); 
			CharSequence[] entryValues = preference.getEntryValues ();
			
			// Assumes entries and entryValues have equal length and that the value occurs once.
			// Example: values [Petrol, Traffic, EVInfo] with "Traffic" removed give length 2, and
			// newIndex fills slots 0 and 1 with Petrol and EVInfo.
			CharSequence[] entriesNew = new CharSequence [entries.length-1];
			CharSequence[] entryValuesNew = new CharSequence [entries.length-1];
			
			int newIndex = 0;
			for (int index=0; index<entries.length; index++)
			{
				if (!entryValues [index].equals (assistantToRemoveByID))
				{
					entriesNew [newIndex] = entries [index];
					entryValuesNew [newIndex] = entryValues [index];
				
					newIndex++;
				}
			}
			
			// Only the offered choices change; the value already stored for this list is not
			// touched here.
			preference.setEntries(entriesNew);
			preference.setEntryValues (entryValuesNew);
		}
	}
	
	/**
	 * Only ever removes the list; nothing here adds it back when the flag is true.
	 */
	private void toggleSplitScreenAssistantVisibility ()
	{
		if (!isSplitScreenAssistantVisible ())
		{
	       	PreferenceCategory activeAssistant = (PreferenceCategory) findPreference ("preferences_active_assists");
        	Preference preference = getPreferenceScreen().findPreference ("active_splitscreen_assistant");	
        	if (preference != null)
        		activeAssistant.removePreference (preference);			
		}
	}
	
	private boolean isSplitScreenAssistantVisible ()
	{
		SharedPreferences tmpSharedPrefs = PreferenceManager.getDefaultSharedPreferences (this);
		// Defaults to false, so a missing key hides the split-screen list.
		return tmpSharedPrefs.getBoolean ("splitscreen_assistant_preference_visible", false);
	}
	
    @Override
    protected void onResume() 
    {
    	super.onResume();
    }
    
    
    /**
     * Each of the four sub-screens gets a listener that asks the Kernel to switch to its own
     * StateID, passing this activity. Returning true reports the click as handled.
     */
    private void generateScreenPreferencesLauncher ()
    {
    	// get the preference to change, the instance is get by its key
    	PreferenceScreen poiWarnerPreferences = (PreferenceScreen) findPreference ("preferences_assistens_poiWarnerSettings");
    	
    	// set the action add the preference
    	poiWarnerPreferences.setOnPreferenceClickListener (new Preference.OnPreferenceClickListener ()
    	{
			public boolean onPreferenceClick (Preference preference) 
			{
	        	// call event
	        	Kernel.getInstance ().RequestAction (StateID.StatePOIWarnerPreferences,
	                                                                            AssistantsPreferencesActivity.this); 
	        	
	        	return true;
			}    		
    	});
    	
    	// get the preference to change, the instance is get by its key
    	PreferenceScreen speedCamWarnerPreferences = (PreferenceScreen) findPreference (SPEED_CAM_WARNER_KEY);
    	
    	// set the action add the preference
    	speedCamWarnerPreferences.setOnPreferenceClickListener (new Preference.OnPreferenceClickListener ()
    	{
			public boolean onPreferenceClick (Preference preference) 
			{
	        	// call event
	        	Kernel.getInstance ().RequestAction (StateID.StateSpeedcamWarnerPreferences,
                    						AssistantsPreferencesActivity.this); 
	        	
	        	return true;
			}    		
    	});
    	
    	// get the preference to change, the instance is get by its key
    	PreferenceScreen trafficAssistantPreferences = (PreferenceScreen) findPreference ("traffic_options");
    	
    	// set the action add the preference
    	trafficAssistantPreferences.setOnPreferenceClickListener (new Preference.OnPreferenceClickListener ()
    	{
			public boolean onPreferenceClick (Preference preference) 
			{
	        	// call event
	        	Kernel.getInstance ().RequestAction (StateID.StateTrafficAssistantPreferences,
                    						AssistantsPreferencesActivity.this); 
	        	
	        	return true;
			}    		
    	});
    	
    	// get the preference to change, the instance is get by its key
    	PreferenceScreen petrolFilteredAssistantPreferences = (PreferenceScreen) findPreference ("poi_assistant_petrol_filtered_settings");
    	
    	// set the action add the preference
    	petrolFilteredAssistantPreferences.setOnPreferenceClickListener (new Preference.OnPreferenceClickListener ()
    	{
			public boolean onPreferenceClick (Preference preference) 
			{
	        	// call event
	        	Kernel.getInstance ().RequestAction (StateID.StatePetrolFilteredAssistantPreferences,
                    						AssistantsPreferencesActivity.this); 
	        	
	        	return true;
			}    		
    	});
    }
    
	
	/**
	 * Enables the up arrow, applies the default icon from the base class, and sets the assistants
	 * title.
	 */
	protected void initActionBar ()
	{
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		 
		// set default Application icon
		setActionBarDefaultApplicationIcon();
    	
		actionBar.setTitle(R.string.dlg_settings_assistants);
	}
	
	/**
	 * Key of the speed-camera warner sub-screen wired up in generateScreenPreferencesLauncher.
	 */
	private static final java.lang.String SPEED_CAM_WARNER_KEY = "speedcam_warner_settings";
}
