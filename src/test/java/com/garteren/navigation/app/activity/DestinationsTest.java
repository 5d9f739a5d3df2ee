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
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.StationAdapter;
import com.garteren.navigation.app.StationsTouchHelperCallBack;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Country;
import com.garteren.navigation.segin.SeginTour;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.models.CountryModel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.models.SearchModelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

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
		return open(state, extras, false);
	}

	private static Activity open(StateID state, Bundle extras, boolean forResult) throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		final Activity from = Robolectric.buildActivity(IntroActivity.class).get();
		Application.prepareKernel(from, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		// the navigation loop service binds as on a device
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class),
				Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
		Application.initializeKernel(from);
		assertTrue(forResult ? Kernel.getInstance().RequestActionForResult(state, 7, from, extras)
				: extras == null ? Kernel.getInstance().RequestAction(state, from) : Kernel.getInstance().RequestAction(state, from, extras));
		return screen(shadowOf(from).getNextStartedActivity());
	}

	private static Activity screen(Intent intent) throws Exception {
		final Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		Start.idle();
		return screen;
	}

	private static Station station(String name, boolean favorite) {
		final Station station = new Station();
		station.setName(name);
		station.setIsFavorite(favorite);
		return station;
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

	@Test
	public void theDestinationMenuOffersToDefineHomeAndOfficeAndTheFavoritesListWhatTheUserDataHolds() throws Exception {
		Kernel.getInstance().getUserDataAccess().addDestination(station("Bahnhof", false));
		Kernel.getInstance().getUserDataAccess().addDestination(station("Werk Nord", true));
		final Activity menu = open(StateID.StateAddressManagement, null);
		assertTrue(Start.texts(menu).containsAll(Arrays.asList(menu.getString(R.string.dlg_destinationPresearchHomeDefine),
				menu.getString(R.string.dlg_destinationPresearchOfficeDefine), menu.getString(R.string.dlg_destinationPresearchFavorites))));
		final Activity favorites = open(StateID.StateFavorites, null);
		assertTrue(Start.texts(favorites).containsAll(Arrays.asList("Bahnhof", "Werk Nord")));
	}

	@Test
	public void aNewToursFileNameIsFilteredAndStationsAddedToTheCurrentTourAreListedAndMoved() throws Exception {
		final Activity tours = open(StateID.StateTour, null);
		((TourActivity) tours).onButtonBar_newTourClick(null);
		final EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
		name.setText("Tour: 3/4?");
		assertEquals("Tour 34", name.getText().toString());

		final Activity stations = open(StateID.StateStations, null);
		for (String station : new String[] {"Lager", "Kunde"}) {
			stations.findViewById(R.id.buttonAddStation).performClick();
			final Intent add = shadowOf(stations).getNextStartedActivity();
			assertEquals(AddressManagementActivity.class.getName(), add.getComponent().getClassName());
			shadowOf(stations).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("Station", station(station, false)));
		}
		final RecyclerView list = stations.findViewById(R.id.stationsListView);
		assertEquals(2, list.getAdapter().getItemCount());
		final SeginTour tour = Kernel.getInstance().getNavigationService().getTour();
		final StationsTouchHelperCallBack move = new StationsTouchHelperCallBack((StationAdapter) list.getAdapter());
		assertTrue(move.onMove(list, list.getChildViewHolder(list.getChildAt(1)), list.getChildViewHolder(list.getChildAt(0))));
		assertEquals(Arrays.asList("Kunde", "Lager"), Arrays.asList(tour.at(0).getName(), tour.at(1).getName()));
	}

	@Test
	public void theAddressSummaryListsTheCountriesOfTheMapsAndSearchesTheTownInTheSelectedOne() throws Exception {
		// two countries' maps are installed
		final CountryModel countries = Kernel.getInstance().getCountryModel();
		for (String country : new String[] {"Deutschland", "Österreich"}) {
			EngineStore.add(CountryModel.getCPtr(countries), "countries", country);
			EngineStore.set(Country.getCPtr(countries.getCountry(countries.count() - 1)), "name", country);
		}
		countries.select(1);
		final Activity summary = open(StateID.StateAddressSummary, null);
		final Spinner spinner = summary.findViewById(R.id.countrySpinner);
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("Österreich", ((TextView) spinner.getSelectedView()).getText().toString());
		summary.findViewById(R.id.townSection).performClick();
		assertEquals(AddressSearchActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStationShownOnTheMapIsHandedBackToTheTour() throws Exception {
		final Bundle extras = new Bundle();
		extras.putParcelable("Station", station("Kunde", false));
		extras.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
		final Activity map = open(StateID.StateLocationOnMap, extras, true);
		map.findViewById(R.id.buttonShowInMapRouteAddStation).performClick();
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("Kunde", ((Station) shadowOf(map).getResultIntent().getParcelableExtra("Station")).getName());
	}
}
