/*
 * Lets the user type a latitude and longitude, check that the point lies on an installed map, and
 * then navigate to it, preview it on a map, or return it to the caller as a route station. The
 * text fields start out filled with the last valid GPS fix. Each button handler parses the fields
 * into a Station through generateStationFromEditFields and shows an alert when that fails. The
 * search mode from the launching intent decides which button bar is shown and what happens with
 * the station that the map screen returns. Typed text is kept across configuration changes by
 * saving it before the layout is rebuilt and restoring it afterwards.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.view.MeasurerRelativeLayout;
import com.garteren.navigation.app.view.OnKeyboardListener;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;

public class CoordinateInputActivity  extends BaseActivity{
	
	public static final int SAVE_MAP_ID = 345222223;
	private static final String STATION_BUNDLE = "Station";
	private static final int REQUEST_LOCATION_ON_MAP = 42;
	
	/**
	 * Holds the field text while the layout is rebuilt on a configuration change; only
	 * saveEditFieldValues and restoreEditFieldValues use it.
	 */
	public String latEditText = "";
	public String lonEditText = "";
	
	/**
	 * Outcome of turning the text fields into a Station; NONE means the station was filled in.
	 */
	enum StationGenerateError {
		NONE,
		NOMAP,
		INVALIDINPUT,
		UNKNOWN
	}

	private ActionBar actionBar;
	private AddressSearchMode mode;
	EditText textLatitude;
	EditText textLongitude;
	
    public CoordinateInputActivity() {
		super(true);
	}
    
    @Override
	protected void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_coord_input_title);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState)
	{
		super.onAfterKernelCheck(savedInstanceState);
				
		// Passing true fills the fields with the GPS position, which happens only on this first
		// build.
		initializeGUI(true);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// setContentView in initializeGUI swaps in new EditText views, so the typed text must be
		// read before super and the rebuild, or it would be lost.
		saveEditFieldValues();
		super.onConfigurationChanged(config);
		
		// Passing false skips the GPS prefill so it can't overwrite the restored text.
		initializeGUI(false);
		restoreEditFieldValues();
	}

	private void initializeGUI(boolean initEditFieldValues) {
		initActionBar();
		setContentView(R.layout.coord_input);
		makeButtonBarReactableOnKeyboard();
		
		// Inside this branch Double.toString writes plain decimal strings, which
		// Double.parseDouble in generateStationFromEditFields reads back unchanged.
		if (initEditFieldValues)
		{
			textLatitude = (EditText)findViewById(R.id.editTextCoordInputLatitude);
			textLongitude = (EditText)findViewById(R.id.editTextCoordInputLongitude);
			GeoPosition pos = Kernel.getInstance().getGPSService().getLastValidGPSPos().getGPSPosition();
			double lat = pos.getLatitudeDouble();
			double lon = pos.getLongitudeDouble();
			textLatitude.setText(Double.toString(lat));
			textLongitude.setText(Double.toString(lon));
		}
		
		// The mode must be resolved before restyleActivity, because that method switches on it.
		resolveAddressSearchMode();
		restyleActivity();
	}

	private void saveEditFieldValues() {
		// The views are looked up again because the cached fields may point at views from an older
		// layout; the null check covers a layout without them.
		textLatitude = (EditText)findViewById(R.id.editTextCoordInputLatitude);
		textLongitude = (EditText)findViewById(R.id.editTextCoordInputLongitude);
		if (textLatitude != null && textLongitude != null)
		{
			latEditText = textLatitude.getText().toString();
			lonEditText = textLongitude.getText().toString();
		}
	}

	private void restoreEditFieldValues() {
		// This reassigns the cached fields to the new layout's views, so later parsing reads what
		// is on screen.
		textLatitude = (EditText)findViewById(R.id.editTextCoordInputLatitude);
		textLongitude = (EditText)findViewById(R.id.editTextCoordInputLongitude);
		if (textLatitude != null && textLongitude != null)
		{
			textLatitude.setText(latEditText);
			textLongitude.setText(lonEditText);
		}
	}

    private void restyleActivity() {
        LinearLayout navigationLayout = (LinearLayout) findViewById(R.id.ButtonBarNavigation);
        LinearLayout routeLayout = (LinearLayout) findViewById(R.id.ButtonBarAddStation);
        
        // Both bars are hidden first, so exactly one is visible after the switch; any mode other
        // than routeAddDestination gets the navigation bar.
        navigationLayout.setVisibility(View.GONE);
        routeLayout.setVisibility(View.GONE);
        
        switch (mode) {
            case routeAddDestination:
                routeLayout.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_coord_input_title);
                break;
            case normalDestinationMode:
            default:
                navigationLayout.setVisibility(View.VISIBLE);
                actionBar.setTitle(R.string.dlg_coord_input_title);
                break;
        }
    }

    private void resolveAddressSearchMode() {
        // With no extra, the screen acts as a plain destination search.
        if (getIntent().hasExtra("ADDRESS_SEARCH_MODE")) {
            mode = (AddressSearchMode) getIntent().getParcelableExtra("ADDRESS_SEARCH_MODE");
        } else {
            mode = AddressSearchMode.normalDestinationMode;
        }
    }
    
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    public void onButtonBar_mapClick(View v) {
        if (isActivityEnabled(this)) {
            showPositionOnMapView();
        }
    }

    public void onButtonBar_readyClick(View v) {
        if (isActivityEnabled(this)) {
            startNavigation();
        }
    }
    
    public void onButtonBar_routeClick(View v) {
        if (isActivityEnabled(this)) {
        	Station station = new Station();
        	// On success the station goes back to the caller under the "Station" key with
        	// RESULT_OK, and this screen closes.
        	StationGenerateError err = generateStationFromEditFields(station);
        	if (err == StationGenerateError.NONE)
        	{
		        Bundle bundle = new Bundle();
		        bundle.putParcelable(STATION_BUNDLE, station);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
        	} else {
        		
        		String errMessage = generateErrorMessage(err);
        		Application.showAlertDialog(this,
						getString(R.string.popup_activity_warning),
						errMessage,
						false);
        	}
        }
    }

    /**
     * Every error other than NOMAP, including UNKNOWN from bad number text, gets the
     * invalid-format message.
     */
    private String generateErrorMessage(StationGenerateError err) {
		String errMessage;
		if (err == StationGenerateError.NOMAP)
		{
			errMessage = getString(R.string.dlg_coord_input_no_map);
		} else {
			errMessage = getString(R.string.dlg_coord_input_invalid_format);
		}
		return errMessage;
	}

	private void showPositionOnMapView()
    {
    	Station station = new Station();
    	StationGenerateError err = generateStationFromEditFields(station);
    	if (err == StationGenerateError.NONE)
    	{	    	
	        Bundle bundle = new Bundle();
	        bundle.putParcelable("ADDRESS_SEARCH_MODE", mode);
	        bundle.putParcelable(STATION_BUNDLE, station);
	        bundle.putBoolean("EnableTabListener", true);
	        bundle.putBoolean("ShowStationInfo", true);
	        // The map screen's answer comes back in onActivityResult under
	        // REQUEST_LOCATION_ON_MAP; the mode is passed along so it can act on it.
	        Kernel.getInstance().RequestActionForResult(StateID.StateLocationOnMap, REQUEST_LOCATION_ON_MAP, this, bundle);
    	} else {
    		String errMessage = generateErrorMessage(err);    		
    		Application.showAlertDialog(this,
					getString(R.string.popup_activity_warning),
					errMessage,
					false);
    	}
    }
    
    private StationGenerateError generateStationFromEditFields(Station station)
    {
    	// UNKNOWN stays only when parsing throws, for example on an empty field or text such as
    	// "48,1", where the comma is not a decimal point.
    	StationGenerateError err = StationGenerateError.UNKNOWN;
    	String latText = textLatitude.getText().toString();
    	String lonText = textLongitude.getText().toString();
    	try{
    		double lat = Double.parseDouble(latText);
    		double lon = Double.parseDouble(lonText);
    		// fromGeoDez takes longitude first, so the arguments are swapped against the field
    		// order.
    		Position pos = Position.fromGeoDez(lon, lat);    		
    		if (Kernel.getInstance().getMapService().isPositionInAnyMap(pos))
    		{
    			// The name is the raw text joined by a comma, for example "48.1" and "11.5" give
    			// "48.1,11.5".
    			station.setName(latText + "," + lonText);
    			station.setPosition(pos);
    			err = StationGenerateError.NONE;
    		} else {
    			err = StationGenerateError.NOMAP;
    		}
    	} catch (NumberFormatException ex) {
    	}
		return err;
    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored here, but super is still called for every
        // result.
        if (requestCode == REQUEST_LOCATION_ON_MAP && resultCode == Activity.RESULT_OK){
            handleActivityResultLocationOnMap(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void handleActivityResultLocationOnMap(Intent data) {
        // In route mode all extras from the map screen are sent on to this screen's caller; in
        // normal mode navigation starts with the station it returned.
        switch (mode) {
        case routeAddDestination:
            if (data.hasExtra(STATION_BUNDLE)) {
                Intent intent = new Intent();
                intent.putExtras(data.getExtras());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            break;
        case normalDestinationMode:
            if (data.hasExtra(STATION_BUNDLE)) {
                StartNavigationHelper.startNavigationWithArrivalBoardSearch((Station) data.getParcelableExtra(STATION_BUNDLE), this, AddressManagementActivity.SAVE_MAP_ID);
            }
            break;
        default:
            break;
        }
    }
    
    protected void startNavigation()
    {
    	Station destination = new Station();
    	StationGenerateError err = generateStationFromEditFields(destination);
    	if (err == StationGenerateError.NONE)
    	{
    		// Runs only when the fields gave a valid station that lies on a map.
    		StartNavigationHelper.startNavigationWithArrivalBoardSearch(destination, this, AddressManagementActivity.SAVE_MAP_ID);
    	}else{
    		
    		String errMessage = generateErrorMessage(err);
    		Application.showAlertDialog(this,
					getString(R.string.popup_activity_warning),
					errMessage,
					false);
    	}
    }
    
    private void makeButtonBarReactableOnKeyboard() {
        MeasurerRelativeLayout mainContainer = (MeasurerRelativeLayout) findViewById(R.id.mainLayout);
        mainContainer.setOnKeyboardListener(new OnKeyboardListener() {
            // Hiding the button bar while the keyboard is open leaves more room for the text
            // fields; it shows again once the keyboard closes.
            public void keyboardOpened(boolean opened) {
                LinearLayout buttonBar = (LinearLayout) findViewById(R.id.main_button_bar);
                if (opened) {
                    buttonBar.setVisibility(View.GONE);
                } else {
                    buttonBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
