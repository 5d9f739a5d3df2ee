/*
 * Shows one station as a draggable pin on a map and lets the user confirm it in a way chosen by
 * the search mode passed in the intent. onAfterKernelCheck runs the setup in a fixed order: the
 * action bar, intent reading and station loading must come before reStyleActivity and
 * initializeMapView, because those read actionBar, mode, showStationInfo and station. When the map
 * view reports it is initialized, onInitialize centers it and places or moves the pin. Dragging
 * the pin rewrites the station's position and name. The confirm buttons either return the station
 * as the activity result, start navigation or open the favorite dialog.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.NewFavoriteDialog;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.sdk.Address;
import com.garteren.navigation.sdk.GeoCodeResult;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.OnInitializeListener;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.SDKErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapService;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.OnPinPosChangedListener;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.exception.NoMapException;

/**
 * this view provide any station on map
 */
public class LocationOnMapActivity extends BaseActivity implements OnInitializeListener, OnPinPosChangedListener
{
    /**
     * Intent extra keys. getDataFromIntent and setStationResult use the literal "Station", which
     * has the same value as BUNDLE_STATION.
     */
    public static final String BUNDLE_STATION = "Station";
    public static final String BUNDLE_SHOW_STATION_INFO = "ShowStationInfo";
    public static final String BUNDLE_ENABLE_TAB_LISTENER = "EnableTabListener";

    private boolean enableTabListener = false;
    /**
     * Set only when the intent carries a "RequestCode" extra. It makes the navigate button hand
     * the station back to the caller instead of starting navigation.
     */
    private boolean startedWithStartActivityForResult = false;

    private boolean showStationInfo;

    private Station station;
    private MapService mapService;
    private MapView mapView;
    private Position position;
    private int scale;
    private int orientation;
    /**
     * Chooses which single confirm button and title reStyleActivity shows. It is
     * normalDestinationMode when the intent has no "ADDRESS_SEARCH_MODE" extra.
     */
    private AddressSearchMode mode;

    /**
     * -1 means no pin image has been added yet. onInitialize adds the image on the first call and
     * only repositions it on later calls.
     */
    private int pinId = -1;

    private ActionBar actionBar;

    public LocationOnMapActivity()
    {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState)
    {
        super.onAfterKernelCheck(savedInstanceState);
        mapService = Kernel.getInstance().getMapService();
        this.setContentView(R.layout.show_in_map);

        initActionBar();

        // resolveIntentData must run before reStyleActivity, which switches on mode and reads
        // showStationInfo.
        resolveIntentData();
        // The station must be loaded here, before reStyleActivity and initializeMapView, because
        // both read it; a missing "Station" extra leaves it null.
        getDataFromIntent();

        reStyleActivity();

        initializeMapView();
    }

    private void getDataFromIntent()
    {
        //detect State.If startActivityForResult started with RequestCode
        if (getIntent().hasExtra("Station"))
            this.station = (Station) getIntent().getParcelableExtra("Station");
        if (getIntent().hasExtra("RequestCode"))
            this.startedWithStartActivityForResult = true;
    }

    /**
     * reSet UI and set MapView data
     */
    private void initializeMapView()
    {
        // Only wires the listeners and sets the start view values: the station's position, scale
        // 100 and orientation 0. The map applies them later, in onInitialize.
        this.mapView = (MapView) findViewById(R.id.location_on_map_mapview);
        this.mapView.setOnInitializeListener(this);
        this.mapView.setAutoMoveMap(false);
        this.mapView.enableTabListener(enableTabListener);
        this.mapView.setPinPosChangedListener(this);
        this.position = station.getPosition();
        this.scale = 100;
        this.orientation = 0;
    }

    /**
     * Read Intent data
     */
    private void resolveIntentData()
    {
        if (getIntent().hasExtra("ADDRESS_SEARCH_MODE"))
        {
            mode = getIntent().getParcelableExtra("ADDRESS_SEARCH_MODE");
        }
        else
        {
            mode = AddressSearchMode.normalDestinationMode;
        }
        // Both flags default to false when their extras are absent.
        this.enableTabListener = getIntent().getBooleanExtra(BUNDLE_ENABLE_TAB_LISTENER, false);
        this.showStationInfo = getIntent().getBooleanExtra(BUNDLE_SHOW_STATION_INFO, false);
    }

