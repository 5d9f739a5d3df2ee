package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.models.SearchModelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DestinationsTest {

	/** The device's contacts: one contact whose postal address is {@link #street} in {@link #city}. */
	public static class Contacts extends ContentProvider {
		static String street;
		static String city;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if (uri.getPath().startsWith("/data/postals")) {
				final MatrixCursor cursor = new MatrixCursor(new String[] {StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.POSTCODE});
				cursor.addRow(new Object[] {street, city, null});
				return cursor;
			}
			final MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
			cursor.addRow(new Object[] {"7"});
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Opens the screen of {@code state} as the program does once the intro has brought the kernel up. */
	private static Activity open(StateID state, Bundle extras) throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		final Activity from = Robolectric.buildActivity(IntroActivity.class).get();
		Application.prepareKernel(from, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		// the navigation loop service binds as on a device
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class),
				Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
		Application.initializeKernel(from);
		assertTrue(extras == null ? Kernel.getInstance().RequestAction(state, from) : Kernel.getInstance().RequestAction(state, from, extras));
		final Intent intent = shadowOf(from).getNextStartedActivity();
		final Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		Start.idle();
		return screen;
	}

	private static String shownMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void coordinatesAreCheckedForTheirFormatAndForAMapBeforeANavigation() throws Exception {
		final Activity input = open(StateID.StateCoordInput, null);
		final EditText lat = input.findViewById(R.id.editTextCoordInputLatitude);
		final EditText lon = input.findViewById(R.id.editTextCoordInputLongitude);
		final ViewGroup start = input.findViewById(R.id.ButtonBarNavigation);

		lat.setText("48°8'N");
		lon.setText("11.575");
		start.getChildAt(1).performClick();
		assertEquals(input.getString(R.string.dlg_coord_input_invalid_format), shownMessage());

		lat.setText("");
		start.getChildAt(0).performClick();
		assertEquals(input.getString(R.string.dlg_coord_input_invalid_format), shownMessage());

		// well formed, but no map is installed that holds the position
		lat.setText("48.137");
		start.getChildAt(0).performClick();
		assertEquals(input.getString(R.string.dlg_coord_input_no_map), shownMessage());
		assertNull(shadowOf(input).getNextStartedActivity());
	}

	@Test
	public void aStationOfARouteIsCheckedLikeADestination() throws Exception {
		final Bundle extras = new Bundle();
		extras.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
		final Activity input = open(StateID.StateCoordInput, extras);
		assertFalse(input.findViewById(R.id.ButtonBarNavigation).isShown());
		((EditText) input.findViewById(R.id.editTextCoordInputLatitude)).setText("91x");
		((ViewGroup) input.findViewById(R.id.ButtonBarAddStation)).getChildAt(0).performClick();
		assertEquals(input.getString(R.string.dlg_coord_input_invalid_format), shownMessage());
		assertFalse(input.isFinishing());
	}

	@Test
	public void withoutPlayServicesTheGoogleSearchStartsNoPicker() throws Exception {
		final Activity search = open(StateID.StateGoogleSearch, null);
		search.findViewById(R.id.googleSearchSection).performClick();
		Start.idle();
		assertNull(shadowOf(search).getNextStartedActivity());
		assertFalse(search.isFinishing());
	}

	@Test
	public void aContactsAddressIsSplitIntoTownStreetAndHouseNumberOrReportedMissing() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.street = "Hauptstraße 12a";
		Contacts.city = "Berlin";
		Activity target = open(StateID.StateTargetOfContactsSearch, null);
		Intent pick = shadowOf(target).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(target).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		Start.idle();
		assertEquals("Berlin", ((TextView) target.findViewById(R.id.townInputTextView)).getText().toString());
		assertEquals("Hauptstraße", ((TextView) target.findViewById(R.id.streetInputTextView)).getText().toString());
		assertEquals("12a", ((TextView) target.findViewById(R.id.houseNrInputTextView)).getText().toString());
		// the town is searched for first, after the country
		assertEquals("Berlin", Kernel.getInstance().getAddressModelFactory().getSearchModelOfType(SearchModelType.TOWN).getRequest());
		assertEquals(1, Kernel.getInstance().getAddressModelFactory().getSearchHistory().size());

		Contacts.street = null;
		target.finish();
		target = open(StateID.StateTargetOfContactsSearch, null);
		pick = shadowOf(target).getNextStartedActivity();
		shadowOf(target).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals(target.getString(R.string.dlg_no_address_found), shownMessage());
		assertFalse(target.findViewById(R.id.buttonStartNavigation).isEnabled());
	}
}
