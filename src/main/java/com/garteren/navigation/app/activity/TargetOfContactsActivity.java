/*
 * Lets the user pick a contact and turns that contact's postal address into a navigation target.
 * The contact's street, town and postal code are read into fields. The street is split into a
 * street name and a house number, and the country comes from the last valid GPS fix. A chain of
 * asynchronous searches on the kernel's address models then runs: town or postal code, then
 * street, then an optional house number. Each step takes the first hit and appends it to the
 * shared search history. Once the chain succeeds, the favorite, map and navigation buttons are
 * enabled, and each of them builds a Station from that history.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.NewFavoriteDialog;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.view.SearchSummaryTextView;
import com.garteren.navigation.sdk.Address;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.GeoCodeResult;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SearchKind;
import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.LocaleStringType;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.SeginLocale;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.models.AddressModelFactory;
import com.garteren.navigation.segin.models.SearchModel;
import com.garteren.navigation.segin.models.SearchModelType;
import com.garteren.navigation.segin.models.SearchResultHistory;

/**
 * display information of a selected contact to start navigation to
 *
 */
public class TargetOfContactsActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell the contact picker's result apart from the
     * map state's result.
     */
    private final static int PICK_CONTACT = 142;
    private final static int REQUEST_LOCATION_ON_MAP = 143;
    /**
     * Key under which a Station is put into the bundle for the map state and read back from the
     * intent that state returns.
     */
    private static final String STATION_BUNDLE = "Station";
    /**
     * Static, so it outlives a recreated instance: onPause sets it when the activity is not
     * finishing, and onAfterKernelCheck reads it so the contact picker is not opened again after a
     * configuration change.
     */
    private static boolean orientationChangeHappened = false;

    private ActionBar actionBar;

    private SearchSummaryTextView countryTextView;
    private SearchSummaryTextView townTextView;
    private SearchSummaryTextView streetTextView;
    private SearchSummaryTextView houseNrTextView;
    private Button buttonFavorite;
    private Button buttonMap;
    private Button buttonStartNavigation;

    /**
     * provides the search models for the different address types and the search history
     */
    private AddressModelFactory addressModelFactory;

    /**
     * model for searches and the results
     */
    private SearchModel model;

    /**
     * Raw fields from the contact's structured postal address; each stays null if the contact has
     * no postal row or the column is empty.
     */
    private String street, town, postalCode;

    /**
     * Numeric country code set by setActualCountry and stored in the first SearchResult of the
     * history; it is left unchanged if geocoding throws.
     */
    private int countryCode;

    /**
     * Passed to the map state and to the favorite dialog; this class never changes it.
     */
    private AddressSearchMode mode = AddressSearchMode.normalDestinationMode;

    public TargetOfContactsActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);
        // The layout must be set before initializeDialogElements, because findViewById only finds
        // views of the current content view.
        setContentView(R.layout.target_of_contacts);
        initActionBar();
        initializeDialogElements();

        addressModelFactory = Kernel.getInstance().getAddressModelFactory();

        // Only a fresh start launches the picker; after rotation the text fields and button state
        // come back through onRestoreInstanceState instead.
        if (orientationChangeHappened == false) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, PICK_CONTACT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the visible texts and the enabled state of the start button are saved; the street,
        // town and postalCode fields and the search model are not.
        outState.putString("Town", townTextView.getText().toString());
        outState.putString("Country", countryTextView.getText().toString());
        outState.putString("Street", streetTextView.getText().toString());
        outState.putString("HouseNr", houseNrTextView.getText().toString());
        outState.putBoolean("SearchCompleted", buttonStartNavigation.isEnabled());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        townTextView.setText(savedInstanceState.getString("Town"));
        streetTextView.setText(savedInstanceState.getString("Street"));
        houseNrTextView.setText(savedInstanceState.getString("HouseNr"));
        countryTextView.setText(savedInstanceState.getString("Country"));
        // The saved flag is the start button's enabled state, which is true only after a search
        // chain reached positionFound.
        enableButtons(savedInstanceState.getBoolean("SearchCompleted"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // isFinishing separates really leaving, which resets the flag so the next start opens the
        // picker, from a pause that is followed by recreation.
        if (isFinishing()) {
            orientationChangeHappened = false;
        } else {
            orientationChangeHappened = true;
        }
    }

    /**
     * initialize the references to the gui elements
     */
    private void initializeDialogElements() {
        countryTextView = (SearchSummaryTextView) findViewById(R.id.countryInputTextView);
        townTextView = (SearchSummaryTextView) findViewById(R.id.townInputTextView);
        streetTextView = (SearchSummaryTextView) findViewById(R.id.streetInputTextView);
        houseNrTextView = (SearchSummaryTextView) findViewById(R.id.houseNrInputTextView);

        buttonFavorite = (Button) findViewById(R.id.buttonFavorite);
        buttonMap = (Button) findViewById(R.id.buttonMap);
        buttonStartNavigation = (Button) findViewById(R.id.buttonStartNavigation);

        // All buttons stay disabled until a search chain finds a position, since their handlers
        // need a complete search history.
        enableButtons(false);
    }

    /**
     * initializes the logo and button texts in the action bar
     */
    @Override
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setActionBarDefaultApplicationIcon();
        actionBar.setTitle(R.string.dlg_showInMap_title);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case PICK_CONTACT:
                // If the picker is cancelled, nothing happens and the screen stays with empty
                // fields and disabled buttons.
                if (resultCode == Activity.RESULT_OK) {
                    getContactInfo(data);
                    boolean resultOk = analyzeResult();
                    if (resultOk) {
                        extractAddressInformation();
                        // The country is set before the search because startSearch puts
                        // countryCode into the first history entry.
                        setActualCountry();
                        startSearch();
                    } else {
                        informUserNoPositionFound();
                    }
                }
                break;

            case REQUEST_LOCATION_ON_MAP: {
                // When the map state returns a station, navigation starts straight away with that
                // station.
                if (resultCode == Activity.RESULT_OK && data.hasExtra(STATION_BUNDLE)) {
                    Station station = data.getParcelableExtra(STATION_BUNDLE);
                    StartNavigationHelper.startNavigation(station, this, AddressManagementActivity.SAVE_MAP_ID);
                }
                break;
            }
        }
    }

    private void startSearch() {
        // The first history entry is only a carrier for the country code, with kind ERROR;
        // generateStationOfActualSelection skips index 0 when it builds the station name.
        SearchResult current = new SearchResult();
        current.setCC(countryCode);
        current.setKind(SearchKind.ERROR);

        addressModelFactory.reset();
        addressModelFactory.setCurrentSearch(addressModelFactory.getSearchModelOfType(SearchModelType.TOWN));

        addressModelFactory.getSearchHistory().add(current);
        model = addressModelFactory.getCurrentSearchModel();

        // first town search
        if(postalCode != null && postalCode.length()>0)
            model.search(postalCode, addressModelFactory.getSearchHistory(), townSearchObserver);
        else
            model.search(town, addressModelFactory.getSearchHistory(),
                    townSearchObserver);
    }

    /**
     * observer for asynchronous town search
     */
    protected ProcessObserver townSearchObserver = new ProcessObserver() {
        @Override
        public void onFinished(final ErrorCode error, int processId) {
            // Only the result count is checked, not the error code; the first hit is taken without
            // asking the user.
            model = addressModelFactory.getCurrentSearchModel();
            if (model.count() > 0) {
                model.setSelectedIndex(0);
                SearchResult searchResult = model.getResult(0);

                addressModelFactory.getSearchHistory().add(searchResult);

                addressModelFactory.setCurrentSearch(addressModelFactory.getSearchModelOfType(SearchModelType.STREET));
                model = addressModelFactory.getCurrentSearchModel();

                // next search (street)
                String streetSearch = streetTextView.getText().toString();
                model.search(streetSearch, addressModelFactory.getSearchHistory(), streetSearchObserver);
            } else {
                informUserNoPositionFound();
            }
        }
    };

    /**
     * observer for asynchronous street search
     */
    protected ProcessObserver streetSearchObserver = new ProcessObserver() {
        @Override
        public void onFinished(final ErrorCode error, int processId) {
            model = addressModelFactory.getCurrentSearchModel();
            if (model.count() > 0) {
                model.setSelectedIndex(0);
                SearchResult searchResult = model.getResult(0);
                addressModelFactory.getSearchHistory().add(searchResult);

                // The house number search runs only when parsing found digits; otherwise the
                // street result ends the chain.
                if(houseNrTextView.getText().length() > 0) {
                    addressModelFactory.setCurrentSearch(addressModelFactory.getSearchModelOfType(SearchModelType.HNR));
                    model = addressModelFactory.getCurrentSearchModel();

                    // next search (house number)
                    String hnrSearch = houseNrTextView.getText().toString();
                    model.search(hnrSearch, addressModelFactory.getSearchHistory(), houseNrObserver);
                }else{
                    positionFound();
                }

            } else {
                informUserNoPositionFound();
            }
        }
    };

    /**
     * observer for house number search
     */
    protected ProcessObserver houseNrObserver = new ProcessObserver() {
        @Override
        public void onFinished(final ErrorCode error, int processId) {
            model = addressModelFactory.getCurrentSearchModel();
            if (model.count() > 0) {
                model.setSelectedIndex(0);
                addressModelFactory.getSearchHistory().add(model.getResult(0));
                positionFound();
            } else {
                informUserNoPositionFound();
            }
        }
    };

    private void positionFound(){
        enableButtons(true);
    }

    /**
     * The three buttons always change together, because each one needs the same completed search
     * history.
     */
    private void enableButtons(boolean enable){
        buttonFavorite.setEnabled(enable);
        buttonMap.setEnabled(enable);
        buttonStartNavigation.setEnabled(enable);
    }

    /**
     * notify the user that no position could be found for the contact's address
     */
    private void informUserNoPositionFound() {
        String message = getResources().getString(R.string.dlg_no_address_found);
        String title = getResources().getString(R.string.popup_activity_error);

        AlertDialog.Builder alertDlgBuilder = AlertDialogFactory.createAlertDialogBuilder(this, title, message);

        alertDlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDlgBuilder.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Confirming the dialog calls onBackPressed, so the activity is left instead of
                // showing a partial address.
                onBackPressed();
            }
        });

        AlertDialog alertDlg = alertDlgBuilder.create();
        alertDlg.show();
    }

    /**
     * determines the country of the actual GPS position and fills the proper
     * entry field.
     *
     */
    private void setActualCountry() {
        // The last valid GPS position is inverse geocoded, and the address's country string is
        // turned by SeginLocale into the numeric code used for searches and the native country
        // name shown.
        GPSData data = Kernel.getInstance().getGPSService().getLastValidGPSPos();
        Position pos = data.getGPSPositionMerc();

        try {
            GeoCodeResult result = NavigationSDK.inverseGeoCode(pos);
            Address address = result.getAddress();
            String country = address.getCc();
            SeginLocale seginLocale = new SeginLocale(country, LocaleStringType.PTV);
            countryCode = seginLocale.getPTVNumerical();
            countryTextView.setText(seginLocale.getNative());
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NavigationException e) {
            e.printStackTrace();
        }
    }

    /**
     * fetch all necessary contact information as street, city, zip code into local variables
     */
    protected void getContactInfo(Intent data) {
        // Each contact row returned for the picked URI has its postal rows queried by contact id;
        // every postal row overwrites the three fields, so if there are several addresses the last
        // one wins.
        Cursor cursor = managedQuery(data.getData(), null, null, null, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor addrCur = getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", new String[] { id }, null);
            while (addrCur.moveToNext()) {
                street = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                town = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                postalCode = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
            }
        }
    }

    /**
     * checks for acceptable combination of search elements
     */
    private boolean analyzeResult(){
        boolean resultOk = true;

        // The search needs a street plus at least one of town or postal code; for example, a
        // street with only a postal code passes.
        if(town == null && postalCode == null)
            resultOk = false;
        if(street == null)
            resultOk = false;

        return resultOk;
    }

    /**
     * extracts house number and street from one string
     * sets the values into the gui text boxes
     */
    private void extractAddressInformation(){
        // The checks run in turn, so the last match wins: town alone, postal code alone, or "10115
        // Berlin" when both are present and the postal code is not empty.
        if(town != null) {
            townTextView.setText(town);
        }
        if(postalCode != null) {
            townTextView.setText(postalCode);
        }
        if(town != null && postalCode != null && postalCode.length()> 0) {
            townTextView.setText(postalCode + " " + town);
        }

        // Both parse methods read the street field, so this guard keeps them from running on null.
        if(street != null){
            String streetPart = parseStreet();
            String hnrPart = parseHouseNr();

            if(streetPart != null)
                streetTextView.setText(streetPart);
            if(hnrPart != null)
                houseNrTextView.setText(hnrPart);
        }
    }

    /**
     * returns the part of street starting at its first digit
     * @return value or null if not existing
     */
    private String parseHouseNr(){
        // first digit in street
        int i;
        // The loop stops at the first ASCII digit; for "Main Street 12a" it stops at i = 12, and
        // if there is no digit i ends at the length.
        for (i = 0; i < street.length(); i++) {
            char ch = street.charAt(i);
            boolean isDigit = ch >= '0' && ch <= '9';
            if(isDigit)
                break;
        }
        String houseNrPart = null;
        // With no digit, i equals the length and null is returned, so the house number field stays
        // empty and the house number search is skipped.
        if(i < street.length()){
            houseNrPart = street.substring(i);
        }
        return houseNrPart;
    }

    /**
     * returns the part of street before its first digit (the house number, see parseHouseNr)
     * @return trimmed street name
     */
    private String parseStreet(){
        // Splitting at the first digit with limit 2 keeps only the text before it: "Main Street
        // 12a" gives "Main Street"; with no digit the whole string is kept, and "12 Main St" gives
        // an empty name.
        String streetPart = street.split("[0-9]", 2)[0];

        return streetPart.trim();
    }

    /**
     * based on the several information out of the contact generates a valid station object with position
     */
    private Station generateStationOfActualSelection() {
        // The name is "address:" followed by the history names from index 1 on, joined by "#"; for
        // example a history of country, Berlin and Main Street gives "address:Berlin#Main Street".
        StringBuilder name = new StringBuilder("address:");
        SearchResultHistory searchResultHistory = addressModelFactory.getSearchHistory();

        if (searchResultHistory.size() >= 2) {
            name.append(searchResultHistory.at(1).getName());
            for (int i = 2; i < searchResultHistory.size(); i++) {
                name.append("#");
                name.append(searchResultHistory.at(i).getName());
            }
        }
        // The position is taken from the last history entry, which is the most specific hit: the
        // house number if it was searched, otherwise the street.
        SearchResult result = searchResultHistory.at(searchResultHistory.size() - 1);

        Station station = new Station(name.toString(), result.getPosition());

        return station;
    }

    /**
     * call segin to display the actual selection on the map
     */
    private void showPositionOnMapView() {
        Station station = generateStationOfActualSelection();

        Bundle bundle = new Bundle();
        // These keys are read by the map state started by the kernel; its result comes back in
        // onActivityResult under REQUEST_LOCATION_ON_MAP.
        bundle.putParcelable("ADDRESS_SEARCH_MODE", mode);
        bundle.putParcelable(STATION_BUNDLE, station);
        bundle.putBoolean("EnableTabListener", true);
        bundle.putBoolean("ShowStationInfo", true);
        Kernel.getInstance().RequestActionForResult(StateID.StateLocationOnMap, REQUEST_LOCATION_ON_MAP, this, bundle);
    }

    /**
     * navigates to the previously set address
     */
    protected void startNavigation() {
        Station station = generateStationOfActualSelection();
        // Navigation uses the same Station as the map and favorite actions, so all three act on
        // the last successful search.
        StartNavigationHelper.startNavigation(station, this, AddressManagementActivity.SAVE_MAP_ID);
    }

    /**
     * These handlers take a View, the form used for layout onClick attributes; each one builds the
     * station from the current history, so it relies on the buttons being enabled only after
     * positionFound.
     */
    public void onButtonBar_favoriteClick(View v) {
        NewFavoriteDialog favDialog = new NewFavoriteDialog(this, mode, generateStationOfActualSelection());
        favDialog.show();
    }

    public void onButtonBar_mapClick(View v) {
        showPositionOnMapView();
    }

    public void onButtonBar_readyClick(View v) {
        startNavigation();
    }
}
