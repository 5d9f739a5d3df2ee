/*
 * Shows a planned route on a map and lists up to three route alternatives as tabs with arrival
 * time, distance, traffic delay and toll length, highlighting the one that is active. Tapping a
 * tab selects that alternative in the navigation service and redraws the map. The next and
 * previous buttons move currentRouteId through the legs of a tour, and every tab is refilled for
 * the chosen leg. When an EV profile is active and the range-polygon preference is on, onResume
 * asks IsochroneService for a range trace around the start station and zooms to it once it
 * arrives. initializeGUI must run, through onAfterKernelCheck, before onResume fills the views.
 * onPause and onConfigurationChanged clear the isochrone trace id kept in Kernel.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.RouteOverviewProfilesDialog;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.OnInitializeListener;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.sdk.TollInformation;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.IsochroneService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.OnPinPosChangedListener;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.TrafficInfoServiceListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Acts as the map's initialize and pin-position listener and as a traffic-info listener. The
 * traffic listener is registered in onResume and removed in onPause.
 */
public class RouteOverviewActivity extends BaseActivity
	implements OnInitializeListener, OnPinPosChangedListener, TrafficInfoServiceListener {
	/**
	 * The same id is passed when adding and removing the traffic listener, so the two calls refer
	 * to the same registration.
	 */
	private static final long kNotificationIdRouteOverview = 39393939L;
	private MapView mapView;
	private Button nextButton, previousButton;
	private TextView textViewCalcRange;
	private TextView textViewDestinationAddress;
	private RelativeLayout routeOverViewBar;
	private View progressBarCalcRange;
	private View progressLoadingInBackground;
	private View routeOverviewAlternativeOne;
	private View routeOverviewAlternativeTwo;
	private View routeOverviewAlternativeThree;
	private AlertDialog restrictionDialog;
	private NavigationService navServ;
	private ActionBar actionBar;
	private MenuItem profileButton;
	/**
	 * Read again from the navigation service in initializeGUI and setAllRouteInformations. It
	 * picks the action bar title and how many tabs are visible.
	 */
	private int numberOfAlternativeRoutes;
	/**
	 * Index 0 to 2 of the selected tab. initializeGUI does not reset it, so the selection survives
	 * a configuration change.
	 */
	private int currentActiveAlternativeRoute;
	/**
	 * Starts at -1 and is passed as-is to the navigation service. Next and previous move it up to
	 * the number of remaining targets minus 1. The restriction warning is checked only while it is
	 * -1.
	 */
	private int currentRouteId = -1;
	/**
	 * One flag per tab. A flag is set the first time that alternative is checked, so the
	 * restriction warning appears at most once per alternative for this activity instance.
	 */
	private boolean restrictionsOnCurrentAlternativeDialogShown[];

	/**
	 * The array has three flags, one for each of the three tab views.
	 */
	public RouteOverviewActivity() {
		super(false);
		numberOfAlternativeRoutes = 1;
		currentActiveAlternativeRoute = 0;
		restrictionsOnCurrentAlternativeDialogShown = new boolean[3];
	}

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        // The GUI is built only after the base class has done its kernel check.
        super.onAfterKernelCheck(savedInstanceState);
        initializeGUI();
    }

	/**
	 * Sets the selected index and refills every tab so only the chosen one is highlighted; tapping
	 * the second tab passes 1. The navigation service is then told which alternative is active,
	 * and traffic items are refreshed when allowed. Setting drawOnlyTemporary to false before
	 * update makes the map draw its full content rather than a temporary pass.
	 */
	private void alternativeTabClick(int num) {
		currentActiveAlternativeRoute = num;
		setAllRouteInformations(currentRouteId, currentActiveAlternativeRoute);
		if(currentRouteId == -1) {
			checkShowRestrictionAlertDialog(navServ.getAlternativeRouteInformation(currentRouteId, currentActiveAlternativeRoute), currentActiveAlternativeRoute);
		}
		Kernel.getInstance().getNavigationService().setAlternativeRouteActive(currentActiveAlternativeRoute);
		if(Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed())
			Kernel.getInstance().getTrafficInfoService().updateTrafficItems();
		getMapView().drawOnlyTemporary = false;
		getMapView().update();
	}

	/**
	 * Inflates the layout and rebinds every view field. onConfigurationChanged calls it again, so
	 * the fields must always point at the current layout. The alternative count is read before
	 * initActionBar because the title depends on it.
	 */
	private void initializeGUI() {
		setContentView(R.layout.route_overview);
		navServ = Kernel.getInstance().getNavigationService();
		numberOfAlternativeRoutes = Kernel.getInstance().getNavigationService().getAlternativeRouteCount();

		//ActionBar
		initActionBar();

		// MapView
		mapView = (MapView) findViewById(R.id.RouteOverviewMap);
		// The map calls onInitialize when it is ready, and that callback zooms to the isochrone
		// trace or to the current route.
		mapView.setOnInitializeListener(this);
		mapView.enableTabListener(true);
		mapView.setPinPosChangedListener(this);
		// The map's tap gesture listener reacts only to taps on this screen.
		mapView.getTapGestureListener().setDoOnlyListenToTaps(true);
		mapView.setShowTrafficIconsOnlyOnRoute(true);

		// Buttons
		nextButton      = (Button)   findViewById(R.id.buttonRouteNext);
		previousButton  =(Button)	 findViewById(R.id.buttonRoutePrevious);
        textViewCalcRange = ((TextView) findViewById(R.id.calcRange));
		textViewDestinationAddress = (TextView)findViewById(R.id.RouteOverviewDestinationAddress);
		progressLoadingInBackground = findViewById(R.id.progressLoadingInBackground);
        progressBarCalcRange = findViewById(R.id.progressBarCalcRange);
		routeOverViewBar = (RelativeLayout)  findViewById(R.id.RouteOverviewBar);
		routeOverviewAlternativeOne = findViewById(R.id.RouteOverviewAlternativeOne);
		routeOverviewAlternativeTwo = findViewById(R.id.RouteOverviewAlternativeTwo);
		routeOverviewAlternativeThree = findViewById(R.id.RouteOverviewAlternativeThree);

		// Each tab view is bound to a fixed alternative index: 0, 1 or 2.
		routeOverviewAlternativeOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alternativeTabClick(0);
			}
		});
		routeOverviewAlternativeTwo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alternativeTabClick(1);
			}
		});
		routeOverviewAlternativeThree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alternativeTabClick(2);
			}
		});

	}

	/**
	 * Applies the locale saved in preferences again, then tears down and rebuilds the screen. The
	 * isochrone trace is removed first and the map is finished. After initializeGUI, onResume is
	 * called directly so the new views are filled and the map resumes.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		String locale = getLocaleStringFromPreferences();

		Application.setLocale(new Locale(locale), this);

		// Remove old isochrones from the route overview map
        if (Kernel.getInstance().getProfileManager().isEVProfileAvailable() &&
                Kernel.getInstance().getIsochroneTraceId() != -1) {
            // Resetting the id to -1 marks that no isochrone trace is drawn, so later checks skip
            // the removal.
            getMapView().removeTrace(Kernel.getInstance().getIsochroneTraceId());
            Kernel.getInstance().setIsochroneTraceId(-1);
        }
        getMapView().setDoNotRender(false);
        getMapView().finish();
        initializeGUI();
        onResume();
	}

    /**
     * The title switches to the alternatives wording only when more than one alternative exists; a
     * count of 0 or 1 uses the plain title.
     */
    @Override
    protected void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		setActionBarDefaultApplicationIcon();
		if(numberOfAlternativeRoutes > 1) {
			actionBar.setTitle(R.string.dlg_routeoverview_alternatives);
		} else {
			actionBar.setTitle(R.string.dlg_routeoverview);
		}
	}

	/**
	 * No action is taken on a map tap or on a pin move; both methods exist for the listener
	 * interfaces.
	 */
	public void onMapTapped() {

	}

	public void onPinPosChanged(Position posMercator) {

	}

    @Override
    protected void onPause() {
        // Runs in reverse of onResume: the traffic listener is removed using the same id, the
        // isochrone trace is dropped and its id reset, and the map is finished before the kernel
        // notification is started.
        super.onPause();
        Kernel.getInstance().getTrafficInfoService().removeTrafficInfoServiceListener(this,kNotificationIdRouteOverview);
        if (Kernel.getInstance().getProfileManager().isEVProfileAvailable() &&
                Kernel.getInstance().getIsochroneTraceId() != -1) {
            getMapView().removeTrace(Kernel.getInstance().getIsochroneTraceId());
            Kernel.getInstance().setIsochroneTraceId(-1);
        }
        getMapView().finish();
        Kernel.getInstance().startNotification();
    }

    @Override
    protected void onDestroy() {
        // mapView is null if initializeGUI never ran. Otherwise the activity detaches itself as
        // the map's initialize listener before the base class tears down.
        if (mapView!= null) {
            mapView.removeOnInitializeListener();
        }
        super.onDestroy();
    }

    @Override
	protected void onResume() {
		// This local navServ shadows the field of the same name for the rest of onResume.
		NavigationService navServ = Kernel.getInstance().getNavigationService();
		Kernel.getInstance().getTrafficInfoService().addTrafficInfoServiceListener(this,kNotificationIdRouteOverview);
		// With only one remaining target there are no tour legs to step through, so both step
		// buttons are removed from the layout.
		if(navServ.getNumberOfRemainingTargetStations() == 1) {
			hideTourButtons();
		}
		if(Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed())
			Kernel.getInstance().getTrafficInfoService().updateTrafficItems();
		// The returned start station is used below as the centre of the isochrone request.
		Station start = setAllRouteInformations(currentRouteId, currentActiveAlternativeRoute);
		if(currentRouteId == -1) {
			checkShowRestrictionAlertDialog(navServ.getAlternativeRouteInformation(currentRouteId, currentActiveAlternativeRoute), currentActiveAlternativeRoute);
		}
		NavigationInformation navInfo = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation();
		getMapView().setNavigationInformation(navInfo);
		getMapView().resume();

        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);

		// The range polygon is requested only when the active profile is EV and the preference
		// "activate_range_polygon" is true; the preference defaults to false.
		if (Kernel.getInstance().getProfileManager().isEVProfile() &&
                preferences.getBoolean("activate_range_polygon", false))
		{
            int socInPercent = 0;
            Kernel.getInstance().getUserDataAccess().getValueByKey("EV_BatteryCapacitySOC", 0);
            try {
			    // The stored charge is parsed as a float and cut to an int, so "85.7" becomes 85.
			    // A value that fails to parse leaves 0, which is handled the same way as an empty
			    // battery.
			    socInPercent = Float.valueOf(Kernel.getInstance().getUserDataAccess().getValueByKey("EV_BatteryCapacitySOC", 0).getValue()).intValue();
            }
            catch (Exception e) {
                // do nothing
            }
			// At zero charge no request is sent. The battery-zero text and the background-loading
			// view are shown, and the progress bar is hidden.
			if (socInPercent == 0) {
                textViewCalcRange.setText(R.string.dlg_routeoverview_calc_range_battery_zero);
                progressLoadingInBackground.setVisibility(View.VISIBLE);
                progressBarCalcRange.setVisibility(View.GONE);
            }
            else {
                textViewCalcRange.setText(R.string.dlg_routeoverview_calc_range);
                IsochroneService isochroneService = new IsochroneService();
                // Only a result with ERR_NONE hides the loading view. The map then zooms to the
                // isochrone trace, if it shows one, passing the height of the routeInfo layout.
                // Any other error code leaves the loading views as they are.
                isochroneService.addObserver(new ProcessObserver() {
                    @Override
                    public void onFinished(ErrorCode errorCode, int i) {
                        super.onFinished(errorCode, i);
                        if (errorCode == ErrorCode.ERR_NONE) {
                            progressLoadingInBackground.setVisibility(View.GONE);
                            if (getMapView().showIsochroneTrace()) {

                                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.routeInfo);
                                getMapView().zoom2Trace(Kernel.getInstance().getIsochroneTraceId(), 0, linearLayout.getHeight());
                                getMapView().update();
                            }
                        }
                    }
                });
                progressBarCalcRange.setVisibility(View.VISIBLE);
                progressLoadingInBackground.setVisibility(View.VISIBLE);
                // start is null when there are no alternatives, because setAllRouteInformations
                // fills no tab; the navigation service's start station is used instead.
                isochroneService.fetchIsochrones((start != null ? start : navServ.getStartStation()).getPosition());
            }
		} else {
			progressLoadingInBackground.setVisibility(View.GONE);
		}
		super.onResume();
		// Sets the step buttons for the ends of the range. At -1 previous is disabled. With three
		// remaining targets the last index is 2, so next is disabled there.
		if(currentRouteId == -1) {
			previousButton.setEnabled(false);
		}
		if(currentRouteId == (Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations() - 1)) {
			nextButton.setEnabled(false);
		}
	}

	private void hideTourButtons() {
		// GONE also removes the buttons from the layout, so they take up no space.
		nextButton.setVisibility(View.GONE);
		previousButton.setVisibility(View.GONE);
	}

	/**
	 * Shows one tab per alternative, up to three, and returns the start station from the first tab
	 * (null when the count is 0). The toll flag is the sum of toll and truck-toll lengths over
	 * every shown alternative. If alternative 0 has no toll and alternative 1 has 1200, the flag
	 * is true, so the toll row appears on both tabs and the first one shows a formatted 0.
	 */
	private Station setAllRouteInformations(int currRoute, int currAltRoute) {
		Station start = null;
		numberOfAlternativeRoutes = Kernel.getInstance().getNavigationService().getAlternativeRouteCount();
		boolean isThereTollOnAnyRoute;
		switch(numberOfAlternativeRoutes) {
			case 0:
				routeOverviewAlternativeOne.setVisibility(View.GONE);
				routeOverviewAlternativeTwo.setVisibility(View.GONE);
				routeOverviewAlternativeThree.setVisibility(View.GONE);
				break;
			case 1:
				RouteInformation routeInfo0 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 0);
				isThereTollOnAnyRoute = (routeInfo0.getTollInformation() != null? (routeInfo0.getTollInformation().getTollLength() + routeInfo0.getTollInformation().getTruckTollLength()) : 0) >0;

				routeOverviewAlternativeOne.setVisibility(View.VISIBLE);
				routeOverviewAlternativeTwo.setVisibility(View.GONE);
				routeOverviewAlternativeThree.setVisibility(View.GONE);

				// A single alternative is always highlighted, whatever currAltRoute holds.
				start = setRouteInformationTab(routeOverviewAlternativeOne, routeInfo0, 0, currRoute, true, true, isThereTollOnAnyRoute);
				break;
			case 2:
				RouteInformation routeInfo00 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 0);
				RouteInformation routeInfo01 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 1);

				isThereTollOnAnyRoute =
					(routeInfo00.getTollInformation() != null? (routeInfo00.getTollInformation().getTollLength() + routeInfo00.getTollInformation().getTruckTollLength()) : 0) +
					(routeInfo01.getTollInformation() != null? (routeInfo01.getTollInformation().getTollLength() + routeInfo01.getTollInformation().getTruckTollLength()) : 0) > 0;

				routeOverviewAlternativeOne.setVisibility(View.VISIBLE);
				routeOverviewAlternativeTwo.setVisibility(View.VISIBLE);
				routeOverviewAlternativeThree.setVisibility(View.GONE);

				// Only the tab whose index equals currAltRoute is highlighted.
				start = setRouteInformationTab(routeOverviewAlternativeOne, routeInfo00, 0, currRoute, currAltRoute == 0, false, isThereTollOnAnyRoute);
				setRouteInformationTab(routeOverviewAlternativeTwo, routeInfo01, 1, currRoute, currAltRoute == 1, false, isThereTollOnAnyRoute);
				break;
			case 3:
				RouteInformation routeInfo000 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 0);
				RouteInformation routeInfo001 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 1);
				RouteInformation routeInfo002 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 2);

				isThereTollOnAnyRoute =
					(routeInfo000.getTollInformation() != null? (routeInfo000.getTollInformation().getTollLength() + routeInfo000.getTollInformation().getTruckTollLength()) : 0) +
					(routeInfo001.getTollInformation() != null? (routeInfo001.getTollInformation().getTollLength() + routeInfo001.getTollInformation().getTruckTollLength()) : 0) +
					(routeInfo002.getTollInformation() != null? (routeInfo002.getTollInformation().getTollLength() + routeInfo002.getTollInformation().getTruckTollLength()) : 0) > 0;

				routeOverviewAlternativeOne.setVisibility(View.VISIBLE);
				routeOverviewAlternativeTwo.setVisibility(View.VISIBLE);
				routeOverviewAlternativeThree.setVisibility(View.VISIBLE);

				start = setRouteInformationTab(routeOverviewAlternativeOne, routeInfo000, 0, currRoute, currAltRoute == 0, false, isThereTollOnAnyRoute);
				setRouteInformationTab(routeOverviewAlternativeTwo, routeInfo001, 1, currRoute, currAltRoute == 1, false, isThereTollOnAnyRoute);
				setRouteInformationTab(routeOverviewAlternativeThree, routeInfo002, 2, currRoute, currAltRoute == 2, false, isThereTollOnAnyRoute);
				break;
			default:
				// When there are more than three alternatives, only the first three are read and
				// shown.
				RouteInformation routeInfo0000 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 0);
				RouteInformation routeInfo0001 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 1);
				RouteInformation routeInfo0002 = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute, 2);

				isThereTollOnAnyRoute =
					(routeInfo0000.getTollInformation() != null? (routeInfo0000.getTollInformation().getTollLength() + routeInfo0000.getTollInformation().getTruckTollLength()) : 0) +
					(routeInfo0001.getTollInformation() != null? (routeInfo0001.getTollInformation().getTollLength() + routeInfo0001.getTollInformation().getTruckTollLength()) : 0) +
					(routeInfo0002.getTollInformation() != null? (routeInfo0002.getTollInformation().getTollLength() + routeInfo0002.getTollInformation().getTruckTollLength()) : 0) > 0;

				routeOverviewAlternativeOne.setVisibility(View.VISIBLE);
				routeOverviewAlternativeTwo.setVisibility(View.VISIBLE);
				routeOverviewAlternativeThree.setVisibility(View.VISIBLE);

				start = setRouteInformationTab(routeOverviewAlternativeOne, routeInfo0000, 0, currRoute, currAltRoute == 0, false, isThereTollOnAnyRoute);
				setRouteInformationTab(routeOverviewAlternativeTwo, routeInfo0001, 1, currRoute, currAltRoute == 1, false, isThereTollOnAnyRoute);
				setRouteInformationTab(routeOverviewAlternativeThree, routeInfo0002, 2, currRoute, currAltRoute == 2, false, isThereTollOnAnyRoute);
				break;
		}
		return start;
	}

	/**
	 * Fills one tab's arrival time, distance, traffic and toll views for the given alternative and
	 * leg. The shared destination-address text is also set on each call; all calls for one refresh
	 * use the same currentRouteId, so it shows that leg's target. The returned start station comes
	 * from the navigation service and does not depend on the tab.
	 */
	private Station setRouteInformationTab(View tabView, RouteInformation routeInfo, int alternativeIdx, int currentRouteId, boolean doHilight, boolean isOnlyTab, boolean isThereTollOnAnyRoute) {
		long distToDest = routeInfo.getLength();
		// The arrival time includes the durations of the earlier legs; see
		// getEstimatedTimeOfArrival.
		Date estimatedTimeOfArrival = getEstimatedTimeOfArrival(alternativeIdx,currentRouteId);
		int trafficDelay = Kernel.getInstance().getTrafficInfoService().getTrafficInfoDelayOnRoute(true,alternativeIdx);
		int trafficSituation = Kernel.getInstance().getTrafficInfoService().getTrafficSituationOnRoute(alternativeIdx);
		TollInformation tollInfo = routeInfo.getTollInformation();
		// Toll and truck-toll lengths are added together. Missing toll information counts as 0.
		long tollLength = tollInfo != null ? tollInfo.getTollLength() + tollInfo.getTruckTollLength() : 0L;

		String etaToShow = DateTimeFormatter.formatTime(estimatedTimeOfArrival);
		String distToShow = DateTimeFormatter.formatDistance(distToDest, false);
		Station destination = navServ.getRemainingTargetAt(currentRouteId);
		Station start = navServ.getStartStation();
		AddressItem destinationAddress = new AddressItem(destination);
		textViewDestinationAddress.setText(destinationAddress.getFormattedAddress());

		TextView tabDurationText = ((TextView)tabView.findViewById(R.id.RouteOverviewAlternativeEtaMultiTab));
		TextView tabDistanceText = ((TextView)tabView.findViewById(R.id.RouteOverviewAlternativeDistance));
		TextView tabTrafficText = ((TextView)tabView.findViewById(R.id.RouteOverviewAlternativeTrafficDelay));
		TextView tabTollText = ((TextView)tabView.findViewById(R.id.RouteOverviewAlternativeTollLength));
		ImageView tabDistanceImage = (ImageView)tabView.findViewById(R.id.RouteOverviewAlternativeDistanceImage);
		ImageView tabTrafficImage = (ImageView)tabView.findViewById(R.id.RouteOverviewAlternativeTrafficDelayImage);
		ImageView tabTollImage = (ImageView)tabView.findViewById(R.id.RouteOverviewAlternativeTollLengthImage);

		// doHilight color
		if(tabView != null) {
			// The tab background uses the highlight colour at alpha 255 when active and alpha 25
			// (about 10% opacity) when not, so inactive tabs only carry a faint tint.
			int colorTemp = ContextCompat.getColor(Application.getContext(), R.color.text_hilighted);

			int argbtemp = Color.argb(doHilight ? 255 : 25,Color.red(colorTemp), Color.green(colorTemp), Color.blue(colorTemp));
			tabView.setBackgroundColor(argbtemp);
		}

		// Each group of views is filled only when the tab's layout contains it.
		if(tabDurationText != null) {
			if(doHilight){
				tabDurationText.setTextColor(getResources().getColor(R.color.text_white));
			} else {
				tabDurationText.setTextColor(getResources().getColor(R.color.text_dimmed));
			}
			tabDurationText.setVisibility(View.VISIBLE);
			tabDurationText.setText(etaToShow);
		}

		if(tabDistanceText != null && tabDistanceImage != null) {

			if(doHilight){
				tabDistanceText.setTextColor(getResources().getColor(R.color.text_white));
			} else {
				tabDistanceText.setTextColor(getResources().getColor(R.color.text_dimmed));
			}

			tabDistanceText.setText(distToShow);
		}

		if(tabTrafficText != null && tabTrafficImage != null) {

			if(Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed()) {

				if(doHilight){
					tabTrafficText.setTextColor(getResources().getColor(R.color.text_white));
				} else {
					tabTrafficText.setTextColor(getResources().getColor(R.color.text_dimmed));
				}

				// The delay is shown with a leading plus sign, followed by the value and its unit
				// from DateTimeFormatter, separated by a space.
				String delayString = "+" + 	DateTimeFormatter.formatTimeSpanInMinutesAndHoursValue(trafficDelay)
						+ " " +	DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(trafficDelay, Application.getContext());
				tabTrafficText.setVisibility(View.VISIBLE);
				tabTrafficText.setText(delayString);
				tabTrafficImage.setVisibility(View.VISIBLE);
				// Situation codes -1 to 4 each map to a traffic icon. Any other value keeps the
				// image that was set before.
				switch (trafficSituation) {
					case -1:
						tabTrafficImage.setImageDrawable(getResources().getDrawable(R.drawable.menue_routeoverview_traffic_no_connection));
						break;
					case 0:
						tabTrafficImage.setImageDrawable(getResources().getDrawable(R.drawable.menue_routeoverview_traffic_no));
						break;
					case 1:
						tabTrafficImage.setImageDrawable(getResources().getDrawable(R.drawable.menue_routeoverview_traffic_low));
						break;
					case 2:
						tabTrafficImage.setImageDrawable(getResources().getDrawable(R.drawable.menue_routeoverview_traffic_mid));
						break;
					case 3:
						tabTrafficImage.setImageDrawable(getResources().getDrawable(R.drawable.menue_routeoverview_traffic_high));
						break;
					case 4:
						tabTrafficImage.setImageDrawable(getResources().getDrawable(R.drawable.menue_routeoverview_traffic_blocked));
						break;
				}
			} else {
				tabTrafficText.setVisibility(View.GONE);
				tabTrafficImage.setVisibility(View.GONE);
			}
		}

		if(tabTollText != null && tabTollImage != null) {
			// When no shown alternative has toll, the toll row is hidden on every tab, not only on
			// this one.
			if(!isThereTollOnAnyRoute) {
				tabTollText.setVisibility(View.GONE);
				tabTollImage.setVisibility(View.GONE);
			} else {

				if(doHilight){
					tabTollText.setTextColor(getResources().getColor(R.color.text_white));
				} else {
					tabTollText.setTextColor(getResources().getColor(R.color.text_dimmed));
				}

				String tollString =  DateTimeFormatter.formatDistance(tollLength, false);
				tabTollText.setVisibility(View.VISIBLE);
				tabTollText.setText(tollString);
				tabTollImage.setVisibility(View.VISIBLE);
			}
		}
		return start;
	}

	/**
	 * Shows a warning at most once per alternative. The flag is set before the message is chosen,
	 * so an alternative without restrictions is also never checked again. Restrictions on the
	 * route combined with the destination, on the route only, or at the destination only each
	 * choose their own text. With none of these, no dialog is shown.
	 */
	public void checkShowRestrictionAlertDialog(RouteInformation routeInfo, int activeAlternative) {
		String restrictMsg = null;
		if(routeInfo != null 																										&&
				activeAlternative >= 0 && activeAlternative <= numberOfAlternativeRoutes	&&
				!restrictionsOnCurrentAlternativeDialogShown[activeAlternative]) {
			// mark the dialog as shown
			restrictionsOnCurrentAlternativeDialogShown[activeAlternative] = true;
			if(routeInfo.hasRestrictionsOnRoute()) {
				if(routeInfo.hasRestrictionsAtDestination()) {
					restrictMsg = getResources().getString(R.string.dlg_routeoverview_tour_restriction_on_route_and_dest);
				} else {
					restrictMsg = getResources().getString(R.string.dlg_routeoverview_tour_restriction_on_route);
				}
			} else if(routeInfo.hasRestrictionsAtDestination()) {
				restrictMsg = getResources().getString(R.string.dlg_routeoverview_tour_dest_restricted);
			}

			if(restrictMsg != null) {
				restrictionDialog = Application.showAlertDialog(this, getResources().getString(R.string.popup_activity_warning), restrictMsg,false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Close and home both go through onBackPressed and return true. After opening its dialog,
		// the profile item continues to the base class, whose return value is used.
		boolean result = true;
		switch(item.getItemId()) {
			case R.id.menu_standard_close:
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_routeoverview_profile:
				onMenuProfileButtonClicked();
				// continues with the default handling
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void onMenuProfileButtonClicked() {
		// On confirm, the chosen profile is activated first, so the EV check that follows sees the
		// new profile. The isochrone trace is dropped when the new profile is not EV. Navigation
		// is then started again unless "routing_profile_allow_switching" is false; it defaults to
		// true.
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String profile = ((RouteOverviewProfilesDialog)dialog).getSelectedProfile();
				Kernel.getInstance().getProfileManager().activateProfile(profile);

                // Remove old isochrones when the new profile is no EV profile
                if (!Kernel.getInstance().getProfileManager().isEVProfile() &&
                        Kernel.getInstance().getProfileManager().isEVProfileAvailable() &&
                        Kernel.getInstance().getIsochroneTraceId() != -1) {
                    getMapView().removeTrace(Kernel.getInstance().getIsochroneTraceId());
                    Kernel.getInstance().setIsochroneTraceId(-1);
                }

                boolean allowSwitching = PreferenceManager.getDefaultSharedPreferences(RouteOverviewActivity.this)
                        .getBoolean("routing_profile_allow_switching", true);
				if (allowSwitching) {
                    StartNavigationHelper.startNavigation(RouteOverviewActivity.this);
				}
			}
		};

		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			// Cancelling the profile dialog changes nothing.
			public void onClick(DialogInterface dialog, int which) {}
		};

		// Setup Dialog with the current data
		android.support.v7.app.AlertDialog dlg = new RouteOverviewProfilesDialog(this, positiveListener, negativeListener);
		dlg.show();
	}

	@Override
	public void onBackPressed() {
		// stop route selection and restore the old route
		Kernel.getInstance().RequestAction(StateID.StateMapView, this);
		Kernel.getInstance().getCrashBootService().reset();
		// disable the tour too
		Kernel.getInstance().getNavigationService().stopTour();
		// The kernel state change, crash-boot reset and tour stop happen before the base class
		// handles back.
		super.onBackPressed();
	}

	public final MapView getMapView()
	{
		return mapView;
	}

	public void onButtonBar_okClick(View v)
	{
		// Zooms to leg 0, moves the kernel to the map-view state, and leaves route selection mode.
		zoom2Route(0);
		Kernel.getInstance().RequestAction(StateID.StateMapView, this);
		navServ.setRouteSelectionMode(false);
	}

	/**
	 * Runs the same steps as onBackPressed but does not call super.onBackPressed.
	 */
	public void onButtonBar_cancelClick(View v) {
		// stop route selection and restore the old route
		Kernel.getInstance().RequestAction(StateID.StateMapView, this);
		Kernel.getInstance().getCrashBootService().reset();
		// disable the tour too
		Kernel.getInstance().getNavigationService().stopTour();
	}

	/**
	 * The leg id goes in the third argument; the first two are always 0.
	 */
	private void zoom2Route(int id) {
		getMapView().zoom2Route(0, 0, id);
		getMapView().update();
	}

	/**
	 * These handlers only store the index, with no redraw. The next refresh (resume, traffic
	 * change, next or previous) uses the stored value.
	 */
	public void onAlternativeTabOneClick(View v) {
		currentActiveAlternativeRoute = 0;
	}
	public void onAlternativeTabTwoClick(View v) {
		currentActiveAlternativeRoute = 1;
	}
	public void onAlternativeTabThreeClick(View v) {
		currentActiveAlternativeRoute = 2;
	}

	/**
	 * Leaving -1 enables previous. With three remaining targets, presses move -1 to 0, then 1,
	 * then 2, and next is disabled at 2. Each step zooms to the new leg and refills the tabs.
	 */
	public void onButtonBar_nextClick(View v){
		if(currentRouteId == -1) {
			previousButton.setEnabled(true);
		}
		currentRouteId++;
		zoom2Route(currentRouteId);
		setAllRouteInformations(currentRouteId, currentActiveAlternativeRoute);
		if(currentRouteId == (Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations() - 1)) {
			nextButton.setEnabled(false);
		}
	}

	/**
	 * Mirrors onButtonBar_nextClick. Moving down from the last index enables next again, and
	 * reaching -1 disables previous.
	 */
	public void onButtonBar_previousClick(View v){
		if(currentRouteId == (Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations() - 1)) {
			nextButton.setEnabled(true);
		}
		currentRouteId--;
		zoom2Route(currentRouteId);
		setAllRouteInformations(currentRouteId, currentActiveAlternativeRoute);
		if(currentRouteId == -1) {
			previousButton.setEnabled(false);
		}
	}
	/**
	 * Once the map is ready it zooms to the isochrone trace if one is shown, and otherwise to the
	 * current leg.
	 */
	public void onInitialize() {
        if (getMapView().showIsochroneTrace()) {
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.routeInfo);
            getMapView().zoom2Trace(Kernel.getInstance().getIsochroneTraceId(),0,linearLayout.getHeight());
            getMapView().update();
        } else {
            zoom2Route(currentRouteId);
        }
	}

	public void onFirstTimeDrawn() {
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.route_overview_context_menu, menu);
		profileButton = menu.findItem(R.id.menu_routeoverview_profile);
		// The profile icon shows a truck for a truck profile and a car in every other case.
		if(Kernel.getInstance().getProfileManager().isTruckProfile()) {
			profileButton.setIcon(getResources().getDrawable(R.drawable.actionbar_profile_truck));
		} else {
			profileButton.setIcon(getResources().getDrawable(R.drawable.actionbar_profile_car));
		}
		return true;
	}

	/**
	 * Makes routeOverViewBar visible. run may execute on a timer thread, so it posts the view
	 * change to the UI thread.
	 */
	private class RouteOverviewBarTimerTask extends TimerTask {
		private RouteOverviewBarTimerTask(){
			super();
		}
		public void runOnCurrentThread() {
			routeOverViewBar.setVisibility(View.VISIBLE);
		}
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runOnCurrentThread();
				}
			});
		}
	}

	public void setRouteOverviewBarTimer() {
	}

	@Override
	public void onTrafficInfoWillChange() {
	}

	/**
	 * Traffic updates only matter while route selection mode is on. Re-running alternativeTabClick
	 * on the current tab refills each tab with the new delays and icons before the map is redrawn.
	 */
	@Override
	public void onTrafficInfoChanged(long dataVolume) {
		if(navServ.isRouteSelectionMode()) {
			alternativeTabClick(currentActiveAlternativeRoute);
			getMapView().drawOnlyTemporary = false;
			getMapView().update();
		}
	}

	@Override
	public void onTrafficRequestFailed() {
	}

	/**
	 * Adds the route duration to the current time. For -1 it uses that single route information.
	 * Otherwise it sums legs 0 through currRoute of the given alternative: legs of 600 s and 900 s
	 * with currRoute 1 give 1500 s, which is now plus 25 minutes. The sum is cast to int seconds.
	 */
	public Date getEstimatedTimeOfArrival(int alternative, int currRoute) {
		long tmpDuration = 0;
		if (currRoute == -1) {
			tmpDuration = Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(currRoute,alternative).getDuration();
		} else {
			for (int i = 0; i <= currRoute; i++) {
				tmpDuration += Kernel.getInstance().getNavigationService().getAlternativeRouteInformation(i,alternative).getDuration();
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, (int)tmpDuration);

		return calendar.getTime();
	}
}
