package com.garteren.navigation.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.provider.Settings;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.activity.LanguageSettingsActivity;
import com.garteren.navigation.segin.preferences.DayNightMode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Application app = (Application) RuntimeEnvironment.getApplication();

	@Before
	public void kernelReady() {
		// a device has an Android id
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
		// the navigation loop the kernel binds to, as Android creates it for the binding
		final Intent loop = new Intent(app, NavigationLoop.class);
		shadowOf(app).setComponentNameAndServiceForBindService(loop.getComponent(),
				Robolectric.buildService(NavigationLoop.class, loop).create().get().onBind(loop));
		// as IntroActivity does once the data folder is chosen
		Application.prepareKernel(null, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		Application.initializeKernel(null);
	}

	private static <T extends Activity> T open(Class<T> type) {
		final T activity = Robolectric.buildActivity(type).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks the entry with the given key in the screen's list, as the user touches it. */
	private static void click(PreferenceActivity activity, String key) {
		final ListView list = activity.getListView();
		final Preference preference = activity.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("not shown: " + key);
	}

	@Test
	public void theMenuAndItsScreensOpenEachScreenThroughItsState() {
		final Object[][] entries = {
				{PreferencesActivity.class, "preferences_map", StateID.StateMapPreferences, MapPreferencesActivity.class},
				{PreferencesActivity.class, "preferences_route", StateID.StateRoutePreferences, RoutePreferencesActivity.class},
				{PreferencesActivity.class, "preferences_assistants", StateID.StateAssistantsPreferences, AssistantsPreferencesActivity.class},
				{PreferencesActivity.class, "preferences_system", StateID.StateSystemPreferences, SystemPreferencesActivity.class},
				{MapPreferencesActivity.class, "map_design_settings", StateID.StateMapDesignSelectPreference, MapDesignSelectActivity.class},
				{MapPreferencesActivity.class, "map_poi_settings", StateID.StateMapPoiSettings, MapPoiSettingsActivity.class},
				{RoutePreferencesActivity.class, "routing_profiles", StateID.StateProfileOverviewPreferences, ProfilesOverviewActivity.class},
		};
		for (Object[] entry : entries) {
			@SuppressWarnings("unchecked")
			final PreferenceActivity screen = open((Class<? extends PreferenceActivity>) entry[0]);
			click(screen, (String) entry[1]);
			final Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(entry[1].toString(), ((Class<?>) entry[3]).getName(), started.getComponent().getClassName());
			assertEquals(entry[2], Kernel.getInstance().getStateController().getCurrentState());
			// and the screen opens
			Robolectric.buildActivity(((Class<?>) entry[3]).asSubclass(Activity.class), started).setup();
		}
	}

	private static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the dialog's button; the dialog closes on the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aPickedListEntryIsStoredAndShownAsTheSummary() {
		final MapPreferencesActivity map = open(MapPreferencesActivity.class);
		final Preference dayNight = map.findPreference("map_day_night");
		assertEquals(map.getString(R.string.dlg_settings_dayModeAuto), dayNight.getSummary());
		click(map, "map_day_night");
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DayNightMode.NIGHT, DayNightMode.getFromValue(prefs().getString("map_day_night", "")));
		assertEquals(map.getString(R.string.dlg_settings_dayModeOff), dayNight.getSummary());
	}

	@Test
	public void theOverspeedSliderStoresItsIntegerAndACancelGivesTheOldOneBack() {
		final SpeedcamWarnerPreferencesActivity speedcam = open(SpeedcamWarnerPreferencesActivity.class);
		click(speedcam, "speedcam_warner_enable");
		click(speedcam, "speedcam_warner_set_speed");
		AlertDialog dialog = dialog();
		final SeekBar seekBar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		assertEquals(30, seekBar.getMax());
		seekBar.setProgress(12);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(12, prefs().getInt("speedcam_warner_set_speed", -1));
		assertTrue(speedcam.findPreference("speedcam_warner_set_speed").getSummary().toString().startsWith("12 "));

		click(speedcam, "speedcam_warner_set_speed");
		dialog = dialog();
		find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(25);
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(12, prefs().getInt("speedcam_warner_set_speed", -1));
	}

	@Test
	public void theProfileStoresTypedSizesAsNumbersAndShowsTheOptionsOfItsVehicle() {
		final ProfileEditActivity profile = open(ProfileEditActivity.class);
		// a car: no truck options
		assertNull(profile.findPreference("routing_profile_street_preference"));
		assertNotNull(profile.findPreference("routing_profile_route_optimization"));
		click(profile, "routing_profile_vehicle_type");
		shadowOf(dialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", prefs().getString("routing_profile_vehicle_type", ""));
		assertNotNull(profile.findPreference("routing_profile_street_preference"));
		assertNull(profile.findPreference("routing_profile_route_optimization"));

		final String[][] typed = {{"4.5", "4.50"}, {"", "0"}};
		for (String[] height : typed) {
			click(profile, "routing_profile_height");
			final AlertDialog dialog = dialog();
			find(dialog.getWindow().getDecorView(), EditText.class).setText(height[0]);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals(height[0], height[1], prefs().getString("routing_profile_height", null));
		}
	}

	@Test
	public void theChosenLanguageIsStoredAndBecomesTheLocaleOfTheProgram() {
		final LanguageSettingsActivity languages = open(LanguageSettingsActivity.class);
		final ListView list = languages.getListView();
		int german = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			german = "de".equals(((Locale) list.getAdapter().getItem(i)).getLanguage()) ? i : german;
		}
		list.performItemClick(null, german, german);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("de", prefs().getString("system_locale", null));
		assertEquals("de", Application.getLocaleIsoCode());
		assertEquals(IntroActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
		// the next screen speaks it
		assertEquals("de", open(MapPreferencesActivity.class).getResources().getConfiguration().locale.getLanguage());
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}
}
