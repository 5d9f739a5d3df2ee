/*
 * Runs the arrival-board flow end to end under Robolectric. It prepares and initializes the kernel
 * with a bound NavigationLoop service, then puts two boards, each with one custom data field, into
 * the engine store, and starts navigation from the location-on-map screen. The test then clicks
 * through the board dialog, the custom-data dialog with its profile list, and the value dialog. At
 * the end it checks that the main activity starts and that the arrival board service holds the
 * chosen board, value and profile for the target station.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.activity.LocationOnMapActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArrivalBoardTest {

	/** An arrival board of the engine with its address and one custom data field to fill in. */
	private static long board(String name, String id, String city, String street, String field) {
		// Postcode and house number are fixed, so each board shows as "city 28195 street 7", the
		// text checked after the board dialog opens; the field's format "[0-9]+" is what the
		// custom-data dialog later shows in brackets.
		final long board = EngineStore.newHandle();
		EngineStore.set(board, "name", name);
		EngineStore.set(board, "locationId", id);
		final long address = EngineStore.handle(board, "Address");
		EngineStore.set(address, "city", city);
		EngineStore.set(address, "postCode", "28195");
		EngineStore.set(address, "street", street);
		EngineStore.set(address, "houseNumber", "7");
		final long data = EngineStore.newHandle();
		EngineStore.set(data, "name", field);
		EngineStore.set(data, "format", "[0-9]+");
		EngineStore.set(board, "customDataFields", new long[] {data});
		return board;
	}

	/**
	 * Runs pending work first so that a dialog opened by the previous click exists; the assertion
	 * fails the test at the step that should have shown a dialog but did not.
	 */
	private static AlertDialog shown() throws Exception {
		Start.idle();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** The list in a view, as the builder's list of items is shown. */
	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aBoardFoundAtTheDestinationIsChosenWithItsCustomDataAndProfileAndNavigatedTo() throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a11ce0ddba11");
		final Activity from = Robolectric.buildActivity(IntroActivity.class).get();
		Application.prepareKernel(from, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		// Binding to NavigationLoop during kernel setup then hands back this created service's
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class),
				Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
		// Kernel.getInstance is used only after this succeeds.
		assertTrue(Application.initializeKernel(from));
		// the engine's arrival board service is on and knows two boards; the user asked to be offered them
		final Kernel kernel = Kernel.getInstance();
		EngineStore.set(ArrivalBoardService.getCPtr(kernel.getArrivalBoardService()), "enabled", true);
		EngineStore.set(ArrivalBoardModel.getCPtr(kernel.getArrivalBoardModel()), "locations", new long[] {
				board("Rampe 1", "R1", "Bremen", "Hafenstraße", "Lieferschein"), board("Rampe 2", "R2", "Bremen", "Kaje", "Auftrag")});
		// commit writes synchronously, so the setting is in place before Start is touched.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("arrivalservice_notification", ArrivalBoardService.NOTIFICATION_On).commit();

		// a destination shown on the map, "Start" touched
		final Station destination = new Station();
		destination.setName("Kunde");
		final Bundle extras = new Bundle();
		extras.putParcelable("Station", destination);
		assertTrue(kernel.RequestAction(StateID.StateLocationOnMap, from, extras));
		// The map activity is built from the intent the kernel's request started from the intro
		// activity.
		final Activity map = Robolectric.buildActivity(LocationOnMapActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		map.findViewById(R.id.buttonShowInMapNavigate).performClick();

		// the boards found, with their addresses, below "no board"
		AlertDialog dialog = shown();
		List<String> texts = Start.texts(map);
		assertTrue(texts.toString(), texts.containsAll(List.of(map.getString(R.string.dlg_settings_arrivalboard_not_selected),
				"Rampe 1", "Bremen 28195 Hafenstraße 7", "Rampe 2", "Bremen 28195 Kaje 7")));
		((ListView) dialog.findViewById(R.id.arrivalboard_dialog_listview)).performItemClick(null, 2, 2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// its custom data: the field is still to be filled in, so the board can't be taken yet
		final AlertDialog customData = shown();
		assertTrue(Start.texts(map).containsAll(List.of("Auftrag", "[[0-9]+]", map.getString(R.string.dlg_settings_arrivalboard_custom_data_request))));
		// The single custom field is still empty, so the board can't be confirmed yet.
		assertFalse(customData.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		// the profile chosen
		customData.findViewById(R.id.profile).performClick();
		// The profile choice opens as the latest dialog, and its list is found in that dialog's
		// view tree.
		final ListView profiles = list(shown().getWindow().getDecorView());
		profiles.performItemClick(null, 4, 4);
		assertEquals("mg-truck-40t", ((TextView) customData.findViewById(R.id.profile_value)).getText().toString());
		// the field filled in
		((ListView) customData.findViewById(R.id.arrivalboard_dialog_listview)).performItemClick(null, 0, 0);
		dialog = shown();
		((EditText) dialog.findViewById(R.id.value)).setText("4711");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertTrue(customData.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		customData.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// the navigation goes to the board, which keeps its data for the station
		Start.idle();
		// The main activity is started on the application, so the intent is read there rather than
		// from the map activity.
		final Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		final Station target = kernel.getNavigationService().getCurrentTargetStation();
		// The board is looked up by the target station's id, which shows the choice is kept per
		// station.
		final Location chosen = kernel.getArrivalBoardService().getLocation(target.getId());
		assertEquals("R2", chosen.getLocationId());
		assertEquals("4711", chosen.getCustomDataField(0).getValue());
		assertEquals("mg-truck-40t", kernel.getArrivalBoardService().getProfileName());
	}
}
