package com.garteren.navigation.segin.preferences;

/**
 * Keys of shared preferences that are written in one place and observed in another
 */
public class PreferenceKeys {

	/**
	 * Toggled whenever the visibility of a POI layer on the map has been changed
	 * in the map POI settings. Listeners only react on the key, not on its value.
	 */
	public static final String MAP_POI_CHANGED = "map_poi_changed";
}
