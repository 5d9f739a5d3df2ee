/*
 * Shows the summary screen of an address search, where the user builds a destination from a
 * country, town, street, house number or POI and then uses it to navigate, add a route station, or
 * set home, office or a favorite. The address state lives in the kernel's address model factory.
 * Its search history holds a placeholder ERROR result at index 0 that carries the country code,
 * and each later entry is a chosen address part. refillTextViews rebuilds all fields from that
 * history and from the kernel's POI search model whenever the screen returns or is rebuilt. The
 * ADDRESS_SEARCH_MODE intent extra picks the visible button bar, the title and how map results are
 * handled. While the POI field has text, stations are built from the last POI result instead of
 * the history.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.CountryAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.NewFavoriteDialog;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.DestinationHandler;
import com.garteren.navigation.app.util.StringUtils;
import com.garteren.navigation.app.view.MeasurerRelativeLayout;
import com.garteren.navigation.app.view.OnKeyboardListener;
import com.garteren.navigation.app.view.SearchSummaryTextView;
import com.garteren.navigation.sdk.Address;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.GeoCodeResult;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SearchKind;
import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.models.AddressModelFactory;
import com.garteren.navigation.segin.models.CountryModel;
import com.garteren.navigation.segin.models.POILayerModel;
import com.garteren.navigation.segin.models.POISearchModel;
import com.garteren.navigation.segin.models.SearchModel;
import com.garteren.navigation.segin.models.SearchModelType;
import com.garteren.navigation.segin.models.SearchResultHistory;

import java.util.ArrayList;

public class AddressSummaryActivity extends BaseActivity {
	/**
	 * Key for saveMap/restoreMap around the temporary map switch in
	 * generateStationOfPOIInformation; starting navigation passes AddressManagementActivity's
	 * constant instead.
	 */
	private static final int SAVE_MAP_ID = 158545;
	
	/**
	 * Request codes that onActivityResult matches against the sub-screens started from here.
	 */
	private static final int REQUEST_LOCATION_ON_MAP = 42;
	private static final int REQUEST_POI_CATEGORY = 43;
	private static final int REQUEST_SEARCH = 44;
	/**
	 * Extra keys; STATION_BUNDLE is used both to send a station to the map view and to read one
	 * back from its result.
	 */
	private static final String POSITION_BUNDLE = "Position"; 
	private static final String STATION_BUNDLE = "Station";
	
	private UserDataAccess userDataAccess;
	private DestinationHandler destinationHandler;
	private Spinner countrySpinner;
	private ActionBar actionBar;
	private AddressModelFactory addressModelFactory;
	private CountryModel countryModel;
	private CountryAdapter countryAdapter;
	
	/**
	 * Resolved from the intent in resolveAddressSearchMode; reStyleActivity and the result
	 * handlers switch on it, so it must be set before styling.
	 */
	private AddressSearchMode mode;

	public AddressSummaryActivity() {
		super(true);
	}	
	
	
	/**
	 * Builds a fresh screen, which resets the search history, and clears any POI result left over
	 * from an earlier visit so it is not taken as the current selection.
	 */
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		
		initializeGUI(false);
		resetPOIInformation();
		
		makeButtonBarReactableOnKeyboard();
	}
	
	
	/**
	 * Called with false on first setup, which resets the history to the placeholder, and with true
	 * after a configuration change, which keeps the history so refillTextViews can restore the
	 * fields.
	 */
	private void initializeGUI(boolean orientationChangeHappened) {
		countryModel = Kernel.getInstance().getCountryModel();
		
		setContentView(R.layout.address_summary);
		
		countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		
		initActionBar();			// Die ActionBar muss zuerst initialisiert werden. 
		
		// Must run before reStyleActivity, which switches on mode, and after initActionBar,
		// because styling sets the action bar title.
		resolveAddressSearchMode();
		reStyleActivity();			// Das Styling muss ebenfalls vor den Werte-gesetzt-werden stattfinden.
		
		
		userDataAccess = Kernel.getInstance().getUserDataAccess();
		destinationHandler = new DestinationHandler(this, userDataAccess); 
		setListeners();
		
		countryAdapter = new CountryAdapter(this, R.layout.search_country, countryModel);
		// Registration is renewed in onResume and dropped in onPause, so the adapter only gets
		// country changes while the screen is active.
		countryModel.addCountriesChangedListener(countryAdapter);
		countrySpinner.setAdapter(countryAdapter);
		
		// The spinner listener acts only when the spinner position differs from the model's
		// selection, so restoring the stored index here does not reset the history.
		countrySpinner.setSelection(countryModel.getSelected());
		countryModel.select(countryModel.getSelected());
		
		addressModelFactory = Kernel.getInstance().getAddressModelFactory();
		
		// A lone layer named "SafetyLayer" counts as no POI layers; e.g. count 1 with layer 0
		// "SafetyLayer" gives 0, and the POI section is hidden.
		POILayerModel poiLayerModel = new POILayerModel(Application.getLocaleIsoCode());
		int poiLayerCount = poiLayerModel.count();
		if( poiLayerCount == 1 && poiLayerModel.getPoiLayer(0).equals("SafetyLayer") )
			poiLayerCount = 0;
		
		if( poiLayerCount <= 0 ) {
			findViewById(R.id.poiSection).setVisibility(View.GONE);
		}
		
		
		//Alle Ergebnisse des SearchModels löschen und eine leere "Fehler"-Suche hinzufügen, damit ein
		//Ortschaft-Feld ganz oben eingeblendet wird.
		if( orientationChangeHappened == false ) {
			SearchResult emptyResult = new SearchResult();
			emptyResult.setCC( countryModel.getCountry(countryModel.getSelected()).getPtvCode() );
			emptyResult.setKind(SearchKind.ERROR);
			
			// Reset first so the placeholder becomes the only entry (size 1), which leaves every
			// button bar disabled until a real result is added.
			addressModelFactory.reset();
			
			// Town is set as the current search, so the first search picks a town.
			addressModelFactory.setCurrentSearch( addressModelFactory.getSearchModelOfType(SearchModelType.TOWN) );
			addressModelFactory.getSearchHistory().add(emptyResult);
		}
	}
	
	
	
	/**
	 * Blendet die Buttonleiste aus, solange die Tastatur angezeigt wird,
	 * und wieder ein, sobald sie geschlossen ist.
	 */
	private void makeButtonBarReactableOnKeyboard() {
		// The listener looks up the button bar on each call instead of keeping a reference, so it
		// still finds the current bar after the layout is set again on rotation.
		MeasurerRelativeLayout mainContainer = (MeasurerRelativeLayout)findViewById(R.id.mainLayout);
		mainContainer.setOnKeyboardListener(new OnKeyboardListener() {
			
			public void keyboardOpened(boolean keyboardIsShown) {
				LinearLayout buttonBar = (LinearLayout)findViewById(R.id.main_button_bar);
				
				if( keyboardIsShown ) {
					buttonBar.setVisibility(View.GONE);
				} else {
					buttonBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	/**
	 * Without the extra, the screen behaves as a plain navigation destination search.
	 */
	private void resolveAddressSearchMode() {
		if( getIntent().hasExtra("ADDRESS_SEARCH_MODE") ) {
			mode = getIntent().getParcelableExtra("ADDRESS_SEARCH_MODE");
		} else {
			mode = AddressSearchMode.normalDestinationMode;
		}
	}
	
	
	
	/**
	 * Hides all five button bars, then shows only the one that matches mode and sets the matching
	 * title; normal mode and any unlisted mode share the navigation bar.
	 */
	private void reStyleActivity() {
		LinearLayout navigationLayout = (LinearLayout) findViewById(R.id.ButtonBarNavigation);
		LinearLayout favoriteLayout = (LinearLayout) findViewById(R.id.ButtonBarFavorite);
		LinearLayout officeLayout = (LinearLayout) findViewById(R.id.ButtonBarOffice);
		LinearLayout homeLayout = (LinearLayout) findViewById(R.id.ButtonBarHome);
		LinearLayout routeLayout = (LinearLayout) findViewById(R.id.ButtonBarRoute);

		navigationLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		officeLayout.setVisibility(View.GONE);
		homeLayout.setVisibility(View.GONE);
		routeLayout.setVisibility(View.GONE);

		switch( mode ){
		case defineHomeDestination:
			homeLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_home);
			break;

		case defineOfficeDestination:
			officeLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_office);
			break;

		case defineFavoriteDestination:
			favoriteLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_favorite);
			break;

		case routeAddDestination:
			routeLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_route_add_station);
			break;

		case normalDestinationMode:
		default:
			navigationLayout.setVisibility(View.VISIBLE);
			actionBar.setTitle(R.string.dlg_address_summary_title_navigation);
			break;
		}
	}
	
	
	/**
	 * Rebuilds the layout while keeping the search state, then fills the new views from that
	 * state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		initializeGUI(true);
		refillTextViews();
	}
	
	
	@Override
	protected void onResume() {
		// Re-registering the adapter and refilling happen only while the screen is not finishing;
		// the refill also shows results set by sub-screens, whose onActivityResult runs before
		// onResume.
		if( ! isFinishing() ) {
			super.onResume();
			countryModel.addCountriesChangedListener(countryAdapter);
			refillTextViews();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		
		countryModel.removeCountriesChangedListener(countryAdapter);
	}
	
	
	
	/**
	 * Disables and blanks every field, then enables and fills one section per real history entry,
	 * then enables the sections of the models that may be searched next, then restores the POI
	 * text, and finally sets the button bars. E.g. history [placeholder, town] fills and enables
	 * the town section and enables whatever sections getNextModel reports.
	 */
	public void refillTextViews() {
		View sectionGroup = findViewById(R.id.sectionGroup);
		setViewEnabled(sectionGroup, false);	// Wir deaktivieren alles, das vorher selektiert werden konnte.
		cleanAllTextViews(sectionGroup);
		
		enableDialogElementsFromResult();
		
		// Each model type maps to its summary section through AddressActivityConfigurator.
		ArrayList<SearchModel> searchModelList = addressModelFactory.getNextModel();
		for( SearchModel model: searchModelList ) {
			AddressActivityConfigurator.AddressSearchModelConfig cfg = AddressActivityConfigurator.getModelConfig(model.getType());
			setViewEnabled( findViewById(cfg.getSummarySectionId()), true );
		}
		
		
		
		//POI Felder; Informationen der POISearch anfordern 
		POISearchModel poiSearchModel = Kernel.getInstance().getPOISearchModel();
		// The POI text is taken from the model's last result, so it survives a layout rebuild; a
		// non-empty POI text then makes isPOISelection true.
		int count = poiSearchModel.count();
		if( count > 0 ) {
			POISearchResult result = poiSearchModel.getResult(count - 1);
			SearchSummaryTextView poiEditText = (SearchSummaryTextView) findViewById( R.id.poiInputTextView );
			poiEditText.setText(result.getName());
		}
		
		disableButtonBarFromResult();
	}
	
	
	/**
	 * Walks the view tree depth-first and blanks only SearchSummaryTextView instances; other views
	 * keep their text.
	 */
	private void cleanAllTextViews(View view) {
		if( view instanceof SearchSummaryTextView ) {
			((SearchSummaryTextView) view).setText("");
		} else if( view instanceof ViewGroup ) {
			ViewGroup group = (ViewGroup) view;
			
			for( int idx = 0; idx < group.getChildCount(); idx++ ) {
				cleanAllTextViews(group.getChildAt(idx));
			}
		}
	}
	
	
	private void disableButtonBarFromResult() {
		// The bars are enabled once the history holds at least one real result beyond the
		// placeholder or the POI field has text; e.g. size 1 with an empty POI field disables all
		// five bars.
		boolean enabled = addressModelFactory.getSearchHistory().size() > 1 | isPOIInfosSet(); //Bei mind. einem Eintrag Feld enablen. 
		
		View buttonBar = findViewById(R.id.ButtonBarNavigation);
		setViewEnabled(buttonBar, enabled);
		
		setViewEnabled(findViewById(R.id.ButtonBarFavorite), enabled);
		setViewEnabled(findViewById(R.id.ButtonBarOffice), enabled);
		setViewEnabled(findViewById(R.id.ButtonBarHome), enabled);
		setViewEnabled(findViewById(R.id.ButtonBarRoute), enabled);
	}
	

	/**
	 * True when the POI field shows text, the same test isPOISelection uses.
	 */
	private boolean isPOIInfosSet() {
		boolean enabled = false;
		
		SearchSummaryTextView poiEditText = (SearchSummaryTextView) findViewById( R.id.poiInputTextView );
		String text = poiEditText.getText().toString();
		if( text.length() > 0 )
			enabled = true;
		
		return enabled;
	}
	
	
	/**
	 * Starts at index 1 to skip the placeholder; each result kind selects its input field, title
	 * and section through AddressActivityConfigurator.
	 */
	private void enableDialogElementsFromResult() {
		SearchResultHistory resultHistory = addressModelFactory.getSearchHistory();
		
		for( int i = 1; i < resultHistory.size(); i++ ) {
			SearchResult result = resultHistory.at(i);
			
			AddressActivityConfigurator.AddressSearchResultConfig cfg = AddressActivityConfigurator.getResultConfig(result.getKind());
			
			TextView inputTextView = (TextView) findViewById( cfg.getSummaryTextInputId() );
			
			String name = result.getName(); 
			// Street names of both by-name kinds are normalized for display only; the stored
			// result keeps its name.
			if( result.getKind() == SearchKind.SDK_SK_STREETBYNAME || result.getKind() == SearchKind.SDK_SK_STREETBYNAME_SORTED ) {
				name = StringUtils.compactifyAndNormalizeStreetName(name, true, false);
			} 
			
			inputTextView.setText( name );
			
			TextView inputTitleTextView = (TextView) findViewById( cfg.getSummaryTextInputTitleId() );
			inputTitleTextView.setText( cfg.getSummaryTextInputTitleTextId() );
			
			View section = findViewById(cfg.getSummarySectionId());
			setViewEnabled(section, true);
		}
		
	}
	

	private void setListeners() {
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Acts only when the user picks a country other than the model's current one. Then
				// the history is reset to a new placeholder with that country's code and town
				// becomes the current search, as on first setup.
				if( countrySpinner.getSelectedItem() != null && countryModel.getSelected() != countrySpinner.getSelectedItemPosition() ) {
					countryModel.select(countrySpinner.getSelectedItemPosition());
					
					SearchResult emptyResult = new SearchResult();
					emptyResult.setCC( countryModel.getCountry(countryModel.getSelected()).getPtvCode() );
					emptyResult.setKind(SearchKind.ERROR);
					
					addressModelFactory.reset();
					
					addressModelFactory.setCurrentSearch( addressModelFactory.getSearchModelOfType(SearchModelType.TOWN) );
					addressModelFactory.getSearchHistory().add(emptyResult);
					
					refillTextViews();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}
	
	
	@Override
	protected void initActionBar() {
		actionBar = super.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setActionBarDefaultApplicationIcon();
		setActionBarDefaultApplicationTitle();
	}
	
	
	@Override
	public void onMenuCloseButtonClicked() {
		// Clears the shared address search state before the base class handles the close.
		Kernel.getInstance().getAddressModelFactory().reset();
		super.onMenuCloseButtonClicked();
	}	
	
	
	
	/**
	 * A POI destination starts navigation directly, while an address destination starts it with an
	 * arrival board search.
	 */
	protected void startNavigation() {
		Station destination = generateStationOfActualSelection();
		
		if( isPOISelection() ) {
			StartNavigationHelper.startNavigation(destination, this, AddressManagementActivity.SAVE_MAP_ID);
		} else {
			StartNavigationHelper.startNavigationWithArrivalBoardSearch(destination, this, AddressManagementActivity.SAVE_MAP_ID);
		}
	}
	
	
	/**
	 * Chooses the source by the POI field: while it has text, the last POI result wins over the
	 * address history.
	 */
	private Station generateStationOfActualSelection() {
		Station station;
		
		if( isPOISelection() ) {
			station = generateStationOfPOIInformation();
		} else {
			station = generateStationOfNormalAddressFields();
		}
		
		return station;
	}
	
	
	private boolean isPOISelection() {
		boolean isPOI = false;
		
		SearchSummaryTextView poiEditText = (SearchSummaryTextView) findViewById( R.id.poiInputTextView );
		String text = poiEditText.getText().toString();
		
		if( text.length() > 0 ) {
			isPOI = true;
		}
		
		return isPOI;
	}
	
	
	/**
	 * Builds "address:" plus the POI name with spaces replaced by '|', then "#postcode town" or
	 * "#town" when known; e.g. POI "Main Station", postcode "12345", town "Springfield" gives
	 * "address:Main|Station#12345 Springfield". It is reached only while the POI field has text,
	 * and that text is filled from the model's last result.
	 */
	private Station generateStationOfPOIInformation() {
		StringBuilder stationName = new StringBuilder("address:");
		
		POISearchModel poiSearchModel = Kernel.getInstance().getPOISearchModel();
		int count = poiSearchModel.count();
		POISearchResult result = poiSearchModel.getResult(count - 1);
		
		stationName.append( result.getName().replace(' ', '|') ); 
		
		
		// The current map is saved and the map covering the POI position is loaded, so the inverse
		// geocoding below runs against that map. If no map is found, the error is only printed and
		// geocoding runs on the current map.
		Kernel.getInstance().getMapService().saveMap(SAVE_MAP_ID);
		
		try {
			Kernel.getInstance().getMapService().changeMapByPosition( result.getPos() );
		} catch (NoMapException e) {
			e.printStackTrace();
		}
		
		try {
			GeoCodeResult geoCodeResult = NavigationSDK.inverseGeoCode( result.getPos() );
			Address address = geoCodeResult.getAddress();
			
			String town = address.getTown();
			String plz = address.getPostcode();
			
			// Postcode is added only together with a town; with an empty town, nothing is
			// appended.
			if( town.length() > 0 && plz.length() > 0 ) {
				stationName.append("#");
				stationName.append(plz);
				stationName.append(" ");
				stationName.append(town);
			} else if( town.length() > 0 ) {
				stationName.append("#");
				stationName.append(town);
			}
			
		} catch (Exception e) {
			TextView townInput = (TextView) findViewById( R.id.townInputTextView );
			String town = townInput.getText().toString();
			
			if( town.length() > 0 ) {
				stationName.append("#");
				stationName.append(town);
			}
		}
		
		// Reached after both try blocks, since each catches its exceptions, so the saved map is
		// restored whether or not geocoding worked.
		Kernel.getInstance().getMapService().restoreMap(SAVE_MAP_ID);
		
		
		Station station = new Station( stationName.toString(), result.getPos() );
		return station;
	}
	
	
	/**
	 * Joins the history names from index 1 with '#', e.g. [placeholder, "Springfield", "Main
	 * Street", "5"] gives "address:Springfield#Main Street#5". Only the unsorted street-by-name
	 * kind is normalized here. The position comes from the last entry; with only the placeholder,
	 * the name is just "address:" and the placeholder's position is used.
	 */
	private Station generateStationOfNormalAddressFields() {
		StringBuilder stationName = new StringBuilder("address:");
		
		SearchResultHistory history = addressModelFactory.getSearchHistory();
		
		if( history.size() >= 2 ) {
			stationName.append( history.at(1).getName() );
			
			for( int i = 2; i < history.size(); i++ ) {
				stationName.append("#");
				String name = history.at(i).getName();
				if( history.at(i).getKind() == SearchKind.SDK_SK_STREETBYNAME ) {
					name = StringUtils.compactifyAndNormalizeStreetName(name, true, false);
				}
				stationName.append( name );
			}
		}
		
		SearchResult result = history.at(history.size() - 1);
		Station destination = new Station( stationName.toString(), result.getPosition()); 
		return destination;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == REQUEST_LOCATION_ON_MAP && resultCode == RESULT_OK ) {
			handleActivityResultLocationOnMap(data);
		} else if( requestCode == REQUEST_POI_CATEGORY ) {
			handleActivityResultPOISelection(resultCode);
		}
		
		if( requestCode == REQUEST_SEARCH && resultCode == AddressSearchActivity.RESULT_DISK_FULL ) {
			handleDiskFullError(R.string.popup_app_diskFull_title, false);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * On success the POI field shows the model's last result; any other result clears both the POI
	 * model and the field.
	 */
	private void handleActivityResultPOISelection(int resultCode) {
		if( resultCode == RESULT_OK ) {
			POISearchModel poiSearchModel = Kernel.getInstance().getPOISearchModel();
			int count = poiSearchModel.count();
			
			if( count >= 1 ) {
				SearchSummaryTextView poiEditText = (SearchSummaryTextView) findViewById(R.id.poiInputTextView);
				POISearchResult result = poiSearchModel.getResult(count-1);
				poiEditText.setText(result.getName());
			}
		} else {
			resetPOIInformation();
		}
	}


	/**
	 * Route mode forwards the map view's extras unchanged as this screen's result. Office and home
	 * are stored directly, without the replacement question that setNew*Destination asks. Favorite
	 * mode just finishes, and normal mode finishes and starts navigation to the returned station.
	 */
	private void handleActivityResultLocationOnMap(Intent data) {
		switch( mode ) {
		case routeAddDestination:
			if( data.hasExtra(STATION_BUNDLE) ) {
				Intent intent = new Intent();
				intent.putExtras(data.getExtras());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
			
		case defineOfficeDestination:
			if( data.hasExtra(STATION_BUNDLE) ) {
				Station station = data.getParcelableExtra(STATION_BUNDLE);
				defineNewOfficeDestination(station);
			}
			break;
			
		case defineHomeDestination:
			if( data.hasExtra(STATION_BUNDLE) ) {
				Station station = data.getParcelableExtra(STATION_BUNDLE);
				defineNewHomeDestination(station);
			}
			break;
		
		case defineFavoriteDestination:
			finish();
			break;

		case normalDestinationMode:
			if( data.hasExtra(STATION_BUNDLE) ) {
				finish();
				StartNavigationHelper.startNavigationWithArrivalBoardSearch(data.<Station>getParcelableExtra(STATION_BUNDLE),
						this, AddressManagementActivity.SAVE_MAP_ID);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Normal mode opens the map view without waiting for a result; other modes expect one under
	 * REQUEST_LOCATION_ON_MAP so handleActivityResultLocationOnMap can finish the chosen action.
	 */
	private void showPositionOnMapView() {
		Station station = generateStationOfActualSelection();
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("ADDRESS_SEARCH_MODE", mode);
		bundle.putParcelable(STATION_BUNDLE, station);
		bundle.putBoolean("EnableTabListener", true);
		bundle.putBoolean("ShowStationInfo", true);
		
		if( mode == AddressSearchMode.normalDestinationMode)
		{
			Kernel.getInstance().RequestAction(StateID.StateLocationOnMap, this, bundle);
		}
		else
		{
			Kernel.getInstance().RequestActionForResult(StateID.StateLocationOnMap, REQUEST_LOCATION_ON_MAP, this, bundle);
		}
	}
	
	
	/**
	 * Asks for a favorite name of at most 50 characters. OK stores the current selection as a
	 * favorite and updates its state; in favorite mode the screen finishes on success, and on a
	 * full disk the error is reported with a finish flag that is true only in that mode.
	 */
	public void showInsertNewFavoriteNameDialog() {
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(
				this, 
				R.string.contextmenu_search_newFavoriteNameHeader, 
				R.string.contextmenu_search_newFavoriteName
			);

		
		// Set an EditText view to get user input 
		final EditText text = new EditText(this);
		text.setSelected(true);
		text.setId( R.string.dlg_address_add_favorite );

		// Limit the amount of Text
		final int maxLength = 50;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		text.setFilters(fArray);

		alert.setView(text);

		alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newFavoriteName = text.getText().toString();

				Station currentStation = generateStationOfActualSelection();
				currentStation.setIsFavorite(true);
				currentStation.setFavoriteName(newFavoriteName);
				try {
					Kernel.getInstance().getUserDataAccess().addDestination(currentStation);
					Kernel.getInstance().getUserDataAccess().modifyDestinationState(currentStation);
					
					if( mode == AddressSearchMode.defineFavoriteDestination ) {
						finish();
					}
					
				} catch (DiskFullException ee) {
					handleDiskFullError(R.string.popup_app_newFavouriteFailed_title, (mode==AddressSearchMode.defineFavoriteDestination) ? true : false);
				}
			}
		});

		alert.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		});

		final AlertDialog alertDialog = alert.create();

		// Bring up the keyboard automatically
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ) 
					alertDialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		});

		alertDialog.show();
	}
	
	
	/**
	 * A non-empty name on the stored office means one already exists. The destination handler then
	 * asks first, and its listener does the replacement; otherwise the office is stored at once.
	 */
	private void setNewOfficeDestination(final Station office) {
		Station old = userDataAccess.getOfficeDestination();
		
		if( old.getName().length() > 0 ) {			// Es gibt schon eins!
			// Wir müssen nachfragen, ob es ersetzt werden soll!
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					defineNewOfficeDestination(office);
				}
			};
			
			destinationHandler.askForReplaceOfficeDestination(click);
		} else {
			defineNewOfficeDestination(office);
		}
	}

	
	/**
	 * Same flow as setNewOfficeDestination, for the home destination.
	 */
	private void setNewHomeDestination(final Station home) {
		Station old = userDataAccess.getHomeDestination();
		
		if( old.getName().length() > 0 ) { 			// Es gibt schon eins!
			// Wir müssen nachfragen, ob es ersetzt werden soll!
			DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					defineNewHomeDestination(home);
				}
			};
			
			destinationHandler.askForReplaceHomeDestination(click);
		} else {
			defineNewHomeDestination(home);
		}
	}
	
	
	/**
	 * Finishes only when storing succeeds; a full disk shows an error instead and the screen stays
	 * open.
	 */
	private void defineNewOfficeDestination(Station office) {
		try {
			destinationHandler.defineNewOfficeDestination(office);
			finish();
		} catch (DiskFullException ee) {
			handleDiskFullError(R.string.popup_app_newOfficeFailed_title, true);
		}
	}
	
	
	private void defineNewHomeDestination(Station home) {
		try {
			destinationHandler.defineNewHomeDestination(home);
			finish();
		} catch (DiskFullException ee1) {
			handleDiskFullError(R.string.popup_app_newHomeFailed_title, true);
		}
	}

	

	/*
	 * Events für die Buttonbar
	 */
	
	public void onButtonBar_favoriteClick(View view) {
		// Every button handler does nothing unless isActivityEnabled(this) returns true.
		if( isActivityEnabled(this) ) {
			NewFavoriteDialog dialog = new NewFavoriteDialog(this, mode, generateStationOfActualSelection());
			dialog.show();
		}
	}
	
	
	public void onButtonBar_homeClick(View view) {
		if( isActivityEnabled(this) ) {
			Station destination = generateStationOfActualSelection();
			setNewHomeDestination(destination);
		}
	}
	
	
	public void onButtonBar_officeClick(View view) {
		if( isActivityEnabled(this) ) {
			Station destination = generateStationOfActualSelection();
			setNewOfficeDestination(destination);
		}
	}
	
	
	public void onButtonBar_routeClick(View view) {
		if( isActivityEnabled(this) ) {
			// Returns the current selection under STATION_BUNDLE, the same key that
			// routeAddDestination forwards from the map view.
			Station station = generateStationOfActualSelection();
			
			Bundle bundle = new Bundle();
			bundle.putParcelable(STATION_BUNDLE, station);
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	
	public void onButtonBar_mapClick(View view) {
		if( isActivityEnabled(this) ) {
			showPositionOnMapView();
		}
	}

	
	public void onButtonBar_readyClick(View view) {
		if( isActivityEnabled(this) ) {
			startNavigation();
		}
	}
	
	
	
	/*
	 * Events für die Adress-Eingabe
	 */
	
	public void onTownInputClick(View view) {
		if( isActivityEnabled(this) ) {
			// Clearing the POI first makes the address fields the selection again. The chosen
			// model becomes the current search, and the search screen's result arrives under
			// REQUEST_SEARCH; the history it changes is shown by the next refill.
			resetPOIInformation();
			
			addressModelFactory.setCurrentSearch( addressModelFactory.getSearchModelOfType(SearchModelType.TOWN) );
			Kernel.getInstance().RequestActionForResult(StateID.StateSearchAddress, REQUEST_SEARCH, this);
		}
	}
	
	
	public void onStreetInputClick(View view) {
		if( isActivityEnabled(this) ) {
			resetPOIInformation();
			
			addressModelFactory.setCurrentSearch( addressModelFactory.getSearchModelOfType(SearchModelType.STREET) );
			Kernel.getInstance().RequestActionForResult(StateID.StateSearchAddress, REQUEST_SEARCH, this);
		}
	}
	
	
	public void onHnrInputClick(View view) {
		if( isActivityEnabled(this) ) {
			resetPOIInformation();
			
			addressModelFactory.setCurrentSearch( addressModelFactory.getSearchModelOfType(SearchModelType.HNR) );
			Kernel.getInstance().RequestActionForResult(StateID.StateSearchAddress, REQUEST_SEARCH, this);
		}
	}
	
	
	public void onPOISearchClick(View view) {
		if( isActivityEnabled(this) ) {
			resetPOIInformation();
			// The address fields give the POI search center. A position of (0,0) is replaced by
			// the last valid GPS fix in Mercator coordinates.
			Station station = generateStationOfNormalAddressFields();
			
			Position position = station.getPosition();
			if( position.getX() == 0 && position.getY() == 0 ) {
				GPSData data = Kernel.getInstance().getGPSService().getLastValidGPSPos();
				position = data.getGPSPositionMerc();
			}
			
			
			Bundle bundle = new Bundle();
			bundle.putParcelable(POSITION_BUNDLE, position);
			
			Kernel.getInstance().RequestActionForResult(StateID.StatePOICategorySearch, REQUEST_POI_CATEGORY, this, bundle);
		}
	}
	
	
	/**
	 * Clears both the POI model and the field; since isPOISelection reads the field, this ends a
	 * POI selection.
	 */
	private void resetPOIInformation() {
		POISearchModel poiSearchModel = Kernel.getInstance().getPOISearchModel();
		poiSearchModel.deleteSearchResult();
		((SearchSummaryTextView)findViewById( R.id.poiInputTextView )).setText("");
	}
	
	
}
