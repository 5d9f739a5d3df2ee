/*
 * Drives the destination screens end to end under Robolectric: address search, home and office,
 * coordinate input, contacts, latest destinations, tours and their stations, the address summary's
 * country and POI sections, and the location-on-map screen. Tests seed the engine through
 * EngineStore as needed, where mapData builds a small Bremen map. kernel() brings the kernel up
 * behind an intro, a screen is opened through a kernel state action, and each screen started next
 * is built from its intent. The screens map keeps each built activity's controller, so that back
 * and front can deliver a child's result and pause and resume the parent that comes to the front
 * again.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.StationAdapter;
import com.garteren.navigation.app.StationsTouchHelperCallBack;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.Country;
import com.garteren.navigation.segin.SeginTour;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.models.CountryModel;
import com.garteren.navigation.segin.StateID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DestinationsTest {

	/** The device's contacts: one contact whose postal address is {@link #street} in {@link #postcode} {@link #city}. */
	public static class Contacts extends ContentProvider {
		/**
		 * The fields are static because Robolectric creates the provider instance itself; tests
		 * set them before the picked contact is handed in, and a null value puts a null cell into
		 * the postal row.
		 */
		static String street;
		static String postcode;
		static String city;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Paths under /data/postals get the postal row; every other query gets one row whose
			// _ID is 7, the same id the tests append to the contacts URI of the picked contact.
			if (uri.getPath().startsWith("/data/postals")) {
				final MatrixCursor cursor = new MatrixCursor(new String[] {StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.POSTCODE});
				cursor.addRow(new Object[] {street, city, postcode});
				return cursor;
			}
			final MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID});
			cursor.addRow(new Object[] {"7"});
			return cursor;
		}

		/**
		 * onCreate reports success so the provider can be registered; the write operations change
		 * nothing and return null or zero.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The screen in front of each activity opened, to take it through its lifecycle. */
	private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	/**
	 * The engine's map data: a map of Germany (PTV code 49, "D", ISO "DE") with the towns Bremen (28195) and Bremerhaven, a
	 * street of Bremen, a house number.
	 */
	public static void mapData() {
		EngineStore.addMap(640000, 5960000, 1680000, 7380000);
		// The town's handle is kept so that its postcode, which the contacts test searches by, can
		// be set and its street can be added under it.
		final long bremen = EngineStore.addTown(GERMANY, "Bremen", 979316, 6989202);
		EngineStore.set(bremen, "postcode", "28195");
		EngineStore.addTown(GERMANY, "Bremerhaven", 954675, 7075514);
		// The inner call adds the street Am Markt under Bremen and returns its handle, and the
		// house number 21 is added under that handle; 21's x of 979420 is the value the search,
		// contacts and map-tap tests assert later.
		EngineStore.addPlace(EngineStore.addPlace(bremen, "Am Markt", 979400, 6989300), "21", 979420, 6989310);
		// The entry appended here is read back as getCountry(0), so this relies on the model
		// listing no other country before it.
		final CountryModel countries = Kernel.getInstance().getCountryModel();
		EngineStore.add(CountryModel.getCPtr(countries), "countries", "Deutschland");
		EngineStore.set(Country.getCPtr(countries.getCountry(0)), "name", "Deutschland");
		// The code is stored as a short; its value of 49 reappears at the front of the station
		// name built from a tap on the map.
		EngineStore.set(Country.getCPtr(countries.getCountry(0)), "ptvCode", (short) GERMANY);
		EngineStore.set(Country.getCPtr(countries.getCountry(0)), "ptvAlpha", "D");
		EngineStore.set(Country.getCPtr(countries.getCountry(0)), "iso3166a2", "DE");
	}

	/**
	 * The country code of mapData's towns and of its country entry.
	 */
	private static final int GERMANY = 49;

	/** Brings the kernel up as the intro does before it opens a screen; answers the intro. */
	private static Activity kernel() throws Exception {
		// The intro is only constructed, with no lifecycle call, so its own onCreate never runs;
		// it is only the activity from which later requests start.
		final Activity from = Robolectric.buildActivity(IntroActivity.class).get();
		Start.behindTheIntro(from);
		return from;
	}

	/** Opens the screen of {@code state} as the program does once the intro has brought the kernel up. */
	private static Activity open(StateID state, Bundle extras) throws Exception {
		return open(state, extras, false);
	}

	/**
	 * With forResult, the request code is 7; otherwise the extras choose between the two
	 * RequestAction overloads, so that branch never passes a null Bundle. The kernel must accept
	 * the request, and the screen it started is then built.
	 */
	private static Activity open(StateID state, Bundle extras, boolean forResult) throws Exception {
		final Activity from = kernel();
		assertTrue(forResult ? Kernel.getInstance().RequestActionForResult(state, 7, from, extras)
				: extras == null ? Kernel.getInstance().RequestAction(state, from) : Kernel.getInstance().RequestAction(state, from, extras));
		return next(from);
	}

	/** The screen that {@code from} started last. */
	private static Activity next(Activity from) throws Exception {
		// The intent is taken off Robolectric's queue of started activities, so each started
		// screen can be followed only once.
		return screen(shadowOf(from).getNextStartedActivity());
	}

	private static Activity screen(Intent intent) throws Exception {
		// The class is looked up from the name in the intent's component, and the screen is built
		// with that same intent and taken through setup up to resume.
		final ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// Recorded so that back and front can later drive this screen's lifecycle.
		screens.put(screen.get(), screen);
		// Idling runs the queued main-thread work, so the screen's content is in place before a
		// test reads it.
		Start.idle();
		return screen.get();
	}

	/** Hands the result of the finished {@code child} back to {@code parent}, which comes to the front again. */
	private static void back(Activity parent, Activity child) throws Exception {
		// The child must have finished itself, as it does before Android hands its result back.
		assertTrue(child.isFinishing());
		// The parent is paused and gets the result before it resumes, the order in which Android
		// calls onActivityResult and onResume.
		screens.get(parent).pause();
		// The child's own intent is passed as the request, which lets Robolectric find the request
		// code the parent started it with.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		front(parent);
	}

	/** The screen comes to the front again, once the screen it opened has closed. */
	private static void front(Activity screen) throws Exception {
		// Only onPause and onResume run here; the idle that follows lets queued main-thread work
		// finish before the test goes on.
		screens.get(screen).pause().resume();
		Start.idle();
	}

	/** Types {@code text} into the address search that {@code summary} opens from its section; it lists {@code found}, the first is picked. */
	private static void search(Activity summary, int section, String text, String... found) throws Exception {
		// The section's click starts the search screen, which next then builds from that intent.
		summary.findViewById(section).performClick();
		final Activity search = next(summary);
		((EditText) search.findViewById(R.id.addressSearchInput)).setText(text);
		// Idling after the text is set lets the result list fill before its rows are read.
		Start.idle();
		final ListView results = search.findViewById(R.id.addressSearchResults);
		final List<String> shown = new ArrayList<>();
		// Only the rows laid out as children are read, so found must name every visible row in
		// order; an extra or a missing result fails the equality.
		for (int i = 0; i < results.getChildCount(); i++) {
			shown.add(((TextView) results.getChildAt(i).findViewById(R.id.searchResultItem)).getText().toString());
		}
		assertEquals(Arrays.asList(found), shown);
		// The first row is picked, then back checks that the search finished and hands its choice
		// to the summary.
		results.performItemClick(results.getChildAt(0), 0, 0);
		back(summary, search);
	}

	/**
	 * Builds a Station with only a name and a favourite flag; callers set a position where the
	 * test needs one.
	 */
	private static Station station(String name, boolean favorite) {
		final Station station = new Station();
		station.setName(name);
		station.setIsFavorite(favorite);
		return station;
	}

	/**
	 * Reads the latest dialog's message through android.R.id.message, the view in which
	 * AlertDialog shows its message text.
	 */
	private static String shownMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * Presses the positive button of the most recent dialog and idles, so the confirmed action
	 * completes before the next assertion.
	 */
	private static void clickYes() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle();
	}

	@Test
	public void theAddressSearchFindsTownStreetAndHouseNumberForANewStationOfTheTour() throws Exception {
		// The map is opened straight from an intent on the intro rather than through a kernel
		// action; mapData follows once the kernel is up.
		final Activity map = screen(new Intent(kernel(), MainActivity.class));
		mapData();
		Start.swipeFromTheLeftEdge(map);
		// Every touchable TextView whose text is the stations title is clicked, so the drawer
		// entry is found by its text alone.
		for (View view : map.findViewById(R.id.drawer).getTouchables()) {
			if (view instanceof TextView && map.getString(R.string.dlg_stations_title).equals(((TextView) view).getText().toString())) {
				view.performClick();
			}
		}
		// Each step follows the screen just started: the stations screen, then the destination
		// menu, then the address summary for the new station's target.
		final Activity stations = next(map);
		stations.findViewById(R.id.buttonAddStation).performClick();
		final Activity destinations = next(stations);
		destinations.findViewById(R.id.addressManagementTargetInput).performClick();
		final Activity summary = next(destinations);

		// Each search types a prefix and expects these results: "brem" lists both towns with
		// Bremen first, and once Bremen is picked, "Am" lists its one street and "2" its house
		// number 21.
		search(summary, R.id.townSection, "brem", "Bremen", "Bremerhaven");
		search(summary, R.id.streetSection, "Am", "Am Markt");
		search(summary, R.id.houseNrSection, "2", "21");
		assertEquals(Arrays.asList("Bremen", "Am Markt", "21"), Arrays.asList(
				((TextView) summary.findViewById(R.id.townInputTextView)).getText().toString(),
				((TextView) summary.findViewById(R.id.streetInputTextView)).getText().toString(),
				((TextView) summary.findViewById(R.id.houseNrInputTextView)).getText().toString()));

		((ViewGroup) summary.findViewById(R.id.ButtonBarRoute)).getChildAt(0).performClick();
		// Results travel back in reverse order: the summary's choice to the destination menu, then
		// the menu's station to the stations screen.
		back(destinations, summary);
		back(stations, destinations);
		final RecyclerView list = stations.findViewById(R.id.stationsListView);
		assertEquals(1, list.getChildCount());
		assertTrue(Start.texts(stations).containsAll(Arrays.asList("Bremen", "Am Markt", "21")));
		// The tour's first station has the house number's x of 979420, so the address was resolved
		// down to the house number and not only to the town or street.
		assertEquals(979420, Kernel.getInstance().getNavigationService().getTour().at(0).getPosition().getX());
	}

	@Test
	public void homeAndOfficeAreDefinedThroughTheAddressSearchAndNavigatedTo() throws Exception {
		mapData();
		// Each pair is a destination-menu button and the summary's button bar that saves the place
		// as home or as office.
		final int[][] places = {{R.id.addressManagementHome, R.id.ButtonBarHome}, {R.id.addressManagementOffice, R.id.ButtonBarOffice}};
		final Activity destinations = open(StateID.StateAddressManagement, null);
		// While the place is undefined, its button opens the address summary; the bar's first
		// button there saves Bremerhaven and finishes the summary.
		for (int[] place : places) {
			destinations.findViewById(place[0]).performClick();
			final Activity summary = next(destinations);
			search(summary, R.id.townSection, "Bremerh", "Bremerhaven");
			((ViewGroup) summary.findViewById(place[1])).getChildAt(0).performClick();
			assertTrue(summary.isFinishing());
			front(destinations);
		}
		// Home is named with the address: prefix and the town; the office is identified by its
		// flag.
		assertEquals("address:Bremerhaven", Kernel.getInstance().getUserDataAccess().getHomeDestination().getName());
		assertTrue(Kernel.getInstance().getUserDataAccess().getOfficeDestination().isOffice());

		// Once defined, the same buttons start the map screen with the saved place as the target
		// instead of opening the summary.
		for (int[] place : places) {
			destinations.findViewById(place[0]).performClick();
			assertEquals(MainActivity.class.getName(), shadowOf(destinations).getNextStartedActivity().getComponent().getClassName());
			// Both places were saved as Bremerhaven, so the office's button yields the same single
			// target as home's.
			assertEquals(Arrays.asList("address:Bremerhaven"), Start.targets());
			front(destinations);
		}
	}

	@Test
	public void coordinatesAreCheckedForTheirFormatAndForAMapBeforeANavigation() throws Exception {
		mapData();
		// the screen comes with the device's last fix
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final Activity from = kernel();
		// The permission granted just above lets the app read this GPS fix, which is given in
		// decimal degrees.
		final Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(53.0758);
		fix.setLongitude(8.8072);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
		Start.idle();
		assertTrue(Kernel.getInstance().RequestAction(StateID.StateCoordInput, from));
		final Activity input = next(from);
		final EditText lat = input.findViewById(R.id.editTextCoordInputLatitude);
		final EditText lon = input.findViewById(R.id.editTextCoordInputLongitude);
		// The input fields show the fix's digits as given, 53.0758 and 8.8072.
		assertEquals(Arrays.asList("53.0758", "8.8072"), Arrays.asList(lat.getText().toString(), lon.getText().toString()));
		// The second child of the navigation button bar is the button that starts navigating;
		// every attempt below clicks it.
		final ViewGroup start = input.findViewById(R.id.ButtonBarNavigation);

		// A degree-and-minute form with symbols is rejected with the invalid-format message.
		lat.setText("53°4'N");
		lon.setText("8.8072");
		start.getChildAt(1).performClick();
		assertEquals(input.getString(R.string.dlg_coord_input_invalid_format), shownMessage());

		// well formed, but in Madrid, where no map is installed
		lat.setText("40.4");
		lon.setText("-3.7");
		start.getChildAt(1).performClick();
		// This message differs from the format error, and no map screen is started, so a position
		// is checked for a map before any navigation.
		assertEquals(input.getString(R.string.dlg_coord_input_no_map), shownMessage());
		assertNull(shadowOf(input).getNextStartedActivity());

		// decimal degrees, and whole degrees
		for (String[] position : new String[][] {{"53.0758", "8.8072"}, {"53", "9"}}) {
			lat.setText(position[0]);
			lon.setText(position[1]);
			start.getChildAt(1).performClick();
			// Each accepted position starts the map screen with one target: the latitude, a comma
			// and the longitude exactly as typed, for example "53,9".
			assertEquals(MainActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
			assertEquals(Arrays.asList(position[0] + "," + position[1]), Start.targets());
			// The input screen is brought to the front again before the next position is tried.
			front(input);
		}
	}

	@Test
	public void aStationOfARouteIsCheckedLikeADestination() throws Exception {
		final Bundle extras = new Bundle();
		// In routeAddDestination mode the navigation bar is hidden, and the add-station bar is the
		// one clicked below.
		extras.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
		final Activity input = open(StateID.StateCoordInput, extras);
		assertFalse(input.findViewById(R.id.ButtonBarNavigation).isShown());
		((EditText) input.findViewById(R.id.editTextCoordInputLatitude)).setText("91x");
		((ViewGroup) input.findViewById(R.id.ButtonBarAddStation)).getChildAt(0).performClick();
		// A latitude of 91x fails the same format check as a destination's, and the screen stays
		// open.
		assertEquals(input.getString(R.string.dlg_coord_input_invalid_format), shownMessage());
		assertFalse(input.isFinishing());
	}

	@Test
	public void withoutPlayServicesTheGoogleSearchStartsNoPicker() throws Exception {
		final Activity search = open(StateID.StateGoogleSearch, null);
		// With no Play Services in the test environment, the click starts nothing and leaves the
		// screen open.
		search.findViewById(R.id.googleSearchSection).performClick();
		Start.idle();
		assertNull(shadowOf(search).getNextStartedActivity());
		assertFalse(search.isFinishing());
	}

	@Test
	public void aContactsAddressIsFoundWithItsHouseNumberAndNavigatedToOrReportedMissing() throws Exception {
		// Registers Contacts under the contacts authority, so the app's queries about the picked
		// contact reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// the town is searched by the contact's postcode
		Contacts.street = "Am Markt 21";
		Contacts.postcode = "28195";
		Contacts.city = "Bremen";
		// The screen asks for a contact with ACTION_PICK as soon as it opens; the map is added
		// afterwards, before the picked contact is handed in.
		Activity target = open(StateID.StateTargetOfContactsSearch, null);
		mapData();
		Intent pick = shadowOf(target).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result names contact 7 through the contacts URI; Contacts answers both the id lookup
		// and the postal query from its static fields.
		shadowOf(target).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		Start.idle();
		// The street "Am Markt 21" is split into street and house number, and the town is shown
		// with its postcode in front.
		assertTrue(Start.texts(target).containsAll(Arrays.asList("28195 Bremen", "Am Markt", "21")));
		target.findViewById(R.id.buttonStartNavigation).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(target).getNextStartedActivity().getComponent().getClassName());
		// The target's name joins town, street and house number with #, and the station lies at
		// the house number's x of 979420.
		assertEquals(Arrays.asList("address:Bremen#Am Markt#21"), Start.targets());
		assertEquals(979420, Kernel.getInstance().getNavigationService().getTargetStationAt(0).getPosition().getX());

		// a street that the map doesn't hold
		Contacts.street = "Hauptstraße 12a";
		Contacts.postcode = null;
		target.finish();
		target = open(StateID.StateTargetOfContactsSearch, null);
		pick = shadowOf(target).getNextStartedActivity();
		shadowOf(target).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// The house number 12a is still split off the street and shown, even though no address is
		// found.
		assertEquals("12a", ((TextView) target.findViewById(R.id.houseNrInputTextView)).getText().toString());
		// The missing address is reported in a dialog, and the Start button stays disabled.
		assertEquals(target.getString(R.string.dlg_no_address_found), shownMessage());
		assertFalse(target.findViewById(R.id.buttonStartNavigation).isEnabled());
	}

	@Test
	public void theLatestDestinationsAreListedAndDeletedAllButTheFavorites() throws Exception {
		mapData();
		// The favourite is stored first; deleting all latest destinations must keep it.
		Kernel.getInstance().getUserDataAccess().addDestination(station("Werk Nord", true));
		// an address navigated to: the summary's Start, the map's route overview and its Start
		final RouteInformation route = new RouteInformation();
		// The engine gets one calculated alternative, which the route overview opened below lists.
		EngineStore.add(NavigationService.getCPtr(Kernel.getInstance().getNavigationService()), "alternativeRoutes", RouteInformation.getCPtr(route));
		final Activity summary = open(StateID.StateAddressSummary, null);
		search(summary, R.id.townSection, "Bremerh", "Bremerhaven");
		((ViewGroup) summary.findViewById(R.id.ButtonBarNavigation)).getChildAt(1).performClick();
		// The summary's Start opens the map screen, and the map opens the route overview, so next
		// is applied twice to reach it.
		final Activity overview = next(next(summary));
		((ViewGroup) overview.findViewById(R.id.main_button_bar)).getChildAt(1).performClick();
		// Tracking mode is off once the overview's Start has begun the navigation to Bremerhaven.
		assertFalse(Kernel.getInstance().getNavigationService().isTrackingMode());

		final Activity favorites = open(StateID.StateFavorites, null);
		assertTrue(Start.texts(favorites).toString(), Start.texts(favorites).containsAll(Arrays.asList("Bremerhaven", "Werk Nord")));

		final ListView list = favorites.findViewById(R.id.listViewLatestDestinations);
		// The long press on the first row and showContextMenu prepare the menu; the delete-all
		// item is then chosen by calling onContextItemSelected with a fake menu item.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		list.showContextMenu();
		favorites.onContextItemSelected(new RoboMenuItem(R.id.contextmenu_search_deleteAll));
		favorites.closeContextMenu();
		// Confirming the question removes Bremerhaven, a latest destination, while the favourite
		// Werk Nord stays listed.
		clickYes();
		assertFalse(Start.texts(favorites).contains("Bremerhaven"));
		assertTrue(Start.texts(favorites).contains("Werk Nord"));
	}

	@Test
	public void aToursStationsAreAddedMovedTappedSavedLoadedAndStarted() throws Exception {
		final Activity stations = open(StateID.StateStations, null);
		// Each station gets its own y, 6989202 plus the length of its name: Werk Nord, with 9
		// characters, lies at 6989211 and Bremen, with 6, at 6989208.
		for (String station : new String[] {"Werk Nord", "Bremen"}) {
			stations.findViewById(R.id.buttonAddStation).performClick();
			final Intent add = shadowOf(stations).getNextStartedActivity();
			assertEquals(AddressManagementActivity.class.getName(), add.getComponent().getClassName());
			final Station found = station(station, false);
			found.setPosition(new Position(979316, 6989202 + station.length()));
			// The result is handed straight to the stations screen, without building the
			// destination menu.
			shadowOf(stations).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("Station", found));
		}
		// the current position, as the destination menu hands it in
		stations.findViewById(R.id.buttonAddStation).performClick();
		final Activity destinations = next(stations);
		// The current-position button returns a station at once and finishes the menu, and back
		// then hands that station to the stations screen.
		destinations.findViewById(R.id.addressManagementCurrentPosition).performClick();
		back(stations, destinations);

		// "Bremen" is dragged to the top, then its row is tapped and the station deleted
		final RecyclerView list = stations.findViewById(R.id.stationsListView);
		// The touch helper callback is built on the list's adapter, and its onMove is called
		// directly to move the second row onto the first, as a drag would.
		final StationsTouchHelperCallBack move = new StationsTouchHelperCallBack((StationAdapter) list.getAdapter());
		assertTrue(move.onMove(list, list.getChildViewHolder(list.getChildAt(1)), list.getChildViewHolder(list.getChildAt(0))));
		// After the move the rows are in a new order, so the Bremen row is found by its city text
		// before it is clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if ("Bremen".equals(((TextView) list.getChildAt(i).findViewById(R.id.list_address_city)).getText().toString())) {
				list.getChildAt(i).performClick();
			}
		}
		stations.onContextItemSelected(new RoboMenuItem(R.id.contextmenu_stations_delete));
		stations.closeContextMenu();
		assertEquals(stations.getString(R.string.dlg_stations_delete_question, "Bremen"), shownMessage());
		clickYes();
		// After the delete, the tour holds Werk Nord and then the current position, named with the
		// address: prefix and the localized current-position text.
		final SeginTour tour = Kernel.getInstance().getNavigationService().getTour();
		assertEquals(Arrays.asList("Werk Nord", "address:" + stations.getString(R.string.dlg_startNavigation_current_position)),
				Arrays.asList(tour.at(0).getName(), tour.at(1).getName()));

		// The text typed into the save dialog becomes the tour's file name, listed later as
		// Montag.bcr.
		stations.findViewById(R.id.buttonSaveTour).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("Montag");
		clickYes();
		stations.findViewById(R.id.buttonStartNavigation).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(stations).getNextStartedActivity().getComponent().getClassName());

		// the saved tour is listed with its stations, and a new tour opens empty
		final Activity tours = open(StateID.StateTour, null);
		// The tour list shows the file with its .bcr ending and an info line formatted with the
		// station count 2.
		assertTrue(Start.texts(tours).containsAll(Arrays.asList("Montag.bcr", tours.getString(R.string.dlg_tour_info_text, 2))));
		((ListView) tours.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		final Activity saved = next(tours);
		assertTrue(Start.texts(saved).contains("Werk Nord"));
		((TourActivity) tours).onButtonBar_newTourClick(null);
		final EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
		// The name field filters what is typed: from "Tour: 3/4?" the colon, slash and question
		// mark are dropped, leaving "Tour 34", which names the file Tour 34.bcr.
		name.setText("Tour: 3/4?");
		assertEquals("Tour 34", name.getText().toString());
		clickYes();
		// Confirming opens a stations screen for the new, empty tour, and its file already exists
		// in the tour model's bcr folder.
		final Activity created = next(tours);
		assertEquals(0, ((RecyclerView) created.findViewById(R.id.stationsListView)).getChildCount());
		assertTrue(new File(Kernel.getInstance().getTourModel().getBcrPath(), "Tour 34.bcr").exists());
	}

	@Test
	public void theAddressSummaryListsTheCountriesOfTheMapsAndSearchesTheTownInTheSelectedOne() throws Exception {
		// two countries' maps are installed
		final CountryModel countries = Kernel.getInstance().getCountryModel();
		// Each country is appended to the kernel's model and named; select(1) then makes
		// Österreich, the second entry, the selected one.
		for (String country : new String[] {"Deutschland", "Österreich"}) {
			EngineStore.add(CountryModel.getCPtr(countries), "countries", country);
			EngineStore.set(Country.getCPtr(countries.getCountry(countries.count() - 1)), "name", country);
		}
		countries.select(1);
		final Activity summary = open(StateID.StateAddressSummary, null);
		final Spinner spinner = summary.findViewById(R.id.countrySpinner);
		// The spinner offers one entry per country in the model and shows the selected one; the
		// town section then opens the address search.
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("Österreich", ((TextView) spinner.getSelectedView()).getText().toString());
		summary.findViewById(R.id.townSection).performClick();
		assertEquals(AddressSearchActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTapOnTheAddressSummarysPoiSectionOpensThePoiCategorySearch() throws Exception {
		mapData();
		// The kernel is given one POI layer before the summary opens.
		EngineStore.set(Kernel.getCPtr(Kernel.getInstance()), "poiLayers", new String[] {"Tankstellen"});
		final Activity summary = open(StateID.StateAddressSummary, null);
		// no address entered yet: the section is shown and enabled beside those of the town, street and house number
		shadowOf((View) summary.findViewById(R.id.poiSection)).checkedPerformClick();
		// checkedPerformClick fails unless the view is shown and enabled, and the screen it starts
		// must be the POI category search.
		assertEquals(POICategorySearchActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aStationShownOnTheMapIsHandedBackToTheTour() throws Exception {
		final Bundle extras = new Bundle();
		extras.putParcelable("Station", station("Kunde", false));
		extras.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
		// The screen is opened for a result, so on finishing it can hand the station back to the
		// caller.
		final Activity map = open(StateID.StateLocationOnMap, extras, true);
		map.findViewById(R.id.buttonShowInMapRouteAddStation).performClick();
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// The result carries the Station parcelable under the Station key, with its name
		// unchanged.
		assertEquals("Kunde", ((Station) shadowOf(map).getResultIntent().getParcelableExtra("Station")).getName());
	}

	@Test
	public void aTapOnTheMapMovesThePinAndNamesTheStationByTheTownAndStreetThere() throws Exception {
		mapData();
		final Station kunde = station("Kunde", false);
		// The pin starts at Am Markt's position, x 979400 and y 6989300.
		kunde.setPosition(new Position(979400, 6989300));
		final Bundle extras = new Bundle();
		extras.putParcelable("Station", kunde);
		extras.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
		final Activity map = open(StateID.StateLocationOnMap, extras, true);
		// 20 pixels right of the middle, 10 above it: at the map's scale of 100, as many metres
		final View view = map.findViewById(R.id.location_on_map_mapview);
		// A down and an up at the same point make a tap; 20 to the right of and 10 above the
		// middle moves the pin from 979400, 6989300 to 979420, 6989310, where house number 21
		// lies.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2 + 20, view.getHeight() / 2 - 10, 0));
		}
		// The 300 ms wait, as after each tap in these tests, lets the pending tap handling run
		// before the button is pressed.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		map.findViewById(R.id.buttonShowInMapRouteAddStation).performClick();
		final Station added = shadowOf(map).getResultIntent().getParcelableExtra("Station");
		// The station is named after the town and street at the new point: the country code 49,
		// the postcode and the town, then the street after #, with no house number.
		assertEquals("address:49 28195 Bremen#Am Markt", added.getName());
		assertEquals(Arrays.asList(979420, 6989310), Arrays.asList(added.getPosition().getX(), added.getPosition().getY()));
	}
}
