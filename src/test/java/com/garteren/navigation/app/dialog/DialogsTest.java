/*
 * Drives the app's dialogs the way a user reaches them. Each test starts the kernel behind the
 * intro and opens the map activity. From the map it opens either the system preference screen or a
 * map button, taps an entry, and checks the dialog that appears. It also checks what the dialog
 * writes to the default shared preferences, the music stream or the engine's folder. Start.idle
 * follows each step that hands work on, and Start.nextUpdate is needed before checking GPS data or
 * info-field text, which reach the views only at the navigation loop's next update. The
 * systemSettings and tap helpers follow the app's own path: a kernel state request starts an
 * activity, and preferences are clicked through the list adapter.
 */
package com.garteren.navigation.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoType;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.preferences.GPSMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * The running application, cast to the app's own Application class so its package manager and
	 * system services can be driven through their shadows.
	 */
	private Application app;

	/** As IntroActivity does: the program prepares and initializes the kernel, the navigation loop binds as on a device. */
	@Before
	public void startBehindTheIntro() {
		app = (Application) RuntimeEnvironment.getApplication();
		// Granted before the kernel is started, so everything started behind the intro runs with
		// fine location already held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Start.behindTheIntro(null);
	}

	/**
	 * setup() takes MainActivity through create, start and resume. Start.idle then lets the work
	 * this started run before the caller inspects the screen.
	 */
	private static MainActivity map() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.idle();
		return main;
	}

	/**
	 * Only the most recently created AlertDialog is tracked, so call this right after the action
	 * that opens the dialog; the assertion fails the test if that dialog is not on screen.
	 */
	private static AlertDialog shown() {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * The title is read from the shadow because AlertDialog has no getter for it; String.valueOf
	 * turns a null title into the text "null" instead of throwing.
	 */
	private static String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	/** The system settings, opened from the screen {@code from} as the program opens them. */
	private static PreferenceActivity systemSettings(Activity from) throws Exception {
		// The kernel must accept the state request and start the settings screen on from; that
		// start is then taken from the shadow's queue of started activities.
		assertTrue(Kernel.getInstance().RequestAction(StateID.StateSystemPreferences, from));
		final Intent intent = shadowOf(from).getNextStartedActivity();
		// The class named in the started intent is loaded and built with that same intent, so any
		// extras the kernel set reach the screen; the cast fails if the kernel started anything
		// other than a PreferenceActivity.
		return (PreferenceActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Taps the preference {@code key} in the list of the preference screen. */
	private static void tap(PreferenceActivity screen, String key) {
		final Preference preference = screen.findPreference(key);
		final ListView list = screen.getListView();
		final ListAdapter adapter = list.getAdapter();
		// The position passed to performItemClick must be the index in the list adapter, found by
		// identity, so the click takes the same item-click path as a touch.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(list, i, i);
				return;
			}
		}
		// A key that is unknown, or known but not in the list, fails here instead of silently
		// clicking nothing.
		throw new AssertionError(key + " not listed");
	}

	@Test
	public void theSystemSettingsShowFaqCopyrightLegalNoticeAndPrivacy() throws Exception {
		// installed from the Play Store, the support section offers the FAQ (without contact: no licence bought)
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		// The installer name must be set before the settings screen is built, because the screen's
		// support section is chosen when it opens.
		final PreferenceActivity system = systemSettings(map());
		Start.idle();
		// Each row pairs a preference key with the title its dialog must show; the key is also the
		// assertion message, so a failure names the entry.
		final String[][] expected = {
				{"system_faq", system.getString(R.string.dlg_settings_faq)},
				{"system_copyright", system.getString(R.string.dlg_settings_copyright)},
				{"system_legal", system.getString(R.string.dlg_settings_legal_title)},
				{"system_privacy", system.getString(R.string.dlg_settings_privacy_title)}};
		for (String[] item : expected) {
			tap(system, item[0]);
			final AlertDialog dialog = shown();
			assertEquals(item[0], item[1], title(dialog));
			// Each dialog is closed before the next tap, so the following shown() returns the new
			// dialog and not the one just handled.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Start.idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void theGpsInfoShowsTheDataOfTheDevicesLastLocationAtTheEnginesNextUpdate() throws Exception {
		final PreferenceActivity system = systemSettings(map());
		tap(system, "system_gps_info");
		final AlertDialog info = shown();
		assertEquals(system.getString(R.string.dlg_gpsInfo_title), title(info));

		// A fix of 12 m altitude, 10 m/s speed, 100° bearing and 30 m accuracy; the dialog is
		// already open, so it must update itself from the engine.
		final Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(53.0793);
		location.setLongitude(8.8017);
		location.setAltitude(12);
		location.setSpeed(10);
		location.setBearing(100);
		location.setAccuracy(30);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		Start.idle();
		// the engine hands the fix to its GPS listeners at the navigation loop's next update
		Start.nextUpdate();
		assertEquals("12", ((TextView) info.findViewById(R.id.gps_info_altitude)).getText().toString());
		// 10 m/s is shown as 36, that is 10 × 3.6 in km/h.
		assertEquals("36", ((TextView) info.findViewById(R.id.gps_info_velocity)).getText().toString());
		assertEquals("1", ((TextView) info.findViewById(R.id.gps_info_fix)).getText().toString());
		// as the program computes them: the course from the bearing, the quality from the accuracy
		assertEquals("350", ((TextView) info.findViewById(R.id.gps_info_course)).getText().toString());
		assertEquals("80", ((TextView) info.findViewById(R.id.gps_info_quality)).getText().toString());
	}

	@Test
	public void inNmeaModeTheGpsInfoShowsTheDevicesGgaSentenceAtTheEnginesNextUpdate() throws Exception {
		// the GPS mode chosen while the map, which tells the engine, is open
		final MainActivity main = map();
		// commit() writes synchronously, so the NMEA mode is stored before the settings screen
		// opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("navigation_gps_mode", GPSMode.REAL_GPS_NMEA.getValue()).commit();
		final PreferenceActivity system = systemSettings(main);
		tap(system, "system_gps_info");
		final AlertDialog info = shown();
		// a fix of 8 satellites at 53° 04.758' N, 8° 48.102' E, 12.4 m high
		shadowOf(app.getSystemService(LocationManager.class)).simulateNmeaMessage("$GPGGA,123519,5304.758,N,00848.102,E,1,08,0.9,12.4,M,46.9,M,,*47", 0);
		Start.idle();
		Start.nextUpdate();
		// The two arrays are parallel, with X for longitude and Y for latitude; altitude 12.4 is
		// shown as 12 and the satellite count 08 as 8.
		final String[] shown = {"8.8017", "53.0793", "12", "1", "8"};
		final int[] fields = {R.id.gps_info_pos_X, R.id.gps_info_pos_Y, R.id.gps_info_altitude, R.id.gps_info_fix, R.id.gps_info_no_of_satellites};
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], ((TextView) info.findViewById(fields[i])).getText().toString());
		}
	}

	@Test
	public void theSettingsAndTheTestEnvironmentAreExportedIntoTheEnginesFolder() throws Exception {
		// Developer mode is switched on so the exported file can be searched for a known line.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("developer_mode", true).commit();
		final PreferenceActivity system = systemSettings(map());
		tap(system, "system_export");
		assertEquals(system.getString(R.string.notification_settings_exported), ShadowToast.getTextOfLatestToast());
		// The export is read as UTF-8 from the engine's folder. The match includes the newline, so
		// a key that only starts with developer_mode, or a longer value, does not pass.
		assertTrue(new String(Files.readAllBytes(new File(Kernel.getInstance().getSdCardPath(), "preferences_export.txt").toPath()), "UTF-8").contains("developer_mode=true\n"));
		// The toast record is cleared so the next assertion sees the second export's toast, not
		// the first one's.
		ShadowToast.reset();
		tap(system, "system_export_environment");
		assertEquals(system.getString(R.string.notification_settings_exported), ShadowToast.getTextOfLatestToast());
		// The started activity carries the share intent in EXTRA_INTENT, as a chooser does; the
		// zip's file URI travels in that inner intent's EXTRA_STREAM.
		final Intent sent = shadowOf(system).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(Kernel.getInstance().getSdCardPath(), "test_environment.zip")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theVolumeDialogSetsTheStreamVolumeAndTheAnnouncements() throws Exception {
		final MainActivity main = map();
		main.findViewById(R.id.button_bar_volume).performClick();
		final AlertDialog dialog = shown();
		assertTrue(dialog instanceof VolumeDialog);
		final AudioManager audio = (AudioManager) main.getSystemService(AudioManager.class);
		// The volume is set to 5 first, so the mute button is seen bringing it down to 0.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		dialog.findViewById(R.id.volume_popup_mute).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		dialog.findViewById(R.id.volume_popup_max).performClick();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The seek bar must follow the max button, so the slider and the stream agree.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), ((SeekBar) dialog.findViewById(R.id.volume_popup_seekbar)).getProgress());

		final CheckBox manoeuvres = dialog.findViewById(R.id.volume_popup_announce_manoeuvre);
		manoeuvres.performClick();
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// With true as the default, only a stored false passes, so the click must really have
		// written the preference.
		assertFalse(prefs.getBoolean("announce_manoeuvre", true));
		// Street and signpost announcements depend on manoeuvre announcements and are disabled
		// along with them.
		assertFalse(dialog.findViewById(R.id.volume_popup_announce_streets).isEnabled());
		assertFalse(dialog.findViewById(R.id.volume_popup_announce_signposts).isEnabled());
		((CheckBox) dialog.findViewById(R.id.volume_popup_announce_traffic_changes)).performClick();
		assertFalse(prefs.getBoolean("announce_traffic_changes", true));
	}

	@Test
	public void anInfoFieldOfTheMapIsChosenInItsDialog() throws Exception {
		final MainActivity main = map();
		// the engine hands its GPS data to the map's info fields at the navigation loop's next update
		Start.nextUpdate();
		main.findViewById(R.id.NavigationInfoMain1).performClick();
		Start.idle();
		final AlertDialog dialog = shown();
		assertEquals(main.getString(R.string.dlg_navigation_info_title), title(dialog));
		final ListView list = dialog.findViewById(R.id.map_info_controls_dialog_listview);
		// Chooses the second row, position 1; no row view is passed.
		list.performItemClick(null, 1, 1);
		final NaviInfoType chosen = (NaviInfoType) list.getAdapter().getItem(1);
		// The row text is read while the dialog is open, because the list's row views go away with
		// it.
		final CharSequence described = ((TextView) list.getChildAt(1).findViewById(R.id.row_info_control_key)).getText();
		// The default of -1 makes the check fail if the choice was never stored under the first
		// control's key.
		assertEquals(chosen.getId(), PreferenceManager.getDefaultSharedPreferences(main).getInt("navigation_control_1", -1));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertFalse(dialog.isShowing());
		// The map's description text takes the chosen type only after the navigation loop runs
		// again.
		Start.nextUpdate();
		assertEquals(described.toString(), ((TextView) main.findViewById(R.id.NavigationInfoDescTextView1)).getText().toString());
	}

	@Test
	public void theSimulationOptionsOfAFileSimulationKeepTheSpeedFactor() throws Exception {
		// the GPS mode chosen in the system settings, opened from the map, which shows it once it is in front again
		final ActivityController<MainActivity> map = Robolectric.buildActivity(MainActivity.class).setup().pause();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("navigation_gps_mode", GPSMode.SIM_FILE_LOCATION.getValue()).commit();
		final MainActivity main = map.resume().get();
		Start.idle();
		main.findViewById(R.id.gpsDebugOptionButton).performClick();
		final AlertDialog dialog = shown();
		assertEquals(main.getString(R.string.dlg_gps_debug_options_title), title(dialog));
		final SeekBar speed = dialog.findViewById(R.id.gps_debug_option_seekBarSimSpeedFactor);
		// The speed seek bar opens at position 2 for the stored factor.
		assertEquals(2, speed.getProgress());
		speed.setProgress(4);
		// Moving the bar to position 4 must store a factor of exactly 5.0; the delta of 0 requires
		// an exact float match.
		assertEquals(5.0f, PreferenceManager.getDefaultSharedPreferences(main).getFloat("debug_gps_simulation_speed_factor", 0), 0);
	}
}
