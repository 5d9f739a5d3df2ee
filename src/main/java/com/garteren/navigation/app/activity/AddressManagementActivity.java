/*
 * Shows the destination hub screen and sends each choice either to a navigation start or to a
 * sub-screen. The mode read from the launching intent decides the flow. In normalDestinationMode,
 * choices start navigation or open sub-screens directly. In routeAddDestination, sub-screens are
 * opened for result with request code 142, and any Station they return is passed straight back to
 * this screen's caller. The mode, saved user data, Play Services availability and application
 * flags together decide which rows are hidden and which title is shown. The map is saved under
 * SAVE_MAP_ID when the screen is built and restored under the same key when the user leaves
 * through back or the menu close button.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.Address;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.GeoCodeResult;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;

public class AddressManagementActivity extends BaseActivity {

	/**
	 * Key shared by saveMap here, restoreMap in the two leave handlers and the
	 * StartNavigationHelper calls, so every save and restore for this screen uses the same key.
	 */
	public static final int SAVE_MAP_ID = 345214323;
	
	private ActionBar actionBar;

	private LinearLayout linearLayoutFavorites;
	private LinearLayout linearLayoutHome;
	private LinearLayout linearLayoutOffice;
	private LinearLayout linearLayoutTargetInput;
	private LinearLayout linearLayoutCoordInput;
	private LinearLayout linearLayoutLastDestinations;
	private LinearLayout linearLayoutCurrentPosition;
	private LinearLayout linearLayoutTour;
	private LinearLayout linearLayoutGoogleSearch;

	private TextView textViewOffice;
	private TextView textViewFavorites;
	private TextView textViewHome;

	private Resources resources;
	private UserDataAccess userDataAccess;
	
	private View homeSeparator;
	private View tourSeparator;
	private View favoritesSeparator;
	private View currentPositionSeparator;
	private View officeSeparator;
	private View googleSearchSeparator;

	/**
	 * Stays normalDestinationMode until resolveAddressSearchMode reads the intent; restyleActivity
	 * and every click handler branch on it.
	 */
	private AddressSearchMode mode = AddressSearchMode.normalDestinationMode;
	
	public AddressManagementActivity() {
		super(true);
	}
	
	/**
	 * Order matters here. The mode must be resolved before the controls are styled. initActionBar
	 * must run before intializeControls, because restyleActivity sets the title on actionBar. The
	 * fields found in intializeControls must exist before setOnClickListeners uses them.
	 */
	@Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		setContentView(R.layout.address_management);

		resources = getResources();
		userDataAccess = Kernel.getInstance().getUserDataAccess();
		resolveAddressSearchMode();

		initActionBar();
		intializeControls();
		setOnClickListeners();

		// Saved once the layout is built; onBackPressed and onMenuCloseButtonClicked restore this
		// snapshot with the same key.
		Kernel.getInstance().getMapService().saveMap(SAVE_MAP_ID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void resolveAddressSearchMode() {
		// get mode
		if (getIntent().hasExtra("ADDRESS_SEARCH_MODE")) {
			// The extra is read as a Parcelable and cast, so a caller must put an
			// AddressSearchMode under this key. Without the extra, the default mode is set again.
			mode = (AddressSearchMode) getIntent().getParcelableExtra("ADDRESS_SEARCH_MODE");
		} else {
			mode = AddressSearchMode.normalDestinationMode;
		}
	}

	/**
	 * Relays the result of sub-screens opened with request code 142 in route mode: a Station found
	 * under the "Station" key is handed to this screen's caller, and the screen finishes.
	 * Cancelled results, other request codes and results without a Station leave the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 142:
					if (data.hasExtra("Station")) {

						Station station = data.getParcelableExtra("Station");

						Bundle bundle = new Bundle();
						bundle.putParcelable("Station", station);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Restyling on every resume refreshes the home, office and favourites labels, which depend
		// on saved user data that the define screens opened from here can change.
		restyleActivity();
		super.onResume();
	}

	/**
	 * Get all layouts of the activity and set style on them.
	 */
	private void intializeControls() {
		declareFields();
		restyleActivity();
	}
	
	/**
	 * The three row texts are looked up inside their own rows, so the row layouts must be found
	 * first.
	 */
	private void declareFields() {
		linearLayoutFavorites = (LinearLayout) findViewById(R.id.addressManagementFavorites);
		linearLayoutHome = (LinearLayout) findViewById(R.id.addressManagementHome);
		linearLayoutOffice = (LinearLayout) findViewById(R.id.addressManagementOffice);
		linearLayoutTargetInput = (LinearLayout) findViewById(R.id.addressManagementTargetInput);
		linearLayoutLastDestinations = (LinearLayout) findViewById(R.id.addressManagementLastDestinations);
		linearLayoutTour = (LinearLayout) findViewById(R.id.addressManagementTour);
		linearLayoutCurrentPosition = (LinearLayout) findViewById(R.id.addressManagementCurrentPosition);
		linearLayoutCoordInput = (LinearLayout) findViewById(R.id.addressManagementCoordInput);
		linearLayoutGoogleSearch = (LinearLayout) findViewById(R.id.addressManagementGoogleSearch);
		
		homeSeparator = findViewById(R.id.addressManagementHomeSeparator);
		favoritesSeparator = findViewById(R.id.addressManagementFavoritesSeparator);
		officeSeparator = findViewById(R.id.addressManagementOfficeSeparator);
		tourSeparator = findViewById(R.id.addressManagementTourSeparator);
		currentPositionSeparator = findViewById(R.id.addressManagementCurrentPositionSeparator);
		googleSearchSeparator = findViewById(R.id.addressManagementGoogleSearchSeparator);
		
		textViewOffice = (TextView) linearLayoutOffice.findViewById(R.id.addressManagementOffice1);
		textViewHome = (TextView) linearLayoutHome.findViewById(R.id.addressManagementHome1);
		textViewFavorites = (TextView) linearLayoutFavorites.findViewById(R.id.addressManagementFavorite1);
		
	}
	
	/**
	 * Only ever hides rows or changes texts and never sets a row back to visible, so a row hidden
	 * once stays hidden while this screen lives. The title set here replaces the one from
	 * initActionBar: route mode gets the add-station title, and every other mode gets the
	 * navigation title.
	 */
	private void restyleActivity() {
		setStateOfOfficeLayout();
		setStateOfHomeLayout();
		setStateOfFavoritesLayout();
		setStateOfTourLayout();
		setStateOfCurrentPositionLayout();
		setStateOfGoogleSearchLayout();
		
		switch (mode) {
			case routeAddDestination:
				actionBar.setTitle(R.string.dlg_address_summary_title_route_add_station);
				break;
			default:
				actionBar.setTitle(R.string.dlg_settings_navigation);
				break;
		}
	}

	/**
	 * Hide the favorites button in "routeAddDestination" mode, if no favorites are saved.
	 */
	private void setStateOfFavoritesLayout() {
		// Three cases: with saved favourites the row shows the plain favourites label; with none,
		// route mode hides the row and its separator; otherwise the row shows the define text,
		// matching the define branch in favoritesButtonSelected.
		int numberOfFavorites = userDataAccess.getFavoriteDestinationCount();

		if (numberOfFavorites > 0) {
			textViewFavorites.setText(R.string.dlg_destinationPresearchFavorites);
		} else if(mode == AddressSearchMode.routeAddDestination) {
			// Hide if in "routeAddDestination" mode
			linearLayoutFavorites.setVisibility(View.GONE);
			favoritesSeparator.setVisibility(View.GONE);
		} else {
			String favorites = resources.getString(
					R.string.dlg_destinationPresearchFavoritesDefine);
			textViewFavorites.setText(favorites);
		}
	}
	
	/**
	 * Hide the tour, if switched off.
	 */
	private void setStateOfTourLayout() {
		// Route mode hides the tour row whatever the application flag says.
		if(!Application.isTourActivityEnabled() || mode == AddressSearchMode.routeAddDestination) {
			linearLayoutTour.setVisibility(View.GONE);
			tourSeparator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hide the current position layout, if not in "routeAddDestination" mode.
	 */
	private void setStateOfCurrentPositionLayout() {
		// The current-position row is shown only in route mode, and its click handler also does
		// nothing in other modes.
		if(mode != AddressSearchMode.routeAddDestination) {
			linearLayoutCurrentPosition.setVisibility(View.GONE);
			currentPositionSeparator.setVisibility(View.GONE);
		}
	}

	/**
	 * Hide the home button in "routeAddDestination" mode, if no home address is saved.
	 */
	private void setStateOfHomeLayout() {
		// An empty station name counts as no home address. homeButtonSelected repeats the same
		// test, so the label and the click behaviour stay consistent only if both change together.
		boolean isHomeAddressSet = (userDataAccess.getHomeDestination().getName().length() == 0) ? (false) : (true);

		if (isHomeAddressSet) {
			textViewHome.setText(R.string.dlg_destinationPresearchHome);
		} else if(mode == AddressSearchMode.routeAddDestination) {
			linearLayoutHome.setVisibility(View.GONE);
			homeSeparator.setVisibility(View.GONE);
		} else {
			String setHome = resources.getString(
					R.string.dlg_destinationPresearchHomeDefine);
			textViewHome.setText(setHome);
		}
	}

	/**
	 * Hide the office button in "routeAddDestination" mode, if no office address is saved.
	 */
	private void setStateOfOfficeLayout() {
		// Same three-way rule as the home row: a non-empty name shows the office label, route mode
		// hides an unset entry, and other modes show the define text.
		boolean isOfficeAddressSet = (userDataAccess.getOfficeDestination().getName().length() == 0) ? (false) : (true);

		if (isOfficeAddressSet) {
			textViewOffice.setText(R.string.dlg_destinationPresearchOffice);
		} else if(mode == AddressSearchMode.routeAddDestination) {
			linearLayoutOffice.setVisibility(View.GONE);
			officeSeparator.setVisibility(View.GONE);
		} else {
			String setOffice = resources.getString(
					R.string.dlg_destinationPresearchOfficeDefine);
			textViewOffice.setText(setOffice);
		}
	}
	
	/**
	 * Hide the google search option, if no play services are available or offline registration is used.
	 */
	private void setStateOfGoogleSearchLayout() {
		// Either condition alone hides both the row and its separator.
		if (!isPlayServicesAvailable() || Application.useOfflineRegistration()) {
			linearLayoutGoogleSearch.setVisibility(View.GONE);
			googleSearchSeparator.setVisibility(View.GONE);
		}
	}
	
	private boolean isPlayServicesAvailable() {
		// Any result other than ConnectionResult.SUCCESS, such as a required update, counts as
		// unavailable.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
	}
	
	/**
	 * Returns the station under the same "Station" key that onActivityResult relays, so the caller
	 * gets the same result shape whether the station was picked here or in a sub-screen.
	 */
	private void setStationResultAndFinish(Station station) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("Station", station);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void setOnClickListeners() {
		linearLayoutFavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Each handler ignores the click while BaseActivity.isActivityEnabled returns
                // false for this screen.
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
                    favoritesButtonSelected();
                }
			}
		});

		linearLayoutHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
                    homeButtonSelected();
                }
			}
		});

		linearLayoutOffice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
				    officeButtonSelected();
                }
			}
		});

		linearLayoutCoordInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
                    // Unlike the target-input and search rows, every mode other than
                    // normalDestinationMode takes the for-result branch here.
                    if(mode == AddressSearchMode.normalDestinationMode) {
                        Kernel.getInstance().RequestAction(StateID.StateCoordInput, AddressManagementActivity.this);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
                        // The chosen station comes back through onActivityResult under request
                        // code 142.
                        Kernel.getInstance().RequestActionForResult(StateID.StateCoordInput, 142, AddressManagementActivity.this, bundle);
                    }
                }
			}
		});

		linearLayoutTargetInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
                    if(mode == AddressSearchMode.normalDestinationMode) {
                        Kernel.getInstance().RequestAction(StateID.StateAddressSummary, AddressManagementActivity.this);
                    } else if (mode == AddressSearchMode.routeAddDestination) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
                        Kernel.getInstance().RequestActionForResult(StateID.StateAddressSummary, 142, AddressManagementActivity.this, bundle);
                    }
                }
			}
		});

		linearLayoutLastDestinations.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
				    latestDestinationsButtonSelected();
                }
			}
		});

		linearLayoutTour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
                    tourButtonSelected();
                }
			}
		});

		linearLayoutCurrentPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
                    if (mode == AddressSearchMode.routeAddDestination) {
                        // Uses the last valid GPS fix, in Mercator form, as the station position.
                        GPSData gps =  Kernel.getInstance().getGPSService().getLastValidGPSPos();
                        Station currentPositionStation = new Station();
                        Position currentPosition = gps.getGPSPositionMerc();
                        currentPositionStation.setPosition(currentPosition);

                        // The name starts as "address:" plus the localized current-position label.
                        // A successful reverse geocode appends "#" and the address: postcode 12345
                        // with town Sometown gives "address:<label>#12345 Sometown", a town
                        // without a postcode gives "address:<label>#Sometown", and an empty town
                        // adds nothing.
                        StringBuilder stationName = new StringBuilder("address:");
                        stationName.append(getString(R.string.dlg_startNavigation_current_position));

                        // Any exception from the reverse geocode or the address getters keeps the
                        // plain name, so a station is still returned.
                        try {
                            // try to get proper station name (address)
                            GeoCodeResult geoCodeResult = NavigationSDK.inverseGeoCode(currentPosition);
                            Address address = geoCodeResult.getAddress();
                            String town = address.getTown();
                            String plz = address.getPostcode();
                            if (town.length() > 0 && plz.length() > 0) {
                                stationName.append("#").append(plz).append(" ").append(town);
                            } else if (town.length() > 0) {
                                stationName.append("#").append(town);
                            }
                        } catch (Exception e) {
                            // keep the plain current position name
                        }

                        currentPositionStation.setName(stationName.toString());
                        setStationResultAndFinish(currentPositionStation);
                    }
                }
			}
		});
		
		linearLayoutGoogleSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (BaseActivity.isActivityEnabled(AddressManagementActivity.this)) {
                    // Modes other than these two do nothing on this row.
                    if(mode == AddressSearchMode.normalDestinationMode) {
                        Kernel.getInstance().RequestAction(StateID.StateGoogleSearch, AddressManagementActivity.this);
                    } else if (mode == AddressSearchMode.routeAddDestination) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
                        Kernel.getInstance().RequestActionForResult(StateID.StateGoogleSearch, 142, AddressManagementActivity.this, bundle);
                    }
                }
			}
		});
	}

	/**
	 * Opens the favourites screen with previous destinations. In route mode it is opened for
	 * result, so a chosen entry is relayed back through onActivityResult.
	 */
	private void latestDestinationsButtonSelected() {
		if(mode == AddressSearchMode.normalDestinationMode) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("FAVORITES_MODE", FavoritesMode.previousDestinations);
			Kernel.getInstance().RequestAction(StateID.StateFavorites, 
					AddressManagementActivity.this, bundle);
		} else if (mode == AddressSearchMode.routeAddDestination) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
			bundle.putParcelable("FAVORITES_MODE", FavoritesMode.previousDestinations);
			Kernel.getInstance().RequestActionForResult(StateID.StateFavorites, 142, 
					AddressManagementActivity.this, bundle);
		}
	}

	/**
	 * The count is read again here instead of relying on the label. With no favourites, every mode
	 * opens the address summary in defineFavoriteDestination mode without waiting for a result, so
	 * this screen stays open behind it.
	 */
	protected void favoritesButtonSelected() {
		int numberOfFavorites = userDataAccess.getFavoriteDestinationCount();
		if (numberOfFavorites > 0) {
			if (mode == AddressSearchMode.normalDestinationMode) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("FAVORITES_MODE", FavoritesMode.favoriteDestinations);
				Kernel.getInstance().RequestAction(StateID.StateFavorites,
						AddressManagementActivity.this, bundle);
			} else if (mode == AddressSearchMode.routeAddDestination) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
				bundle.putParcelable("FAVORITES_MODE", FavoritesMode.favoriteDestinations);
				Kernel.getInstance().RequestActionForResult(StateID.StateFavorites, 142,
						AddressManagementActivity.this, bundle);
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.defineFavoriteDestination);
			Kernel.getInstance().RequestAction(StateID.StateAddressSummary,
					AddressManagementActivity.this, bundle);
		}
	}

	/**
	 * A saved home starts navigation in normal mode, or is returned directly in route mode without
	 * a sub-screen. An empty name opens the address summary to define it. In route mode an unset
	 * home row is already hidden by setStateOfHomeLayout.
	 */
	private void homeButtonSelected() {

		Station homeAdress = userDataAccess.getHomeDestination();

		boolean isHomeAddressSet = (homeAdress.getName()
				.length() == 0) ? (false) : (true);

		if (isHomeAddressSet) {
			if(mode == AddressSearchMode.normalDestinationMode) {
				startNavigationToDestination(homeAdress);
			} else if (mode == AddressSearchMode.routeAddDestination) {
                setStationResultAndFinish(homeAdress);
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.defineHomeDestination);
			Kernel.getInstance().RequestAction(StateID.StateAddressSummary,
					AddressManagementActivity.this, bundle);
		}
	}

	/**
	 * Mirrors homeButtonSelected for the office station and uses defineOfficeDestination mode when
	 * its name is empty.
	 */
	private void officeButtonSelected() {
		Station officeAdress = userDataAccess.getOfficeDestination();
		boolean isOfficeAddressSet = (officeAdress.getName()
				.length() == 0) ? (false) : (true);

		if (isOfficeAddressSet) {
			if(mode == AddressSearchMode.normalDestinationMode) {
				startNavigationToDestination(officeAdress);
			} else if (mode == AddressSearchMode.routeAddDestination) {
                setStationResultAndFinish(officeAdress);
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.defineOfficeDestination);
			Kernel.getInstance().RequestAction(StateID.StateAddressSummary,
					AddressManagementActivity.this, bundle);
		}
	}

	protected void settingsButtonSelected() {
		Kernel.getInstance().RequestAction(StateID.StatePreferences, 
				AddressManagementActivity.this);
	}

	protected void tourButtonSelected() {
		Kernel.getInstance().RequestAction(StateID.StateTour, 
				AddressManagementActivity.this);
	}
	
	/**
	 * Non-home stations go through the arrival-board search variant, and the home station through
	 * the plain start. Both receive SAVE_MAP_ID, the key of this screen's saved map.
	 */
	protected void startNavigationToDestination(
			Station station) {
		if (! station.isHome()) {
			StartNavigationHelper.startNavigationWithArrivalBoardSearch(station, this, SAVE_MAP_ID);
		} else {
			StartNavigationHelper.startNavigation(station, this, SAVE_MAP_ID);
		}
	}
	
	@Override
	public void onMenuCloseButtonClicked() {
		// Restores the saved map before the base class handles the close, whereas onBackPressed
		// restores it after the base handling.
		Kernel.getInstance().getMapService().restoreMap(SAVE_MAP_ID);

		super.onMenuCloseButtonClicked();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Kernel.getInstance().getMapService().restoreMap(SAVE_MAP_ID);
	}

	@Override
	protected void initActionBar() {
		// intializeControls calls restyleActivity right after this, which replaces the title set
		// here.
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_address_management_title);
	}
}
