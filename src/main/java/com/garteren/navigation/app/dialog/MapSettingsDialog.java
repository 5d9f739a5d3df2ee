package com.garteren.navigation.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.view.OnSelectionChangedListener;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.preferences.DayNightMode;
import com.garteren.navigation.segin.preferences.GPSMode;
import com.garteren.navigation.view.MultiStateSwitch;

import java.util.ArrayList;

public class MapSettingsDialog extends BaseAlertDialog {
	private MultiStateSwitch dayNightSwitcher;
	private TextView dayNightSelection;
	private RelativeLayout menuDayNight;
	private RelativeLayout menuMapDimension;

	private Resources resources;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private TextView dimensionSelection;
	private MultiStateSwitch dimensionSwitcher;
	private MainActivity activity;
	private LinearLayout menuZoomToDestination;
	private LinearLayout menuZoomToRoute;
	private LinearLayout menuSimulation;
	private View simulationLine;
	private View zoomToDestinationLine;
	private View zoomToRouteTextLine;

	private OnClickListener negativeOnClickListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	public MapSettingsDialog(Context context) {
		super(context);
		initialize(context);
	}

	public MapSettingsDialog(Context context, int theme) {
		super(context, theme);
		initialize(context);
	}

	public void initialize(Context context) {
		View view = getLayoutInflater().inflate(
				R.layout.map_settings_menu,
				(ViewGroup) getCurrentFocus());

		setView(view);

		setTitle(R.string.menu_main_mapview_description);

		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = sharedPreferences.edit();
		this.activity = (MainActivity) context;
		this.resources = context.getResources();

		// getting the Relative Layout which contain the DayNight Switcher
		menuDayNight = (RelativeLayout) view.findViewById(R.id.map_settings_menu_day_night);
		// getting the text view which contains the selected DayNightmode
		dayNightSelection = (TextView) menuDayNight.findViewById(R.id.textViewDayNightSelection);
		// getting the daynight switcher
		dayNightSwitcher = (MultiStateSwitch) menuDayNight.findViewById(R.id.dayNightSwitcher);

		// getting the relative layout which contains the Map 3d Switcher
		menuMapDimension = (RelativeLayout) view.findViewById(R.id.map_settings_menu_map_dimension);
		// getting the map 3d switcher
		dimensionSwitcher = (MultiStateSwitch) menuMapDimension.findViewById(R.id.dimensionSwitcher);
		// getting the option text which shows if 2d or 3d mode is selected
		dimensionSelection = (TextView) menuMapDimension.findViewById(R.id.textViewDimensionSelection);
		
		menuZoomToDestination = (LinearLayout) view.findViewById(R.id.map_settings_menu_zoom_to_destination);
		menuZoomToRoute = (LinearLayout) view.findViewById(R.id.map_settings_menu_zoom_to_route);
		menuSimulation = (LinearLayout) view.findViewById(R.id.map_settings_menu_simulation);
		
		this.zoomToDestinationLine = view.findViewById(R.id.map_settings_line_zoom_to_destination);
		this.zoomToRouteTextLine = view.findViewById(R.id.map_settings_line_zoom_to_route);
		this.simulationLine = view.findViewById(R.id.map_settings_line_simulation);

		initalizeControls();
		setControlsInTrackingMode();
		
		String negativeText = resources.getString(R.string.general_cancel);
		setButton(BUTTON_NEGATIVE, negativeText, negativeOnClickListener);
		
	}
	
	private void setControlsInTrackingMode() {
		if (Kernel.getInstance().getNavigationService().isTrackingMode()) {
			this.menuZoomToRoute.setVisibility(View.GONE);
			this.menuZoomToDestination.setVisibility(View.GONE);
			this.menuSimulation.setVisibility(View.GONE);
			this.zoomToDestinationLine.setVisibility(View.GONE);
			this.zoomToRouteTextLine.setVisibility(View.GONE);
			this.simulationLine.setVisibility(View.GONE);
		} 
		
		if (!Application.isTrunkOrDeveloperMode(this.activity)) {
			this.menuSimulation.setVisibility(View.GONE);
			this.simulationLine.setVisibility(View.GONE);
		}
	}