    /**
     * Shows the button and title matching the search mode:
     * StartNavigation, favorite, home, office, edit station or add station in route
     */
    private void reStyleActivity()
    {
        View buttonDefineDestination = findViewById(R.id.buttonShowInMapNavigate);
        View buttonDefineFavorite = findViewById(R.id.buttonShowInMapFavorite);
        View buttonDefineOffice = findViewById(R.id.buttonShowInMapOffice);
        View buttonDefineHome = findViewById(R.id.buttonShowInMapHome);
        View buttonDefineRouteAddStation = findViewById(R.id.buttonShowInMapRouteAddStation);
        View buttonRouteEditStation = findViewById(R.id.buttonShowInMapRouteEditStation);

        // Every button is hidden first, so only the one chosen by the switch below stays visible.
        buttonDefineDestination.setVisibility(View.GONE);
        buttonDefineFavorite.setVisibility(View.GONE);
        buttonDefineOffice.setVisibility(View.GONE);
        buttonDefineHome.setVisibility(View.GONE);
        buttonDefineRouteAddStation.setVisibility(View.GONE);
        buttonRouteEditStation.setVisibility(View.GONE);

        restyleStationInfo();

        switch (mode)
        {
            case normalDestinationMode:
                buttonDefineDestination.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_address_summary_title_navigation);
                break;
            case defineOfficeDestination:
                buttonDefineOffice.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_address_summary_title_office);
                break;
            case defineHomeDestination:
                buttonDefineHome.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_address_summary_title_home);
                break;
            case defineFavoriteDestination:
                buttonDefineFavorite.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_address_summary_title_favorite);
                break;
            case routeAddDestination:
                buttonDefineRouteAddStation.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_address_summary_title_route_add_station);
                break;
            case routeEditDestination:
                buttonRouteEditStation.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_address_summary_title_route_edit_station);
                break;
            // Any mode not listed falls back to the plain navigation button and title.
            default:
                buttonDefineDestination.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_address_summary_title_navigation);
                break;
        }
    }

    private void restyleStationInfo()
    {
        TextView stationInfoText = (TextView) findViewById(R.id.stationInfoText);
        View infoMain = findViewById(R.id.stationInfoMain);
        // The formatted address is built from the station, so this is called again after each pin
        // drag to show the new name.
        if (showStationInfo)
        {
            infoMain.setVisibility(View.VISIBLE);
            AddressItem addressItem = new AddressItem(station);
            stationInfoText.setText(addressItem.getFormattedAddress());
        }
        else
        {
            infoMain.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause()
    {
        // Rendering is switched off before the superclass pause and the map view is finished after
        // it; onResume undoes this in the reverse order, before the superclass resume.
        mapView.setDoNotRender(true);
        super.onPause();
        mapView.finish();
    }

    @Override
    protected void onResume()
    {
        mapView.setDoNotRender(false);
        mapView.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        if (mapView != null)
        {
            // Clears the pin id held by the tap listener before the pin image is deleted below.
            mapView.getTapGestureListener().setPinId(-1);
            mapView.removeOnInitializeListener();
        }
        NavigationSDK.deleteImage(pinId);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored values replace the defaults that initializeMapView wrote, so the saved
        // position, scale and orientation are what onInitialize applies.
        this.station = savedInstanceState.getParcelable("Station");
        this.position = savedInstanceState.getParcelable("Position");
        this.scale = savedInstanceState.getInt("Scale");
        this.orientation = savedInstanceState.getInt("Orientation");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("Station", station);
        outState.putParcelable("Position", position);
        outState.putInt("Scale", scale);
        outState.putInt("Orientation", orientation);
    }

    @Override
    public void onInitialize()
    {
        /*
         * Change MapPackage depending on this position
         */
        try
        {
            // When no map package covers the position, the exception is caught and centering still
            // goes on with the current map.
            mapService.changeMapByPosition(position);
        }
        catch (NoMapException e)
        {

        }

		/*
         * Set the new position data
		 */
        mapView.setCenter(position);
        // Keeps one pin per activity: a second initialization, for example after a resume, moves
        // the existing image instead of adding another.
        if (pinId == -1)
        {
            pinId = NavigationSDK.addImage("pin.png", position);
            // The tap listener is given the pin id so it can tell that taps and drags belong to
            // this pin.
            mapView.getTapGestureListener().setPinId(pinId);
        }
        else
            NavigationSDK.positionImage(pinId, position);
        mapView.setScale(scale);
        mapView.setOrientation(orientation);
    }

    @Override
    public void onFirstTimeDrawn()
    {
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        BaseActivity.enableDisableActivity(this, false);
    }

    @Override
    protected void initActionBar()
    {
        // Must run before reStyleActivity, which sets the title on actionBar.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setActionBarDefaultApplicationIcon();
    }

    public MapView getMapView()
    {
        return mapView;
    }

    void setStationResult()
    {
        // pack station to resultBundle
        Bundle result = new Bundle();
        // The caller reads the station back under the same "Station" key used for the incoming
        // extra.
        result.putParcelable("Station", station);
        // set data to intent
        Intent intent = new Intent();
        intent.putExtras(result);
        setResult(RESULT_OK, intent);
    }

    public void onButtonBar_startNavigationClick(View view)
    {
        // Every button handler returns without doing anything while BaseActivity reports this
        // activity as not enabled.
        if (!BaseActivity.isActivityEnabled(this))
            return;

        // When launched with a request code, confirming only returns the station; otherwise this
        // activity starts navigation itself.
        if (this.startedWithStartActivityForResult)
        {
            setStationResult();
            finish();
        }
        else
        {
			/*
             * we have to start the navigation process now
			 */
            StartNavigationHelper.startNavigationWithArrivalBoardSearch(station, this, AddressManagementActivity.SAVE_MAP_ID);
        }
    }

    public void onButtonBar_editStationClick(View view)
    {
        if (!BaseActivity.isActivityEnabled(this))
            return;

        // The edit, add, office, route and home buttons all do the same thing: they return the
        // current, possibly dragged, station with RESULT_OK and close.
        setStationResult();
        finish();
    }

    public void onButtonBar_addStationClick(View view)
    {
        if (!BaseActivity.isActivityEnabled(this))
            return;
        setStationResult();
        finish();
    }

    public void onButtonBar_favoriteClick(View view)
    {
        if (!BaseActivity.isActivityEnabled(this))
            return;

        // Favorites are not returned as a result; the dialog gets the mode and station instead.
        NewFavoriteDialog dialog = new NewFavoriteDialog(this, mode, station);
        dialog.show();
    }

    public void onButtonBar_officeClick(View view)
    {
        if (!BaseActivity.isActivityEnabled(this))
            return;
        setStationResult();
        finish();
    }

    public void onButtonBar_routeClick(View view)
    {
        if (!BaseActivity.isActivityEnabled(this))
            return;
        setStationResult();
        finish();
    }

    public void onButtonBar_homeClick(View view)
    {
        if (!BaseActivity.isActivityEnabled(this))
            return;
        setStationResult();
        finish();
    }

    public void onButtonBar_cancelClick(View view)
    {
        if (!BaseActivity.isActivityEnabled(this))
            return;

        // The caller gets no station when the user cancels.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onMapTapped()
    {
    }

    @Override
    public void onPinPosChanged(Position position)
    {
        // The position is stored before geocoding, so the dragged position is kept even when the
        // lookup throws.
        station.setPosition(position);
        String uniqueName = "";
        try
        {
            // If determineAddress throws, uniqueName stays the empty string, and the station's
            // name is set to that empty string below.
            uniqueName = determineAddress(position);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (NavigationException e)
        {
            e.printStackTrace();
        }

        if (uniqueName.isEmpty())
        {
        }
        station.setName(uniqueName);

        restyleStationInfo();

    }

    /**
     * get address name
     *
     * @param destination
     * @return uniqueStationName get unique station name via InverseGeoCode
     * @throws NavigationException
     */
    private String determineAddress(Position destination) throws NavigationException
    {
        // The name is built as "address:" then "cc postcode town" if town is non-empty, then
        // "#street" if street is non-empty. For example, cc DE, postcode 10115, town Berlin and
        // street Main St give "address:DE 10115 Berlin#Main St". An empty town gives
        // "address:#Main St", and both empty give "address:".
        String uniqueName = new String();

        GeoCodeResult simpleRes = NavigationSDK.inverseGeoCode(destination);
        // check target otherwise put text
        if (simpleRes.getError() == SDKErrorCode.Ok)
        { // read results and construct address token
            String delimiterSymbol = "#";
            Address address = simpleRes.getAddress();
            String street = address.getStreet();
            String postcode = address.getPostcode();
            String town = address.getTown();
            String cc = address.getCc();
            uniqueName = "address:";
            if (town != null && !town.isEmpty())
            {
                uniqueName += cc + " " + postcode + " " + town;
            }
            if (street != null && !street.isEmpty())
            {
                uniqueName += delimiterSymbol + street;
            }
        }
        else
        {
            // When reverse geocoding reports an error, the name is the position's X and Y values
            // joined by a comma.
            uniqueName = destination.getX() + "," + destination.getY();
        }
        return uniqueName;
    }
}
