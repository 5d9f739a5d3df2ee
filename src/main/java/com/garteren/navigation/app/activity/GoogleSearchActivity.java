/*
 * Lets the user pick a place through the Play Services Place Autocomplete screen, shows its name
 * and address, and turns it into a Station for navigation, a favorite, a route stop or a map view,
 * depending on the address search mode. Setup runs in onAfterKernelCheck: it loads the layout,
 * reads the mode, styles the button bars, hides them while the keyboard is open, and starts a
 * network check that repeats every 5 s until onDestroy. The chosen place is the shared state. It
 * is set from the autocomplete result or restored from the saved bundle. It drives the text views
 * and whether the button bars are enabled on resume, and each button handler builds its Station
 * from it.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.NewFavoriteDialog;
import com.garteren.navigation.app.view.MeasurerRelativeLayout;
import com.garteren.navigation.app.view.OnKeyboardListener;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;

import java.util.List;

public class GoogleSearchActivity extends BaseActivity {
	/**
	 * The place is saved under this key as a PlaceEntity parcelable.
	 */
	private static final String PLACE_BUNDLE = "PlaceBundle";
	private static final String STATION_BUNDLE = "Station";
	/**
	 * The two request codes let onActivityResult tell the map screen's result from the
	 * autocomplete result.
	 */
	private static final int REQUEST_LOCATION_ON_MAP = 42;
	private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 110;

	private AddressSearchMode mode;
	private Place place;
	private LinearLayout googleSearchLinearLayout;
	private TextView textViewName;
	private TextView textViewAddress;
	private TextView textViewError;
	private ActionBar actionBar;
	/**
	 * Built lazily and cached; it stays null when Play Services throws, so startGoogleSearch then
	 * does nothing and the next tap tries again.
	 */
	private Intent placeAutocompleteIntent;

	/**
	 * Kept as fields so that onDestroy can remove the pending callback of the self-rescheduling
	 * check.
	 */
	private Handler networkDetectionHandler;
	private Runnable networkDetectionRunnable;

	public GoogleSearchActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.google_search);

		// initializeGUI must run before startNetworkDetection, because the check's runnable writes
		// to textViewError, which reStyleActivity looks up.
		initializeGUI(false);
		makeButtonBarReactableOnKeyboard();
		startNetworkDetection();

		if (savedInstanceState != null) {
			place = savedInstanceState.getParcelable(PLACE_BUNDLE);
			if (place != null) {
				setTextViewWithGooglePlace();
			}
		}
	}

	private void makeButtonBarReactableOnKeyboard() {
		MeasurerRelativeLayout mainContainer = (MeasurerRelativeLayout) findViewById(R.id.mainLayout);
		mainContainer.setOnKeyboardListener(new OnKeyboardListener() {
			@Override
			public void keyboardOpened(boolean open) {
				LinearLayout buttonBar = (LinearLayout) findViewById(R.id.main_button_bar);
				if (open) {
					buttonBar.setVisibility(View.GONE);
				} else {
					buttonBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (place != null) {
			// The Place interface is not put directly; the cast assumes the autocomplete result is
			// a PlaceEntity and throws ClassCastException otherwise.
			outState.putParcelable( PLACE_BUNDLE, (PlaceEntity) place);
		}
	}

	private void initializeGUI(boolean orientationChangeHappened) {
		// The order matters: reStyleActivity sets titles on actionBar and switches on mode, so
		// both must be set first.
		initActionBar();
		resolveAddressSearchMode();
		reStyleActivity();
	}

	/**
	 * The search is prefilled from the current place. The search section stops taking clicks until
	 * onResume, so a second tap cannot launch another autocomplete screen meanwhile.
	 */
	public void startGoogleSearch(View view) {
		Intent intent = getPlaceAutocompleteIntent();

		if (intent != null) {
			CharSequence initialQuery = getInitialQuery();
			if (initialQuery != null) {
				intent.putExtra("initial_query", initialQuery);
			}
			startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
			googleSearchLinearLayout.setClickable(false);
		}
	}

	/**
	 * The name is preferred over the address; the result is null when there is no place or both
	 * are null.
	 */
	private CharSequence getInitialQuery() {
		CharSequence ret = null;

		if (place != null)
		{
			if (place.getName() != null) {
				ret = place.getName();
			} else if (place.getAddress() != null) {
				ret = place.getAddress();
			}
		}

		return ret;
	}

	private Intent getPlaceAutocompleteIntent() {
		if (placeAutocompleteIntent == null) {
			// TYPE_FILTER_NONE puts no restriction on the kinds of places returned.
			AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder().setTypeFilter(
					AutocompleteFilter.TYPE_FILTER_NONE).build();
			try {
				placeAutocompleteIntent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
						.setFilter(autocompleteFilter) //
						.build(this);
			} catch (GooglePlayServicesRepairableException e) {
				Log.e("GoogleSearchActivity", "", e);
			} catch (GooglePlayServicesNotAvailableException e) {
				Log.e("GoogleSearchActivity", "", e);
			}
		}

		return placeAutocompleteIntent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A map result is handled only on RESULT_OK; a cancelled map screen leaves this activity
		// as it was.
		if (requestCode == REQUEST_LOCATION_ON_MAP && resultCode == RESULT_OK) {
			handleActivityResultLocationOnMap(data);

		} else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// onActivityResult runs before onResume, so the button bars are recomputed for
				// this new place right afterwards.
				place = PlaceAutocomplete.getPlace(this, data);
				setTextViewWithGooglePlace();
			} else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
				Log.w("GoogleSearchActivity", PlaceAutocomplete.getStatus(this, data).getStatusMessage());
			}
		}
	}

	private void setTextViewWithGooglePlace() {
		textViewAddress = (TextView) findViewById(R.id.google_place_search_address);
		textViewName = (TextView) findViewById(R.id.google_place_search_name);

		// With usable coordinates, the name goes on one ellipsized line; otherwise the name view
		// shows a two-line error and the address view gets the name and address together.
		if (placeHasValidGeocoordinates()) {
			textViewName.setLines(1);
			textViewName.setEllipsize(TextUtils.TruncateAt.END);
			textViewName.setText(place.getName());
			textViewAddress.setText(getAddressFromPlace(place));
		} else {
			textViewName.setLines(2);
			textViewName.setEllipsize(null);
			textViewName.setHorizontallyScrolling(false);
			textViewName.setText(getText(R.string.err_dlg_google_no_geocoordinates_in_google_result));
			textViewAddress.setText(place.getName() + " " + getAddressFromPlace(place));
		}
	}

	private boolean placeHasValidGeocoordinates() {
		// A zero in either coordinate counts as missing. For example, a place at latitude 0 on the
		// equator is rejected even though its position is real.
		return (place.getLatLng().latitude != 0 && place.getLatLng().longitude != 0);
	}

	private void handleActivityResultLocationOnMap(Intent data) {

		switch (mode) {

		// Favorite mode finishes whatever the map screen returned.
		case defineFavoriteDestination:
			finish();
			break;

		case routeAddDestination:
			// if(it contains a valid position)
			if (data.hasExtra(STATION_BUNDLE)) {
				Intent intent = new Intent();
				// All extras from the map screen, including the Station, are passed on to this
				// activity's caller.
				intent.putExtras(data.getExtras());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		case normalDestinationMode:
			if (data.hasExtra(STATION_BUNDLE)) {
				// finish() does not end this method, so navigation still starts with the station
				// from the map.
				this.finish();
				Station station = data.getParcelableExtra(STATION_BUNDLE);
				StartNavigationHelper.startNavigationWithArrivalBoardSearch(station, this, AddressManagementActivity.SAVE_MAP_ID);

			}
			break;
		}
	}

	private boolean isGooglePlaceOfTypeRoute(Place place) {
		boolean isRoute = false;

		List<Integer> placeTypes = place.getPlaceTypes();
		// True only for a single type. For example, [TYPE_ROUTE] gives true, but [TYPE_ROUTE,
		// another type] gives false.
		if (placeTypes.size() == 1) {
			Integer placeType = placeTypes.get(0);

			if (placeType.equals(Place.TYPE_ROUTE) || placeType.equals(Place.TYPE_STREET_ADDRESS)) isRoute = true;
		}

		return isRoute;
	}

	private String getAddressFromPlace(Place place) {
		String ret;

		// For example, name "Main St 5" and address "Main St 5, 12345 Town" become ", 12345 Town",
		// and the regex then strips the leading comma and spaces to give "12345 Town".
		if (placeNameIsIdenticalWithStartOfAddress(place)) {
			// cut off the name from the address, because it is identical with
			// the placename.
			// also cut of the leading white space and the comma.
			ret = place.getAddress().toString().substring(place.getName().length()).replaceFirst("^\\s*,\\s*", "");
		} else
		{
			ret = place.getAddress().toString();
		}

		return ret;
	}

	private boolean placeNameIsIdenticalWithStartOfAddress(Place place) {
		String address = place.getAddress().toString();
		// This is a case-sensitive prefix test on the plain strings.
		return address.startsWith(place.getName().toString());
	}

	private void reStyleActivity() {
		this.googleSearchLinearLayout = (LinearLayout) findViewById(R.id.googleSearchSection);
		this.textViewError = (TextView) findViewById(R.id.google_place_err);
		LinearLayout navigationLayout = (LinearLayout) findViewById(R.id.ButtonBarNavigation);
		LinearLayout favoriteLayout = (LinearLayout) findViewById(R.id.ButtonBarFavorite);
		LinearLayout routeLayout = (LinearLayout) findViewById(R.id.ButtonBarRoute);
		// hide all buttonBarLayouts
		navigationLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		routeLayout.setVisibility(View.GONE);

		// The default branch covers normalDestinationMode and any other mode.
		switch (mode) {
		case defineFavoriteDestination:
			favoriteLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_favorite);
			break;
		case routeAddDestination:
			routeLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_route_add_station);
			break;
		default:
			navigationLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_google_search);
			break;
		}
	}

	public void onButtonBar_favoriteClick(View view) {
		// The click is ignored unless BaseActivity.isActivityEnabled allows it; the other button
		// handlers use the same guard.
		if (BaseActivity.isActivityEnabled(this)) {
			NewFavoriteDialog dialog = new NewFavoriteDialog(this, mode, generateStationOfActualSelection());
			dialog.show();
		}
	}

	public void onButtonBar_mapClick(View view) {
		if (BaseActivity.isActivityEnabled(this)) {
			showPositionOnMapView();
		}
	}

	private void showPositionOnMapView() {
		Station station = generateStationOfActualSelection();

		Bundle bundle = new Bundle();
		bundle.putParcelable("ADDRESS_SEARCH_MODE", mode);
		bundle.putParcelable("Station", station);
		bundle.putBoolean("EnableTabListener", true);
		bundle.putBoolean("ShowStationInfo", true);

		// The result returns to onActivityResult with REQUEST_LOCATION_ON_MAP and is handled per
		// mode there.
		Kernel.getInstance().RequestActionForResult(StateID.StateLocationOnMap, REQUEST_LOCATION_ON_MAP, this, bundle);
	}

	public void onButtonBar_readyClick(View view) {
		if (BaseActivity.isActivityEnabled(this)) {
			startNavigation();
		}
	}

	public void onButtonBar_routeClick(View view) {
		if (BaseActivity.isActivityEnabled(this)) {
			Station station = generateStationOfActualSelection();

			Bundle bundle = new Bundle();
			// The station goes back to the caller under the same "Station" key that route mode
			// forwards from the map screen.
			bundle.putParcelable("Station", station);

			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void startNavigation() {
		Station destination = generateStationOfActualSelection();
		StartNavigationHelper.startNavigationWithArrivalBoardSearch(destination, this, AddressManagementActivity.SAVE_MAP_ID);
	}

	private void resolveAddressSearchMode() {
		if (getIntent().hasExtra("ADDRESS_SEARCH_MODE")) {
			mode = getIntent().getParcelableExtra("ADDRESS_SEARCH_MODE");
		} else {
			// Without the extra, the activity behaves as plain destination search.
			mode = AddressSearchMode.normalDestinationMode; // normal Mode
		}
	}

	/**
	 * This needs a non-null place. The buttons that call it are enabled only when a place with
	 * nonzero coordinates exists.
	 */
	private Station generateStationOfActualSelection() {
		GeoPosition pos = new GeoPosition();
		pos.setLongitude(place.getLatLng().longitude);
		pos.setLatitude(place.getLatLng().latitude);
		CharSequence stationDescription;

		// Routes and street addresses use the address alone. Other places use "name, address", for
		// example "Museum, Square 1, Town", with the address trimmed by getAddressFromPlace when
		// it repeats the name.
		if (isGooglePlaceOfTypeRoute(place)) {
			stationDescription = place.getAddress();
		} else {
			stationDescription = place.getName() + ", " + getAddressFromPlace(place);
		}

		Station station = new Station(stationDescription.toString(), pos.toPosition());
		return station;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after every return, including from autocomplete, so clicks and the button bar
		// state are always restored from the current place.
		googleSearchLinearLayout.setClickable(true);
		enableOrDisableButtonBarFromResult();
	}

	@Override
	protected void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		setActionBarDefaultApplicationIcon();
		setActionBarDefaultApplicationTitle();
	}

	@Override
	public void onDestroy() {
		if (networkDetectionHandler != null && networkDetectionRunnable != null) {
			// Removing the queued run stops the loop; otherwise it would keep rescheduling itself
			// and touching views after destroy.
			networkDetectionHandler.removeCallbacks(networkDetectionRunnable);
		}
		super.onDestroy();
	}

	private void enableOrDisableButtonBarFromResult() {
		boolean enabled = false;
		// The null check comes first, because placeHasValidGeocoordinates dereferences place.
		if (place != null) {
			if (placeHasValidGeocoordinates()) {
				enabled = true;
			}
		}
		View buttonBar = findViewById(R.id.ButtonBarNavigation);
		setViewEnabled(buttonBar, enabled);
		setViewEnabled(findViewById(R.id.ButtonBarFavorite), enabled);
		// The Office and Home bars are toggled here too, though reStyleActivity never shows or
		// hides them.
		setViewEnabled(findViewById(R.id.ButtonBarOffice), enabled);
		setViewEnabled(findViewById(R.id.ButtonBarHome), enabled);
		setViewEnabled(findViewById(R.id.ButtonBarRoute), enabled);
	}

	private void startNetworkDetection() {

		this.networkDetectionRunnable = new Runnable() {

			@Override
			public void run() {
				// check if app has connection to google play
				if (Application.connectionIsValid(false/* showError */, true /* checkInternetConnection */) == false) {
					// The error view is made INVISIBLE rather than GONE, so it keeps its space and
					// the layout does not shift as connectivity changes.
					textViewError.setVisibility(View.VISIBLE);
					textViewError.setText(getText(R.string.err_dlg_google_no_connection));
				} else {
					textViewError.setVisibility(View.INVISIBLE);
				}
				Log.e("GoogleSearchActivity", "networkDetectionHandler start postDelyed check");
				// The runnable queues itself again after each check, which gives a check every 5 s
				// for as long as the activity lives.
				GoogleSearchActivity.this.networkDetectionHandler.postDelayed(this, 5000); // 5 s
			}
		};

		Log.e("GoogleSearchActivity", "new networkDetectionHandler");
		this.networkDetectionHandler = new Handler();
		// The Handler binds to the looper of the thread that creates it, and the first check is
		// posted right away instead of after 5 s.
		networkDetectionHandler.post(networkDetectionRunnable);
	}
}
