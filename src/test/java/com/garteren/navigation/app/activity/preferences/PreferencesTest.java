/*
 * Tests the preference screens after Start.behindTheIntro has brought the kernel up. Screens are
 * built directly, or from the intent a kernel state started, and entries are tapped through the
 * screen's ListView so click handlers and state changes run as on a device. Engine-side data such
 * as profiles, map designs, POI layers and mobile data counters is set in EngineStore under native
 * pointers. Results are read back from the default SharedPreferences, preference summaries, and
 * the kernel's current state. Dialogs are found through ShadowDialog after idling the main looper,
 * and their widgets through a recursive view search.
 */
package com.garteren.navigation.app.activity.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.SeekBar;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.activity.LanguageSettingsActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.SpeakerSettingsActivity;
import com.garteren.navigation.segin.preferences.DayNightMode;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MobileDataService;
import com.garteren.navigation.segin.ProfileManager;
import com.garteren.navigation.segin.models.RendererInfoModel;
import com.garteren.navigation.segin.SpeakerEngineManager.SpeakerEngineType;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardPreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * Every prefs() read goes to this application's default preferences, the same store the
	 * screens write to.
	 */
	private final Application app = (Application) RuntimeEnvironment.getApplication();

	@Before
	public void kernelReady() {
		Start.behindTheIntro(null);
	}

	/**
	 * Idles the main looper after setup so work posted during creation, such as summaries and list
	 * fills, is done before the test reads the screen.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		final T activity = Robolectric.buildActivity(type).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks the entry with the given key in the screen's list, as the user touches it. */
	private static void click(PreferenceActivity activity, String key) {
		// Matches by identity against the adapter items, because the list positions include
		// category rows and hidden entries shift them. A key whose entry is not shown fails the
		// test with its key.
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
		// Each row holds the screen to open, the key to tap, the kernel state the tap must reach,
		// and the screen class it must start.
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
			// The tap goes through the kernel's state controller, so the current state is checked
			// as well as the started class.
			assertEquals(entry[2], Kernel.getInstance().getStateController().getCurrentState());
			// and the screen opens
			Robolectric.buildActivity(((Class<?>) entry[3]).asSubclass(Activity.class), started).setup();
		}
	}

	private static AlertDialog dialog() {
		// Idles first, because the dialog is shown from work posted on the main looper and would
		// not be the latest dialog yet.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses the dialog's button; the dialog closes on the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The click only queues the dismissal and the preference write, so the looper must run
		// before values are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the view itself if it matches, then the first match among
	 * its children in order. It returns null when nothing in the tree matches.
	 */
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
		// The stored default is the automatic mode, so the summary starts with its text.
		assertEquals(map.getString(R.string.dlg_settings_dayModeAuto), dayNight.getSummary());
		click(map, "map_day_night");
		// Item 1 of the day/night list is night mode, stored as its value, and it is shown with
		// the "day mode off" text.
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DayNightMode.NIGHT, DayNightMode.getFromValue(prefs().getString("map_day_night", "")));
		assertEquals(map.getString(R.string.dlg_settings_dayModeOff), dayNight.getSummary());
	}

	@Test
	public void theOverspeedSliderStoresItsIntegerAndACancelGivesTheOldOneBack() {
		final SpeedcamWarnerPreferencesActivity speedcam = open(SpeedcamWarnerPreferencesActivity.class);
		// The warner must be switched on first; the speed entry is tapped only after that.
		click(speedcam, "speedcam_warner_enable");
		click(speedcam, "speedcam_warner_set_speed");
		AlertDialog dialog = dialog();
		final SeekBar seekBar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		// The slider's range is 0 to 30, and progress 12 is stored as the int 12.
		assertEquals(30, seekBar.getMax());
		seekBar.setProgress(12);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(12, prefs().getInt("speedcam_warner_set_speed", -1));
		assertTrue(speedcam.findPreference("speedcam_warner_set_speed").getSummary().toString().startsWith("12 "));

		click(speedcam, "speedcam_warner_set_speed");
		dialog = dialog();
		find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(25);
		// Cancel discards the moved slider, so both the stored 12 and the summary starting with
		// "12 " stay.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(12, prefs().getInt("speedcam_warner_set_speed", -1));
		assertTrue(speedcam.findPreference("speedcam_warner_set_speed").getSummary().toString().startsWith("12 "));
	}

	@Test
	public void aProfileOpenedFromTheListIsEditedWithItsSizesAsNumbersAndKeptWhenLeft() {
		// the units chosen in the settings, which the map screen tells the engine: Miles (US)
		prefs().edit().putString("system_metric", "MiUs").commit();
		// Setting up the main screen passes the stored unit choice to the engine, which the weight
		// and height conversions below rely on.
		Robolectric.buildActivity(MainActivity.class).setup();
		// switched off on the Route screen, profile switching stays off whatever profile is edited
		click(open(RoutePreferencesActivity.class), "routing_profile_allow_switching");
		assertFalse(prefs().getBoolean("routing_profile_allow_switching", true));
		final long manager = ProfileManager.getCPtr(Kernel.getInstance().getProfileManager());
		EngineStore.set(manager, "profiles", new String[] {"car", "truck"});
		EngineStore.set(manager, "localizedProfiles", new String[] {"Car", "Truck 40 t"});
		final ProfilesOverviewActivity overview = open(ProfilesOverviewActivity.class);
		// Row 1 is the second profile, "truck", shown as "Truck 40 t".
		overview.getListView().performItemClick(null, 1, 1);
		final ActivityController<ProfileEditActivity> edit = Robolectric.buildActivity(ProfileEditActivity.class,
				shadowOf(overview).getNextStartedActivity()).setup();
		final ProfileEditActivity profile = edit.get();
		assertEquals("Truck 40 t", profile.findPreference("routing_profile_name").getTitle());
		// a car: no truck options
		assertNull(profile.findPreference("routing_profile_street_preference"));
		assertNotNull(profile.findPreference("routing_profile_route_optimization"));
		click(profile, "routing_profile_vehicle_type");
		// Item 2 of the vehicle types is stored as "2" and swaps the entries: the street
		// preference appears and route optimization goes.
		shadowOf(dialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", prefs().getString("routing_profile_vehicle_type", ""));
		assertNotNull(profile.findPreference("routing_profile_street_preference"));
		assertNull(profile.findPreference("routing_profile_route_optimization"));

		// Each pair is the typed height and the stored value. An empty field is stored as "0", and
		// 4.5 is kept with two decimals as "4.50".
		final String[][] typed = {{"", "0"}, {"4.5", "4.50"}};
		for (String[] height : typed) {
			click(profile, "routing_profile_height");
			final AlertDialog dialog = dialog();
			find(dialog.getWindow().getDecorView(), EditText.class).setText(height[0]);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals(height[0], height[1], prefs().getString("routing_profile_height", null));
		}
		// a weight is typed in US tons, and shown with its tonnes
		click(profile, "routing_profile_weight");
		final AlertDialog weight = dialog();
		find(weight.getWindow().getDecorView(), EditText.class).setText("44");
		press(weight, DialogInterface.BUTTON_POSITIVE);
		// 44 US tons times 0.907185 is 39.916 tonnes, shown rounded to 39.92.
		assertEquals("44 tn (39.92 t)", profile.findPreference("routing_profile_weight").getSummary().toString());
		// left: saved with the truck; the car has settings of its own, the truck keeps what was typed
		edit.pause().stop().destroy();
		for (int i : new int[] {0, 1}) {
			// Tapping a profile loads its stored settings into the shared preferences. The car has
			// no height and vehicle type "0", while the truck has "4.50" and "2".
			overview.getListView().performItemClick(null, i, i);
			assertEquals(i == 0 ? null : "4.50", prefs().getString("routing_profile_height", null));
			assertEquals(i == 0 ? "0" : "2", prefs().getString("routing_profile_vehicle_type", "0"));
		}
		// The switching setting is global: loading profiles does not change it.
		assertFalse(prefs().getBoolean("routing_profile_allow_switching", true));
		// the units changed to kilometres: the truck opens with its weight and height in tonnes and metres
		prefs().edit().putString("system_metric", "Km").commit();
		overview.getListView().performItemClick(null, 1, 1);
		// The weight is kept in tonnes, 39.92. The height of 4.50 feet is 4.5 × 0.3048 = 1.3716 m,
		// stored as "1.37".
		assertEquals(Arrays.asList("39.92", "1.37"), Arrays.asList(prefs().getString("routing_profile_weight", null), prefs().getString("routing_profile_height", null)));
	}

	@Test
	public void aMapDesignOfTheEngineTouchedIsSelectedForDayAndNight() {
		final long kernel = Kernel.getCPtr(Kernel.getInstance());
		// The grid shows one cell per name listed here, so three cells.
		EngineStore.set(kernel, "mapDesigns", new String[] {"Classic", "Night Blue", "Truck"});
		final MapDesignSelectActivity designs = open(MapDesignSelectActivity.class);
		final GridView grid = designs.findViewById(R.id.map_design_select_grid);
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).performClick();
		// One tap stores the design for both day and night, and the engine's renderer model
		// reports the same index, 1.
		assertEquals("Night Blue", prefs().getString("map_design_settings_day_ini", null));
		assertEquals("Night Blue", prefs().getString("map_design_settings_night_ini", null));
		assertEquals(1, new RendererInfoModel().getSelected());
		final View shown = grid.getAdapter().getView(1, null, grid);
		assertEquals("Night Blue", ((TextView) shown.findViewById(R.id.map_design_name)).getText().toString());
		assertTrue(shown.isSelected());
		assertFalse(grid.getAdapter().getView(0, null, grid).isSelected());
	}

	@Test
	public void aPoiLayerOfTheMapsTouchedIsShownOnTheMapAndTouchedAgainHidden() {
		final long kernel = Kernel.getCPtr(Kernel.getInstance());
		// Both arrays are indexed alike, so the image names line up with the layers. The
		// SafetyLayer is left out of the list.
		EngineStore.set(kernel, "poiLayers", new String[] {"Petrol stations", "SafetyLayer", "Parking"});
		EngineStore.set(kernel, "poiLayerImages", new String[] {"p_petrol", "p_safety", "p_parking"});
		final MapPoiSettingsActivity pois = open(MapPoiSettingsActivity.class);
		final ListView list = pois.getListView();
		// the safety layer is not offered
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Parking", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.poiLayerText)).getText().toString());
		for (boolean shown : new boolean[] {true, false}) {
			list.performItemClick(null, 1, 1);
			// The preference key is built from the layer's image name. 1 means shown and 0 means
			// hidden, and the default of -1 fails the check if nothing was written.
			assertEquals(shown ? 1 : 0, prefs().getInt("map_poi_p_parking", -1));
			assertEquals(shown, ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.poiLayerCheckBox)).isChecked());
			// The engine flag is read for index 2, Parking's position in the engine list, and its
			// default is the opposite value so the check only passes once it has been written.
			assertEquals(shown, EngineStore.get(kernel, "poiLayerActive2", !shown));
		}
	}

	@Test
	public void theMobileDataCountersShowTheVolumeLoadedAndTheDrivingTimeAndAreReset() {
		final MobileDataService service = Kernel.getInstance().getMobileDataService();
		// The limit is multiplied by 1024 below when formatted, so 10240 is shown as 10 MB. 95
		// minutes are shown as 1:35 hours.
		EngineStore.set(MobileDataService.getCPtr(service), "limit", 10240);
		EngineStore.set(MobileDataService.getCPtr(service), "minutes", 95);
		// the traffic service has loaded 2 MB over the mobile network
		service.onTrafficInfoChanged(2048 * 1024);
		final MobileDataPreferencesActivity counters = open(MobileDataPreferencesActivity.class);
		final List<String> texts = Start.texts(counters);
		assertTrue(texts.toString(), texts.contains(counters.getString(R.string.dlg_settings_mobile_data_volume_of_limit,
				Formatter.formatFileSize(counters, 2048 * 1024L), Formatter.formatFileSize(counters, 10240 * 1024L))));
		assertTrue(texts.toString(), texts.contains("1:35 " + counters.getString(R.string.unit_hours)));
		// The reset sets the volume, the driving time and the service's own counter to zero, and
		// the summaries show this at once.
		click(counters, "mobile_data_reset");
		assertEquals(Formatter.formatFileSize(counters, 0), counters.findPreference("mobile_data_volume_roaming").getSummary());
		assertEquals("0 " + counters.getString(R.string.unit_minutes), counters.findPreference("mobile_data_driving_time").getSummary());
		assertEquals(0, service.getDataVolume());
	}

	@Test
	public void theChosenLanguageIsStoredAndBecomesTheLocaleOfTheProgram() {
		final LanguageSettingsActivity languages = open(LanguageSettingsActivity.class);
		final ListView list = languages.getListView();
		int german = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Keeps the last index whose locale language is German; it stays -1 if the list has no
			// German entry.
			german = "de".equals(((Locale) list.getAdapter().getItem(i)).getLanguage()) ? i : german;
		}
		list.performItemClick(null, german, german);
		// Confirming the dialog stores the locale, applies it to the program, and restarts the
		// intro.
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("de", prefs().getString("system_locale", null));
		assertEquals("de", Application.getLocaleIsoCode());
		assertEquals(IntroActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
		// the next screen speaks it
		assertEquals("de", open(MapPreferencesActivity.class).getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void theAssistantsOfferOnlyWhatHasItsDataAndOpenTheirOptions() {
		// The petrol assistant is stored as the active choice on purpose: with no petrol data the
		// screen falls back to "None" on opening.
		prefs().edit().putBoolean("splitscreen_assistant_preference_visible", true)
				.putString("active_splitscreen_assistant", "Petrol").commit();
		final AssistantsPreferencesActivity assistants = open(AssistantsPreferencesActivity.class);
		// no petrol data: the chosen assistant falls back, and only "none" and PTA are left to choose
		assertEquals("None", prefs().getString("active_splitscreen_assistant", null));
		final ListPreference split = (ListPreference) assistants.findPreference("active_splitscreen_assistant");
		// Only "None" and PTA remain, and the entries match the values one to one.
		assertEquals(Arrays.asList("None", "PTA"), Arrays.asList(split.getEntryValues()));
		assertEquals(2, split.getEntries().length);
		// traffic disabled, POI warner inactive, no fuel card data: their entries are gone
		for (String key : new String[] {"traffic_enable", "traffic_options", "poi_warner_visibility_enable",
				"preferences_assistens_poiWarnerSettings", "poi_assistant_petrol_filtered_settings"}) {
			assertNull(key, assistants.findPreference(key));
		}
		// Opening the speed camera options goes through its kernel state, like the other entries
		// tapped here.
		click(assistants, "speedcam_warner_settings");
		assertEquals(SpeedcamWarnerPreferencesActivity.class.getName(),
				shadowOf(assistants).getNextStartedActivity().getComponent().getClassName());
		assertEquals(StateID.StateSpeedcamWarnerPreferences, Kernel.getInstance().getStateController().getCurrentState());
		// the split screen chooser only when it is to be seen
		prefs().edit().putBoolean("splitscreen_assistant_preference_visible", false).commit();
		assertNull(open(AssistantsPreferencesActivity.class).findPreference("active_splitscreen_assistant"));
	}

	@Test
	public void theVersionTouchedSevenTimesTurnsTheDeveloperSettingsOnAndOff() {
		final SystemPreferencesActivity system = open(SystemPreferencesActivity.class);
		// traffic is disabled: no mobile data entry
		assertNull(system.findPreference("system_mobile_data"));
		assertNull(system.findPreference("system_please_crash_me"));
		assertNull(open(TrafficAssistantPreferencesActivity.class).findPreference("preferences_category_developer"));
		for (boolean on : new boolean[] {true, false}) {
			// Checked before each tap: the mode holds its old value through the first six taps,
			// and only the seventh flips it.
			for (int i = 0; i < 7; i++) {
				assertEquals(!on, prefs().getBoolean("developer_mode", false));
				click(system, "system_version");
			}
			assertEquals(on, prefs().getBoolean("developer_mode", false));
			// The crash entry on this screen and the logging entry on the traffic screen appear
			// exactly when the developer mode is on.
			assertEquals(on, system.findPreference("system_please_crash_me") != null);
			assertEquals(on, open(TrafficAssistantPreferencesActivity.class).findPreference("traffic_logging") != null);
		}
	}

	@Test
	public void theSpeakerButtonOpensTheSpeakersAndThePickedOneIsStored() {
		// A WAV engine is stored first, so choosing row 0 must change both the engine ID and the
		// speaker name.
		prefs().edit().putInt("system_speaker_engine", SpeakerEngineType.WAV.getId()).commit();
		final SystemPreferencesActivity system = open(SystemPreferencesActivity.class);
		click(system, "system_speaker_settings");
		final Intent started = shadowOf(system).getNextStartedActivity();
		assertEquals(StateID.StateTTSPreferences, Kernel.getInstance().getStateController().getCurrentState());
		final SpeakerSettingsActivity speakers = Robolectric.buildActivity(SpeakerSettingsActivity.class, started).setup().get();
		speakers.getListView().performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SpeakerEngineType.TTS_ANDROID.getId(), prefs().getInt("system_speaker_engine", -1));
		assertEquals(speakers.getString(R.string.dlg_settings_tts_android), prefs().getString("system_speaker_name", null));
		final Locale locale = Locale.getDefault();
		// The speaker ISO code is the default locale's language and country joined by a hyphen and
		// lowercased.
		assertEquals((locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(), prefs().getString("system_speaker_isocode", null));
	}

	@Test
	public void aFuelCardTouchedLeavesTheFilterAndComesBack() {
		final PetrolFilteredPreferencesActivity cards = open(PetrolFilteredPreferencesActivity.class);
		final ListView list = cards.getListView();
		// The 11 list rows match the 11 characters of the filter string, one per card.
		assertEquals(11, list.getAdapter().getCount());
		for (String filter : new String[] {"XX0XXXXXXXX", "XXXXXXXXXXX"}) {
			// Row 2 toggles the character at index 2 between 'X' and '0', and the row's checkbox
			// is checked exactly when it is 'X'.
			list.performItemClick(null, 2, 2);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(filter, prefs().getString("poi_assistant_petrol_filtered_filter", null));
			final View row = list.getAdapter().getView(2, null, list);
			assertEquals(filter.charAt(2) == 'X', find(row, CheckBox.class).isChecked());
		}
	}

	@Test
	public void theArrivalBoardOpenedFromItsSearchHasNoWayBackToTheMap() {
		final PreferencesActivity menu = open(PreferencesActivity.class);
		for (boolean fromSearch : new boolean[] {false, true}) {
			if (fromSearch) {
				// Passing NO_BACK_TO_MAIN as the request's extra makes the screen drop its close
				// item.
				Kernel.getInstance().RequestAction(StateID.StateArrivalBoardPreferences, menu, ArrivalBoardPreferencesActivity.NO_BACK_TO_MAIN);
			} else {
				Kernel.getInstance().RequestAction(StateID.StateArrivalBoardPreferences, menu);
			}
			final Intent started = shadowOf(menu).getNextStartedActivity();
			final Activity board = Robolectric.buildActivity(ArrivalBoardPreferencesActivity.class, started).setup().get();
			final Menu options = new RoboMenu(board);
			// The options menu is created directly on a RoboMenu, since no action bar is inflated
			// for it in this test.
			board.onCreateOptionsMenu(options);
			assertEquals(!fromSearch, options.findItem(R.id.menu_standard_close) != null);
		}
	}

	private SharedPreferences prefs() {
		// Reads the same default preferences that the screens under test write, through the
		// application context.
		return PreferenceManager.getDefaultSharedPreferences(app);
	}
}
