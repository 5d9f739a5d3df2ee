// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// ProfileManagerJNI. The engine reads no profile files here, so its lists of profiles are empty, not missing, unless
// put into the store ("profiles", "localizedProfiles", and "evProfiles" for those of electric vehicles). It keeps the
// profile activated (the first one before) and the one opened for editing: opening one writes its settings into the
// program's preferences in place of those there, where the edit screen shows them, saving reads them back from the
// preferences (JNIPreferenceExport) and keeps them with the profile. A profile's settings are the preferences of the
// program's profile edit screen (res/xml/profile_edit_preferences.xml); the others stay as they are. Lengths and
// weights, which the edit screen shows in the current metric's units, are kept in metric units (m, t) and written in
// the units of the metric current when the profile is opened.
package com.garteren.navigation.engine;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.JNIPreferenceExport;
import com.garteren.navigation.segin.ProfileManagerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Implements(value = ProfileManagerJNI.class, isInAndroidSdk = false)
public class ShadowProfileManagerJNI {

	private static final String SETTINGS = "routing_profile_";

	@Implementation
	protected static String[] getAvailableProfiles(long manager) {
		return EngineStore.get(manager, "profiles", new String[0]);
	}

	@Implementation
	protected static String[] getLocalizedProfileNames(long manager) {
		return EngineStore.get(manager, "localizedProfiles", new String[0]);
	}

	@Implementation
	protected static String getLocalizedProfileName(long manager, String profile, String language) {
		final int index = Arrays.asList(getAvailableProfiles(manager)).indexOf(profile);
		final String[] localized = getLocalizedProfileNames(manager);
		return index >= 0 && index < localized.length ? localized[index] : profile;
	}

	@Implementation
	protected static void activateProfile(long manager, String profile) {
		EngineStore.set(manager, "currentProfile", profile);
	}

	@Implementation
	protected static String getCurrentProfile(long manager) {
		final String[] profiles = getAvailableProfiles(manager);
		return EngineStore.get(manager, "currentProfile", profiles.length > 0 ? profiles[0] : "");
	}

	@Implementation
	protected static boolean isEVProfile(long manager) {
		return Arrays.asList(EngineStore.get(manager, "evProfiles", new String[0])).contains(getCurrentProfile(manager));
	}

	@Implementation
	protected static boolean isEVProfileAvailable(long manager) {
		for (String profile : getAvailableProfiles(manager)) {
			if (Arrays.asList(EngineStore.get(manager, "evProfiles", new String[0])).contains(profile)) {
				return true;
			}
		}
		return false;
	}

	@Implementation
	protected static String getCurrentEditedProfile(long manager) {
		return EngineStore.get(manager, "editedProfile", null);
	}

	@Implementation
	protected static void openProfileForEditing(long manager, String profile) {
		EngineStore.set(manager, "editedProfile", profile);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		final SharedPreferences.Editor editor = preferences.edit();
		final Map<String, Integer> own = profileSettings();
		for (String key : own.keySet()) {
			editor.remove(key);
		}
		for (Map.Entry<String, Object> setting : settings(manager, profile).entrySet()) {
			final Object value = setting.getValue();
			if (value instanceof Double) {
				editor.putString(setting.getKey(), String.format(Locale.ENGLISH, "%.2f",
						(Double) value * ShadowNavigationSDK.getLocalizedUnitValue(own.get(setting.getKey()), false, 1)));
			} else if (value instanceof Boolean) {
				editor.putBoolean(setting.getKey(), (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(setting.getKey(), (Integer) value);
			} else {
				editor.putString(setting.getKey(), String.valueOf(value));
			}
		}
		editor.putString(SETTINGS + "file_name", profile).commit();
	}

	@Implementation
	protected static void saveCurrentEditedProfile(long manager) {
		final String profile = getCurrentEditedProfile(manager);
		if (profile == null) {
			return;
		}
		final Map<String, Object> settings = new HashMap<>();
		final JNIPreferenceExport preferences = new JNIPreferenceExport();
		final Map<String, Integer> own = profileSettings();
		for (int i = 0; i < preferences.size(); i++) {
			final String key = preferences.getKey(i);
			if (own.containsKey(key) && own.get(key) >= 0) {
				settings.put(key, Double.parseDouble(preferences.getStringValue(i)) / ShadowNavigationSDK.getLocalizedUnitValue(own.get(key), false, 1));
			} else if (own.containsKey(key)) {
				settings.put(key, preferences.getType(i).endsWith("Boolean") ? (Object) preferences.getBoolValue(i)
						: preferences.getType(i).endsWith("Integer") ? (Object) preferences.getIntValue(i) : preferences.getStringValue(i));
			}
		}
		EngineStore.set(manager, "settings:" + profile, settings);
	}

	/**
	 * The keys of a profile's settings, those of the preferences on the profile edit screen, each with the unit category
	 * of the value that the screen shows in the current metric's units (its ptvInput 4: 1, lengths; 5: 3, weights), else -1.
	 */
	private static Map<String, Integer> profileSettings() {
		final Map<String, Integer> keys = new HashMap<>();
		try (XmlResourceParser screen = Application.getContext().getResources().getXml(R.xml.profile_edit_preferences)) {
			for (int event = screen.getEventType(); event != XmlPullParser.END_DOCUMENT; event = screen.next()) {
				if (event == XmlPullParser.START_TAG && screen.getAttributeValue(ANDROID, "key") != null) {
					final TypedArray attributes = Application.getContext().obtainStyledAttributes(screen, R.styleable.EditTextPreference);
					final int input = attributes.getInteger(0, 0);
					attributes.recycle();
					keys.put(screen.getAttributeValue(ANDROID, "key"), input == 4 ? 1 : input == 5 ? 3 : -1);
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalStateException(e);
		}
		return keys;
	}

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	/** The settings kept with a profile: none until it is saved. */
	private static Map<String, Object> settings(long manager, String profile) {
		return EngineStore.get(manager, "settings:" + profile, new HashMap<String, Object>());
	}
}