	private boolean isTargetInCurrentMap() {
		if (Kernel.getInstance().getNavigationService().isTrackingMode()) {
			return false;
		}
		
		return Kernel
				.getInstance()
				.getMapService()
				.isPositionInCurrentMap(
						Kernel.getInstance().getNavigationService()
								.getCurrentTargetStation().getPosition());
	}

	private void initalizeControls() {
		// initialize the day night mode switcher
		intializeDayNightModeSwitcher();
		
		// initialize the 2d 3d mode switcher
		initializeDimensionSwitcher();
		
		menuZoomToDestination.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapViewNavigation mapView = activity.getMapView();
				Station destination = Kernel.getInstance().getNavigationService().getCurrentTargetStation();
				mapView.finishMapInteractionTimer();
				mapView.setMapInteractionTimer();
				mapView.setMapPaused();
				mapView.setFixPoint(new Position(0, 0));
				mapView.setCenter(destination.getPosition());
				mapView.setScale(200);
				mapView.setIsZoomToDestinationMode(true);
				mapView.update();
				
				
				dismiss();
			}
		});
		
		menuZoomToRoute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapViewNavigation mapView = activity.getMapView();
				mapView.finishMapInteractionTimer();
				
				mapView.setMapInteractionTimer();
				mapView.setMapPaused();
				mapView.setFixPoint(new Position(0, 0));
				mapView.setIsRouteOverviewMode(true);
				mapView.set3dMode(false);
				mapView.setNorthenAdjusted(true);
				mapView.setOrientation(0);
				mapView.zoom2Route(0, 0, -1);
				mapView.update();
				
				
				dismiss();
				
			}
		});
		
		menuSimulation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
				preferences.edit().putString("navigation_gps_mode", GPSMode.REAL_GPS_LOCATION.getValue()).commit();
				
				try {
					NavigationSDK.createGPSSimulation(Kernel.getInstance().getGPSService().getSimulationFilePath());
					preferences.edit().putString("navigation_gps_mode", GPSMode.SIM_FILE_NMEA.getValue()).commit();
				} catch (NavigationException e) {
					e.printStackTrace();
				}
				
				dismiss();
				
			}
		});
	}

	private void initializeDimensionSwitcher() {
		// the drawables for the multiswitch
		ArrayList<Bitmap> stateDimensionDrawables = new ArrayList<Bitmap>();

		// getting the bitmap from the drawable folder
		Bitmap dimension2dDrawable = BitmapFactory.decodeResource(resources,
				R.drawable.map_2d);
		Bitmap dimension3dDrawable = BitmapFactory.decodeResource(resources,
				R.drawable.map_3d);

		// adding the bitmap to the array list
		stateDimensionDrawables.add(dimension2dDrawable);
		stateDimensionDrawables.add(dimension3dDrawable);

		// trying to get the selected dimension mode
		boolean is3d = sharedPreferences.getBoolean("map_3dmode", false);

		// listener for changes of the 2d/3d mode
		dimensionSwitcher.setOnSelectionChanged(new OnSelectionChangedListener() {
			@Override
			public void selectionChanged(int state) {
				setDimensionSelectionChanged(state);
			}
		});

		// checking if the 3d mode is set in the preferences
		if (is3d) {
			// setting the drawables and the default value
			dimensionSwitcher.setStateDrawables(stateDimensionDrawables, 1);
			// setting the text value for selected 2d3d mode
			dimensionSelection.setText(R.string.dlg_settings_3dOn);
		} else {
			// setting the drawables and the default value
			dimensionSwitcher.setStateDrawables(stateDimensionDrawables, 0);
		}

		// the whole relative layout is clickable
		menuMapDimension.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggles between 2d and 3d mode when the relative layout is
				// clicked
				dimensionSwitcher.toggleState();
			}
		});
	}

	private void intializeDayNightModeSwitcher() {
		// the bitmaps for the multi state switch
		Bitmap autoDayNightDrawable = BitmapFactory.decodeResource(resources,
				R.drawable.map_automatic);
		Bitmap dayDrawable = BitmapFactory.decodeResource(resources,
				R.drawable.map_daymode);
		Bitmap nightDrawable = BitmapFactory.decodeResource(resources,
				R.drawable.map_nightmode);

		// creating an array list for the drawables from the multi state switch
		ArrayList<Bitmap> stateDayNightDrawables = new ArrayList<Bitmap>();
		stateDayNightDrawables.add(dayDrawable);
		stateDayNightDrawables.add(autoDayNightDrawable);
		stateDayNightDrawables.add(nightDrawable);

		// tries to get the selected day night mode. if it is not set, the
		// auto mode is used as default value
		String dayNightMode = sharedPreferences.getString("map_day_night",
				DayNightMode.AUTO.getValue());

		// listener for state changes. if the state changes, the text value will
		// be changed in the setDayNightSelectionChanged method
		dayNightSwitcher.setOnSelectionChanged(new OnSelectionChangedListener() {
			@Override
			public void selectionChanged(int state) {
				setDayNightSelectionChanged(state);
			}
		});

		// set the drawables and text value and the state of the switcher
		// depends on the saved dayNightMode
		if (dayNightMode.compareTo(DayNightMode.AUTO.getValue()) == 0) {
			dayNightSelection.setText(R.string.dlg_settings_dayModeAuto);
			dayNightSwitcher.setStateDrawables(stateDayNightDrawables, 1);
		} else if (dayNightMode.compareTo(DayNightMode.DAY.getValue()) == 0) {
			dayNightSelection.setText(R.string.dlg_settings_dayModeOn);
			dayNightSwitcher.setStateDrawables(stateDayNightDrawables, 0);
		} else if (dayNightMode.compareTo(DayNightMode.NIGHT.getValue()) == 0) {
			dayNightSelection.setText(R.string.dlg_settings_dayModeOff);
			dayNightSwitcher.setStateDrawables(stateDayNightDrawables, 2);
		}

		// this listener is for the whole relative layout. so not only the
		// switcher is clickable and toggleable, the whole
		// relative layout, which contains the multi state switch is clickable.
		// when the user clicks on it, the switcher toggles its selection
		// and this triggers the selection listener set above, which
		// stores the day night mode
		menuDayNight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggles the state of the switcher
				dayNightSwitcher.toggleState();
			}
		});
	}

	private void setDayNightSelectionChanged(int state) {
		String text = null;
		switch (state) {
		case 0:
			text = resources.getString(R.string.dlg_settings_dayModeOn);
			this.editor.putString("map_day_night", DayNightMode.DAY.getValue());
			break;
		case 1:
			text = resources.getString(R.string.dlg_settings_dayModeAuto);
			this.editor.putString("map_day_night", DayNightMode.AUTO.getValue());
			break;
		case 2:
			text = resources.getString(R.string.dlg_settings_dayModeOff);
			this.editor.putString("map_day_night", DayNightMode.NIGHT.getValue());
			break;
		}

		if (text != null) {
			dayNightSelection.setText(text);
		}

		this.editor.commit();
	}

	private void setDimensionSelectionChanged(int state) {
		activity.getMapView().finishMapInteractionTimer();
		
		String text = null;
		switch (state) {
		case 0:
			text = resources.getString(R.string.dlg_settings_3dOff);
			this.editor.putBoolean("map_3dmode", false);
			break;
		case 1:
			text = resources.getString(R.string.dlg_settings_3dOn);
			this.editor.putBoolean("map_3dmode", true);
			break;
		}

		if (text != null) {
			dimensionSelection.setText(text);
		}

		this.editor.commit();
	}
}
