/*
 * Shows or hides the routing-profile preferences according to the stored vehicle type, the
 * fleet-navigator registration and toll availability, then sets the profile title and the vehicle
 * dimension summaries. The constructor does all setup in a fixed order: it removes fleet- and
 * toll-specific items, builds the truck and non-truck preference sets, removes whichever set does
 * not fit the current vehicle, and clears the options for cyclists. The two maps hold the removed
 * Preference objects so onPreferenceChange can detach and re-attach them when the vehicle type is
 * switched.
 */
package com.garteren.navigation.segin.preferences;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.activity.preferences.BasePreferenceActivity;
import com.garteren.navigation.app.util.MetricFormatter;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.segin.Kernel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProfilePreferenceScreen implements Preference.OnPreferenceChangeListener{
	
	/**
	 * Maps each parent group to the preferences shown only for truck vehicles; filled once by
	 * initializeTruckPreferences and used by removeTruckPreferences and addTruckPreferences.
	 */
	private Map<PreferenceGroup, Set<Preference>> truckPreferences = new HashMap<>();
	/**
	 * Maps each parent group to the preferences shown only for non-truck vehicles; here only route
	 * optimization in the settings group.
	 */
	private Map<PreferenceGroup, Set<Preference>> nonTruckPreferences = new HashMap<>();

	private BasePreferenceActivity activity;
	SharedPreferences preferences;
	
	public ProfilePreferenceScreen(BasePreferenceActivity act) {
		this.activity = act;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		//get the actual value of vehicle type from preferences
		String vehicle = getVehicleFromPreferences();
		
		//hide dangerous goods and lorry options for the fleet navigator
		if(Kernel.getInstance().getRegistration().isFleetNavigator()){
			
			// In fleet mode these items are removed for good; initializeTruckPreferences leaves
			// them out of the truck sets, so a later vehicle switch never adds them back.
			PreferenceGroup routingOptionsGroup = (PreferenceGroup)activity.findPreference("routing_profile_category_options");
			routingOptionsGroup.removePreference(activity.findPreference("routing_profile_hazardous_material"));
			routingOptionsGroup.removePreference(activity.findPreference("routing_profile_water_endangered"));
			routingOptionsGroup.removePreference(activity.findPreference("routing_profile_explosive_goods"));
			routingOptionsGroup.removePreference(activity.findPreference("routing_profile_trailer"));
			
			PreferenceGroup settingsGroup = (PreferenceGroup)activity.findPreference("routing_profile_category_settings");
			settingsGroup.removePreference(activity.findPreference("routing_profile_class_of_dangerous_goods"));
			
			PreferenceGroup screenGroup = (PreferenceGroup)activity.findPreference("routing_profile_screen");
			screenGroup.removePreference(activity.findPreference("routing_profile_category_lorry_options"));
			
		}

		// hide toll preferences, if toll is not available
		boolean removeToll = true;
		
		// Trucks keep the toll option if either general or truck toll is available, and other
		// vehicles keep it only if general toll is available. So with only truck toll available,
		// vehicle "2" keeps it and vehicle "0" loses it.
		if (isTruck(vehicle)) {
			if (Kernel.getInstance().getMapService().getGlobalMapInfo().isTollAvailable()
					|| Kernel.getInstance().getMapService().getGlobalMapInfo().isTruckTollAvailable())
			{
				removeToll = false;
			}
		}
		
		if(!isTruck(vehicle) && Kernel.getInstance().getMapService().getGlobalMapInfo().isTollAvailable()){
				removeToll = false;
		}
		
		if (removeToll == true)
		{	
			PreferenceGroup routingOptionsGroup = (PreferenceGroup)activity.findPreference("routing_profile_category_options");
			routingOptionsGroup.removePreference(activity.findPreference("routing_profile_toll_type"));
		}
		
		// Both sets must be built before anything is removed below, because findPreference only
		// finds preferences still attached to the screen, and the sets are what let the add
		// methods restore them later.
		initializeTruckPreferences();
		
		initializeNonTruckPreferences();
		
		//remove truck preferences or not-truck preferences on startup depending on the selected vehicle
		if(isTruck(vehicle)){
			removeNonTruckPreferences();
		}
		else{
			removeTruckPreferences();
		}
		
		// there are no options for cyclists
		if(isCyclist(vehicle)){
			// Cyclists get an empty options category, which is then detached from the screen
			// altogether.
			PreferenceGroup routingOptionsGroup = (PreferenceGroup)activity.findPreference("routing_profile_category_options");
			routingOptionsGroup.removeAll();
			PreferenceGroup screenGroup = (PreferenceGroup)activity.findPreference("routing_profile_screen");
			screenGroup.removePreference(activity.findPreference("routing_profile_category_options"));
		}
		
		// An empty name is passed on when no profile file name is stored.
		String profileName = preferences.getString("routing_profile_file_name", "");
		
		//set profile name to title field
		String l10nName = Kernel.getInstance().getProfileManager().getLocalizedProfileName(profileName);
		Preference profileNamePreference = activity.findPreference("routing_profile_name");
		profileNamePreference.setTitle(l10nName);
		
		// set listener that reacts on preferences change
		activity.findPreference("routing_profile_vehicle_type").setOnPreferenceChangeListener(this);
		
		// adapt all metric values to metric unit that are set and summarize all vehicle-related settings
		adaptMetrics();
	}
	
	/**
	 * Every value other than "0", "1", "3" and "4" counts as a truck, including unknown values;
	 * the value must not be null.
	 */
	public boolean isTruck(String vehicle)
	{
		return !(vehicle.equals("0") || vehicle.equals("1") || vehicle.equals("3") || vehicle.equals("4"));
	}
	
	/**
	 * Defaults to "0" when nothing is stored, which isTruck treats as non-truck.
	 */
	public String getVehicleFromPreferences()
	{
		return preferences.getString("routing_profile_vehicle_type", "0");
	}
	
	private boolean isCyclist(String vehicle) {
		return vehicle.equals("3");
	}
	
	/**
	 * Sets each dimension summary to the stored value and that value divided by the localized unit
	 * factor. Only non-fleet trucks get these summaries, the same case in which the lorry options
	 * stay on the screen.
	 */
	private void adaptMetrics(){
		//get the localized unit factors and the truck values from the preferences
		double mFactor = 0.0d;
		double kgFactor = 0.0d;
		// Both factors stay 0.0 if the SDK throws.
		try {
			mFactor = NavigationSDK.getLocalizedUnitValue(1, false, 1);
			kgFactor = NavigationSDK.getLocalizedUnitValue(3, false, 1);

		} catch (NavigationException e) {
		}
	
		//get the actual value of vehicle type from preferences
		String vehicle = getVehicleFromPreferences();
		if(isTruck(vehicle) && !Kernel.getInstance().getRegistration().isFleetNavigator()){
			
			Preference lengthPref = activity.findPreference("routing_profile_length");
			Preference heightPref = activity.findPreference("routing_profile_height");
			Preference widthPref = activity.findPreference("routing_profile_width");
			Preference weightPref = activity.findPreference("routing_profile_weight");
			Preference axleLoadPref = activity.findPreference("routing_profile_axle_load");
			
			String caption;
			double lengthVal = 0;
			double heightVal = 0;
			double widthVal = 0;
			double weightVal = 0;
			double axleLoadVal = 0;
			double lengthVal_dc = 0;
			double heightVal_dc = 0;
			double widthVal_dc = 0;
			double weightVal_dc = 0;
			double axleLoadVal_dc = 0;
			// Parsing stops at the first bad value. If weight fails, length, height and width keep
			// their parsed values, weight and axle load stay 0, and every converted value stays 0
			// because the divisions run only after all five parses.
			try{
				lengthVal = Double.parseDouble(preferences.getString("routing_profile_length", ""));
				heightVal = Double.parseDouble(preferences.getString("routing_profile_height", ""));
				widthVal = Double.parseDouble(preferences.getString("routing_profile_width", ""));
				weightVal = Double.parseDouble(preferences.getString("routing_profile_weight", ""));
				axleLoadVal = Double.parseDouble(preferences.getString("routing_profile_axle_load", ""));
				
				lengthVal_dc = lengthVal / mFactor;
				heightVal_dc = heightVal / mFactor;
				widthVal_dc = widthVal / mFactor;
				weightVal_dc = weightVal / kgFactor;
				axleLoadVal_dc = axleLoadVal / kgFactor;
				
			}catch(NumberFormatException e){
				//values that cannot be parsed are left at zero
			}

			// Length, height and width use the length unit and the true flag, while weight and
			// axle load use the weight unit and the false flag.
			boolean isUSMetric = isUSMetric();
			caption = lengthPref.getTitle().toString();
			lengthPref.setTitle(caption);
			lengthPref.setSummary(MetricFormatter.buildProfileMetricString(isUSMetric, lengthVal, lengthVal_dc, getCurrentMetricHeightUnit(), true, false));
			caption = heightPref.getTitle().toString();
			heightPref.setTitle(caption);
			heightPref.setSummary(MetricFormatter.buildProfileMetricString(isUSMetric, heightVal, heightVal_dc, getCurrentMetricHeightUnit(), true, false));
			caption = widthPref.getTitle().toString();
			widthPref.setTitle(caption);
			widthPref.setSummary(MetricFormatter.buildProfileMetricString(isUSMetric, widthVal, widthVal_dc, getCurrentMetricHeightUnit(), true, false));
			caption = weightPref.getTitle().toString();
			weightPref.setTitle(caption);
			weightPref.setSummary(MetricFormatter.buildProfileMetricString(isUSMetric, weightVal, weightVal_dc, getCurrentMetricWeightUnit(), false, false));
			caption = axleLoadPref.getTitle().toString();
			axleLoadPref.setTitle(caption);
			axleLoadPref.setSummary(MetricFormatter.buildProfileMetricString(isUSMetric, axleLoadVal, axleLoadVal_dc, getCurrentMetricWeightUnit(), false, false));
			
		}
		
	}
	
	/**
	 * Collects the truck-only preferences per group. In fleet mode the options set holds only the
	 * anlieger entry and the screen set stays empty.
	 */
	public void initializeTruckPreferences()
	{
		Set<Preference> truckPreferencesOption = new HashSet<>();
		Set<Preference> truckPreferencesSetting = new HashSet<>();
		Set<Preference> truckPreferencesScreen = new HashSet<>();
		
		if (!Kernel.getInstance().getRegistration().isFleetNavigator()) {
			truckPreferencesOption.add(activity.findPreference("routing_profile_hazardous_material"));
			truckPreferencesOption.add(activity.findPreference("routing_profile_water_endangered"));
			truckPreferencesOption.add(activity.findPreference("routing_profile_explosive_goods"));
			truckPreferencesOption.add(activity.findPreference("routing_profile_trailer"));
			
			// Defaults to true, so the class-of-dangerous-goods option is kept unless the flag was
			// stored as false. When it is removed, it is not put in any set and never comes back.
			boolean showDangerousGoods = preferences.getBoolean("routing_profile_show_dangerous_goods", true);
			// remove class of dangerous goods option, if it is not to be shown
			if(!showDangerousGoods){
				PreferenceGroup routingSettingsGroup = (PreferenceGroup)activity.findPreference("routing_profile_category_settings");
				routingSettingsGroup.removePreference(activity.findPreference("routing_profile_class_of_dangerous_goods"));
			}
			
			truckPreferencesScreen.add(activity.findPreference("routing_profile_category_lorry_options"));
		}
		// These two are truck-only in both fleet and non-fleet mode.
		truckPreferencesOption.add(activity.findPreference("routing_profile_anlieger"));
		truckPreferencesSetting.add(activity.findPreference("routing_profile_street_preference"));
		
		// Keys are the group objects found now, and each put replaces any earlier set for the same
		// group.
		this.truckPreferences.put((PreferenceGroup)activity.findPreference("routing_profile_category_options"), truckPreferencesOption);
		this.truckPreferences.put((PreferenceGroup)activity.findPreference("routing_profile_category_settings"), truckPreferencesSetting);
		this.truckPreferences.put((PreferenceGroup)activity.findPreference("routing_profile_screen"), truckPreferencesScreen);
	}
	
	/**
	 * Registers route optimization as the only non-truck preference, under the settings group.
	 */
	public void initializeNonTruckPreferences()
	{
		Set<Preference> nonTruckPreferencesOption = new HashSet<>();
		
		nonTruckPreferencesOption.add(activity.findPreference("routing_profile_route_optimization"));
		
		this.nonTruckPreferences.put((PreferenceGroup)activity.findPreference("routing_profile_category_settings"), nonTruckPreferencesOption);
	}
	
	private void removeTruckPreferences() {
		for (Map.Entry<PreferenceGroup, Set<Preference>> e : truckPreferences.entrySet()) {
			PreferenceGroup group = e.getKey();
			for (Preference p : e.getValue())
				group.removePreference(p);
		}
	}
	
	private void addTruckPreferences() {
		for (Map.Entry<PreferenceGroup, Set<Preference>> e : truckPreferences.entrySet()) {
			PreferenceGroup group = e.getKey();
			for (Preference p : e.getValue())
				group.addPreference(p);
		}
	}
	
	private void removeNonTruckPreferences() {
		for (Map.Entry<PreferenceGroup, Set<Preference>> e : nonTruckPreferences.entrySet()) {
			PreferenceGroup group = e.getKey();
			for (Preference p : e.getValue())
				group.removePreference(p);
		}
	}
	
	private void addNonTruckPreferences() {
		for (Map.Entry<PreferenceGroup, Set<Preference>> e : nonTruckPreferences.entrySet()) {
			PreferenceGroup group = e.getKey();
			for (Preference p : e.getValue())
				group.addPreference(p);
		}
	}
	
	/**
	 * Android calls this before the new value is saved, so getVehicleFromPreferences still returns
	 * the old type. Going from "0" to "2" removes route optimization and adds the truck items
	 * back. Going from "0" to "1" removes route optimization and adds it again.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String old = getVehicleFromPreferences();
		
		if (isTruck(old))
			removeTruckPreferences();
		else
			removeNonTruckPreferences();
		
		if (isTruck(newValue.toString()))
			addTruckPreferences();
		else
			addNonTruckPreferences();
		
		// Returning true lets the new vehicle type be saved.
		return true;
	}
	
	/**
	 * @return part of the metric unit system default length unit 
	 */
	public String getCurrentMetricHeightUnit() {
		// Returns "m" when the SDK cannot supply the localized length unit name.
		String lang = "m";
		try {
			lang = NavigationSDK.getLocalizedUnitName(1, false);
		} catch (NavigationException e) {
			e.printStackTrace();
		}
		return lang;
	}
	
	/**
	 * @return part of the metric unit system default weight unit 
	 */
	public String getCurrentMetricWeightUnit() {
		// Returns "t" when the SDK cannot supply the localized weight unit name.
		String lang = "t";
		try {
			lang = NavigationSDK.getLocalizedUnitName(3, false);
		} catch (NavigationException e) {
			e.printStackTrace();
		}
		return lang;
	}	
	/**
	 * Only a stored "MiUs" counts as US units, and a missing value defaults to "Km".
	 */
	private boolean isUSMetric() {
		String metricUnit = preferences.getString("system_metric", "Km");
		return metricUnit.equals("MiUs");
	}

}
