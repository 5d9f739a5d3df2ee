/*
 * Runs the main map screen of the navigation app. After the kernel check it builds the map and a
 * side drawer of split-screen assistants, then registers preference listeners and two process
 * observers. Routes are started by incoming intents, by a crash-resume prompt or by the button
 * bar. startNavigation and resumeNavigation open a progress dialog and deny map updates;
 * CalcRouteObserver or the guidance observer later closes the dialog, allows updates again and
 * reports errors. Intents are handled only once onResume has run and the map has reported its
 * first draw, tracked by the resumed and mapInitializedAndDrawn flags.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.AssistantsAdapter;
import com.garteren.navigation.app.Conditional;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.RegistrationHelper;
import com.garteren.navigation.app.controls.NavigationControlManager;
import com.garteren.navigation.app.dialog.LicenseExpiredWarningDialog;
import com.garteren.navigation.app.dialog.LicenseExpiringWarningDialog;
import com.garteren.navigation.app.dialog.MapSettingsDialog;
import com.garteren.navigation.app.dialog.VolumeDialog;
import com.garteren.navigation.app.intents.BCRIntentParser;
import com.garteren.navigation.app.intents.GeoIntentParser;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.view.ZoomButtons;
import com.garteren.navigation.debug.GPSDebugView;
import com.garteren.navigation.download.FeatureExpirationChecker;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.OnInitializeListener;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Assistant;
import com.garteren.navigation.segin.EVRangeListener;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.ExternalAppIntent;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.SpeakerEngineManager;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.exception.LicenseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends LifecycleNotifierActivity implements TextToSpeech.OnInitListener, SharedPreferences.OnSharedPreferenceChangeListener, OnInitializeListener {

	/**
	 * Ids of the button bar buttons whose labels are blanked when control descriptions are off.
	 * Ids missing from the current layout make findViewById return null and are skipped.
	 */
	protected static final int[] buttonBarButtons = { R.id.skipStation, R.id.NavigationMapButton, R.id.startDestinationApp, R.id.mainMenuButton,
			R.id.button_bar_stop_navigation, R.id.button_bar_volume, R.id.button_bar_map, R.id.button_bar_menue };

	/**
	 * Acts only when enabled is false: every listed button present in the layout gets a one-space
	 * label. With true nothing changes, so labels stay as the layout defines them. The cast
	 * assumes each listed id is a Button.
	 */
	protected void updateButtonBarButtons(boolean enabled) {

		if (!enabled) {
			for (int id : MainActivity.buttonBarButtons) {
				Button view = (Button) this.findViewById(id);
				if (view != null) {
					view.setText(" ");
				}
			}
		}

	}

	/**
	 * Extra keys that handleIntent reads for a coordinate destination. A GEO intent is rewritten
	 * into these keys after parsing.
	 */
	public static final String ACTION_PARAM_LONGITUDE = "longitude";
	public static final String ACTION_PARAM_LATITUDE = "latitude";
	public static final String ACTION_PARAM_NAME = "name";

	/**
	 * Values of the "action" extra that handleIntent dispatches on. ACTION_START_NAVIGATION_GEO
	 * becomes ACTION_START_NAVIGATION once a position has been parsed.
	 */
	public static final String ACTION_START_NAVIGATION = "startNavigation";
	public static final String ACTION_START_NAVIGATION_NO_OVERVIEW = "startNavigationNoOverview";
	public static final String ACTION_START_NAVIGATION_GEO = "startNavigationGeo";
	public static final String ACTION_START_NAVIGATION_BCR = "startNavigationBCR";

	/**
	 * Assistant values compared with the entries of R.array.splitScreenAssistantValues and stored
	 * under the "active_splitscreen_assistant" preference.
	 */
	public static final String ASSISTANT_NONE = "None";
	public static final String ASSISTANT_TRAFFIC = "Traffic";
	public static final String ASSISTANT_CHARGING_POINTS = "ChargingPoints";
	public static final String ASSISTANT_TRUCK_PARKING = "TruckParking";
	public static final String ASSISTANT_PETROL = "Petrol";
	public static final String ASSISTANT_PETROL_FILTERED = "PetrolFiltered";
	public static final String ASSISTANT_PTA = "PTA";

	public static final String ASSISTANT_EV_INFO = "EVInfo";
	/**
	 * Static, so they outlive a recreated activity. allowNavigationResumableMessage is cleared
	 * once the resume prompt is answered or navigation starts. allowNoGpsAvailableMessage is
	 * consumed once by handleIntentsAfterMapAndActivityIsInitialized. allowRouteProposalMessage
	 * gates showRouteProposalMessage.
	 */
	public static boolean allowNavigationResumableMessage = true;
	public static boolean allowNoGpsAvailableMessage = false;
	public static boolean allowRouteProposalMessage = true;

	private MapViewNavigation mapView;
	private SharedPreferences preferences;

	private ProgressDialog progressDialog;
	/**
	 * True when the open progress dialog was opened for re-routing. The guidance observer closes
	 * only such a dialog and leaves the route-calculation dialog to CalcRouteObserver.
	 */
	private Boolean progressDialogForReRouting = false;
	private AlertDialog resumeNavigationDialog;
	/**
	 * Volume stream that was active before onResume switched to STREAM_MUSIC; onPause restores it.
	 */
	private int oldStreamType;
	private CalcRouteObserver calcRouteObserver;
	private ProcessObserver guidanceObserver;
	public Handler handler;
	private AlertDialog noGpsAvailableDialog;
	private AlertDialog routeProposolDialog;
	private Resources resources;
	private NavigationControlManager controlManager;
	/**
	 * Last drawer slide offset, from 0 (closed) to 1 (open). onDrawerSlide compares each new
	 * offset with it to tell opening from closing.
	 */
	private float previousDrawerState = 0f;

	/**
	 * Created in onResume only when an EV profile is available, and removed and deleted in
	 * onPause. It therefore exists only while the activity is in the foreground.
	 */
	private ProcessObserver isochroneObserver = null;

	/**
	 * Keeps route-failure alerts from stacking. It is set when one is shown and cleared by the
	 * buttons of the route error dialog.
	 */
	private boolean isShowingRouteNotCalculatable = false;

	/**
	 * Both flags must be true before the launching intent is handled. onFirstTimeDrawn sets the
	 * first, onResume sets resumed, and onPause clears both.
	 */
	private boolean mapInitializedAndDrawn = false;
	private GPSDebugView gpsView = null;

	private AlertDialog licenseExpiredWarningDialog;
	private AlertDialog licenseExpiringWarningDialog;
	private boolean resumed = false;

	public MainActivity() {
		super(false);
	}

	/**
	 * Setup order matters here. The view and preferences come first, and the control manager is
	 * created and added as a lifecycle listener before super.onAfterKernelCheck runs. The drawer
	 * is built only after that call.
	 */
	@Override
	public void onAfterKernelCheck(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		mapView = (MapViewNavigation) findViewById(R.id.mapview);
		mapView.setOnInitializeListener(this);
		mapView.setShowTrafficIconsOnlyOnRoute(true);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);

		// The control manager gets the GPS, guidance info and TTS services from the kernel
		// singleton. It also becomes the map's user interaction listener below.
		controlManager = new NavigationControlManager(this, Kernel.getInstance().getGPSService(), Kernel.getInstance().getGuidanceInfoService(), Kernel.getInstance().getTTSLifecycle());
		addLifecycleListener(controlManager);

		super.onAfterKernelCheck(savedInstanceState);

		initializeDrawer();

		mapView.setUserInteractionListener(controlManager);
		resources = getResources();

		// In offline-registration mode a failed registration shows a no-license dialog, but setup
		// still continues.
		if (Application.useOfflineRegistration()) {
			try {
				Kernel.getInstance().getRegistration().registrate(true);
			} catch (LicenseException e) {
				AlertDialog dlg = RegistrationHelper.getNoLicenseDialog(this, e.getError());
				dlg.show();
			}
		}

		mapView = (MapViewNavigation) findViewById(R.id.mapview);
		mapView.setOnInitializeListener(this);
		// The map view also listens to preference changes. onDestroy unregisters it together with
		// this activity.
		preferences.registerOnSharedPreferenceChangeListener(mapView);

		calcRouteObserver = new CalcRouteObserver();

		// In ensure-navigation mode a finished route calculation never opens the route overview.
		if (Kernel.getInstance().getNavigationService().isEnsureNavigationEnabled()) {
			calcRouteObserver.setShowOverview(false);
		}

		guidanceObserver = createGuidanceObserver();

		// Both observers are unregistered and deleted in onDestroy.
		Kernel.getInstance().getGuidanceInfoService().registerProcessObserver(guidanceObserver);
		Kernel.getInstance().getNavigationService().registerProcessObserver(calcRouteObserver);

		// Reads the decimal separator of the default locale and passes it to the guidance info
		// service for distance texts. The cast assumes getInstance returns a DecimalFormat.
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		char decimalSeparator = dfs.getDecimalSeparator();
		Kernel.getInstance().getGuidanceInfoService().setDistanceSeparator(decimalSeparator);

		ZoomButtons bt = (ZoomButtons) findViewById(R.id.buttons_zoom);
		bt.setMapView(getMapView());

		setMetricBySystemPreferences();

		// The description flag defaults to true; with false the button labels are blanked by
		// updateButtonBarButtons.
		updateButtonBarButtons(preferences.getBoolean("navigation_controls_description_enabled", true));
		gpsView = new GPSDebugView(this);
		gpsView.adaptView(Kernel.getInstance().getGPSService().getGPSMode());
		
	}

	private ListView drawerList;
	private DrawerLayout drawerLayout;
	private DrawerLayout.DrawerListener drawerListener;
	private View drawerOpener;
	private View drawerCloser;
	private TextView assistantsHeader;
	private View drawerView;

	/**
	 * Fills the drawer from getAssistants and widens it beside an external app bar in landscape.
	 * Its listener hides the assistant list in tracking mode and pauses map rendering while the
	 * drawer opens. The opener and closer buttons refresh the list and toggle the drawer, and list
	 * clicks store the chosen assistant.
	 */
	private void initializeDrawer() {
		final ArrayList<Assistant> assistants = getAssistants();

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawerlist);
		assistantsHeader = (TextView) findViewById(R.id.assistantsHeader);
		drawerView = findViewById(R.id.drawer);
		drawerOpener = findViewById(R.id.drawerOpener);
		drawerCloser = drawerLayout.findViewById(R.id.drawerCloser);
		
		// With the external app bar running in landscape, the drawer grows by the stored
		// "extappbar_width". That value defaults to 0 when unset, which leaves the width
		// unchanged.
		if(extappBarService.getIsExternalServiceRunning() && Application.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE){
			ViewGroup.LayoutParams lp = drawerView.getLayoutParams();
			lp.width +=  PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getInt("extappbar_width", 0);
			drawerView.setLayoutParams(lp);
			drawerView.requestLayout();
		}

		drawerListener = new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// In tracking mode only the header and list are hidden; the rest of the drawer
				// stays visible.
				if (Kernel.getInstance().getNavigationService().isTrackingMode()) {
					assistantsHeader.setVisibility(TextView.GONE);
					drawerList.setVisibility(ListView.GONE);
				} else {
					assistantsHeader.setVisibility(TextView.VISIBLE);
					drawerList.setVisibility(ListView.VISIBLE);
				}

				// Rendering stops only while the offset grows, that is while the drawer opens. For
				// example, 0.2 followed by 0.5 stops it, but 0.5 followed by 0.3 leaves it as it
				// was until onDrawerClosed or the idle state resumes it.
				if (slideOffset > previousDrawerState) {
					getMapView().setDoNotRender(true);
				}

				previousDrawerState = slideOffset;
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getMapView().setDoNotRender(true);
				previousDrawerState = 1f;
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				getMapView().setDoNotRender(false);
				previousDrawerState = 0f;
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				// The adapter is refilled when the user starts dragging a drawer that is not yet
				// visible. Layer availability and the active assistant may have changed since the
				// list was last built.
				if (newState == DrawerLayout.STATE_DRAGGING && !drawerLayout.isDrawerVisible(drawerView)) {
					AssistantsAdapter adapter = (AssistantsAdapter) drawerList.getAdapter();
					adapter.clear();
					for (Assistant as : getAssistants()) {
						adapter.add(as);
					}
				}

				// Reaching idle with the drawer not fully open resumes rendering. This covers a
				// drag that is released before the drawer opens.
				if (newState == DrawerLayout.STATE_IDLE && !drawerLayout.isDrawerOpen(drawerView)) {
					getMapView().setDoNotRender(false);
					previousDrawerState = 0f;
				}
			}
		};

		final AssistantsAdapter adapter = new AssistantsAdapter(this, R.layout.drawer_list_item, assistants);
		drawerList.setAdapter(adapter);
		drawerLayout.setDrawerListener(drawerListener);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// Selecting an entry writes its value to the preference, and onSharedPreferenceChanged
		// then calls updatePoiAssistantStuff to relayout. Choosing None also clears the POI line
		// search filter by setting the id to -1.
		drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mapView.finishMapInteractionTimer();
				final String preference = assistants.get(position).getValue();
				if (preference.equalsIgnoreCase(ASSISTANT_NONE)) {
					Kernel.getInstance().getPOILineSearchService().setActiveFilterId(-1);
				}
				preferences.edit().putString("active_splitscreen_assistant", preference).commit();
				drawerLayout.closeDrawer(drawerView);
				// Setting 1 means the falling offsets of the closing slide never count as opening,
				// so rendering is not stopped again.
				previousDrawerState = 1f;
				getMapView().setDoNotRender(false);
			}
		});

		// The list is rebuilt before opening. Resetting the state to 0 makes the opening slide
		// stop rendering.
		drawerOpener.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AssistantsAdapter adapter = (AssistantsAdapter) drawerList.getAdapter();
				adapter.clear();
				for (Assistant as : getAssistants()) {
					adapter.add(as);
				}
				previousDrawerState = 0f;
				drawerLayout.openDrawer(drawerView);

			}
		});

		drawerCloser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(drawerView);
				previousDrawerState = 1f;
				getMapView().setDoNotRender(false);

			}
		});

	}

	/**
	 * Builds the visible assistants from three parallel resource arrays and returns an empty list
	 * if their lengths differ. Each predicate requires its own constant value, so at most one can
	 * match an entry. The None entry is kept when another assistant is active, or when nothing has
	 * been added before it. For example, with the preference at "None" and None first in the
	 * array, None is listed; placed after an accepted entry, it is dropped.
	 */
	private ArrayList<Assistant> getAssistants() {
		ArrayList<Assistant> assistants = new ArrayList<Assistant>();
		String[] assistantNames = getResources().getStringArray(R.array.splitScreenAssistants);
		String[] assistantIcons = getResources().getStringArray(R.array.splitScreenAssistantIcons);
		String[] assistantValues = getResources().getStringArray(R.array.splitScreenAssistantValues);
		if (assistantNames.length == assistantIcons.length && assistantNames.length == assistantValues.length) {
			for (int i = 0; i < assistantNames.length; i++) {
				if (showAssistantEV(assistantValues[i]) || showAssistantPetrol(assistantValues[i]) || showAssistantPetrolFiltered(assistantValues[i])
						|| showAssistantPTA(assistantValues[i]) || showAssistantTraffic(assistantValues[i]) || showAssistantTruckParking(assistantValues[i])
						|| showAssistantChargingPoints(assistantValues[i])
						|| showAssistantNone(assistantValues[i], preferences.getString("active_splitscreen_assistant", "None"), (assistants.size() == 0))) {
					assistants.add(new Assistant(assistantNames[i], assistantIcons[i], assistantValues[i]));
				}
			}
		}

		return assistants;
	}

	/**
	 * Returns the width in pixels that the active assistant covers. It is 0 for None, and for
	 * Traffic the measured width of the traffic view, which is 0 if the view is missing or not yet
	 * laid out. Every other value uses the PTV_Assistant_Size dimension.
	 */
	private int getAssistantWidth() {
		String openPoiAssistant = preferences.getString("active_splitscreen_assistant", "None");
		int width = 0;
		if (!openPoiAssistant.equals("None")) {
			if (openPoiAssistant.equals("Traffic")) {
				View trafficView = findViewById(R.id.assistant_traffic);
				if (trafficView != null) {
					width = trafficView.getWidth();
				}
			} else {
				width = (int) getResources().getDimension(R.dimen.PTV_Assistant_Size);
			}
		}
		return width;
	}

	/**
	 * Offers the None entry when another assistant is active, or when no other entry has been
	 * added yet.
	 */
	private boolean showAssistantNone(String assistantValue, String preference, boolean isListEmpty) {
		return (assistantValue.equals("None") && (!preference.equals("None") || isListEmpty));
	}

	private boolean showAssistantChargingPoints(String assistantValue) {
		// POI-based assistants appear only when the kernel reports the named layer exists. Truck
		// parking accepts either of two layers.
		return (assistantValue.equals(MainActivity.ASSISTANT_CHARGING_POINTS) && Kernel.getInstance().doesPoiLayerExist("Ladestationen"));
	}

	private boolean showAssistantTruckParking(String assistantValue) {
		return (assistantValue.equals(ASSISTANT_TRUCK_PARKING) && (Kernel.getInstance().doesPoiLayerExist("tpe") || Kernel.getInstance().doesPoiLayerExist("Industriegebiete")));
	}

	private boolean showAssistantPetrol(String assistantValue) {
		return (assistantValue.equals(MainActivity.ASSISTANT_PETROL) && Kernel.getInstance().doesPoiLayerExist("Tankstellen"));
	}

	private boolean showAssistantPetrolFiltered(String assistantValue) {
		return assistantValue.equals(MainActivity.ASSISTANT_PETROL_FILTERED) && Kernel.getInstance().doesPoiLayerExist("TankstellenIncs");
	}

	private boolean showAssistantPTA(String assistantValue) {
		return (assistantValue.equals(MainActivity.ASSISTANT_PTA) && Kernel.getInstance().doesPoiLayerExist("rm_vrn"));
	}

	private boolean showAssistantTraffic(String assistantValue) {
		return (assistantValue.equals(MainActivity.ASSISTANT_TRAFFIC) && Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed());
	}

	private boolean showAssistantEV(String assistantValue) {
		return (assistantValue.equals(ASSISTANT_EV_INFO) && Kernel.getInstance().getProfileManager().isEVProfileAvailable());
	}

	/**
	 * Cancel resets the crash-boot state, while OK resumes the interrupted navigation. Both
	 * answers clear the static flag so the prompt is not offered again.
	 */
	private void showResumeNavigationDialog() {
		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this, R.string.dlg_resume_navigation_title, R.string.dlg_resume_navigation_msg);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				allowNavigationResumableMessage = false;
				Kernel.getInstance().getCrashBootService().reset();
			}
		});
		builder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				allowNavigationResumableMessage = false;
				resumeNavigation();
			}
		});

		resumeNavigationDialog = builder.create();
		resumeNavigationDialog.show();
	}

	/**
	 * Unregisters both preference listeners, unregisters and deletes both observers, calls super,
	 * and then requests garbage collection. The null checks cover an activity destroyed before
	 * onAfterKernelCheck set these fields.
	 */
	@Override
	protected void onDestroy() {
		if (preferences != null) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			preferences.unregisterOnSharedPreferenceChangeListener(mapView);
		}

		if (guidanceObserver != null) {
			Kernel.getInstance().getGuidanceInfoService().unregisterProcessObserver(guidanceObserver);
			guidanceObserver.delete();
		}

		if (calcRouteObserver != null) {
			Kernel.getInstance().getNavigationService().unregisterProcessObserver(calcRouteObserver);
			calcRouteObserver.delete();
		}

		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
	}


	/**
	 * Shows the message only when the current GPS position has fix 0 and the app is not in
	 * tracking mode. The dialog closes itself after 5 seconds.
	 */
	private void showNoGpsAvailableMessage() {

		if (Kernel.getInstance().getGPSService().getCurrentGPSPos().getFix() == 0 && !Kernel.getInstance().getNavigationService().isTrackingMode()) {
			AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this, this.getString(R.string.menu_main_gpsinfo),
					resources.getString(R.string.controlNoGPS_NavigationWillStart));

			builder.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			builder.setIcon(android.R.drawable.ic_dialog_alert);

			noGpsAvailableDialog = builder.create();
			noGpsAvailableDialog.show();

			// The handler is bound to the calling thread's looper. The null check covers onPause
			// having already dismissed and cleared the dialog before the 5 seconds ran out.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (noGpsAvailableDialog != null) {
						noGpsAvailableDialog.cancel();
						noGpsAvailableDialog.dismiss();
						noGpsAvailableDialog = null;
					}
				}
			}, 5000L);
		}
	}

	/**
	 * Shows at most one proposal at a time: the field stays non-null while the dialog is open, and
	 * either button resets it. Yes accepts the new route through takeOverReRoute. The dialog is
	 * non-cancelable, so only the buttons close it.
	 */
	public void showRouteProposalMessage(int timeDelta, int timeDeltaRelative) {
		if (allowRouteProposalMessage && routeProposolDialog == null) {
			AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this);
			boolean isRoadBlocked = false;
			if (isRoadBlocked) {
				builder.setMessage(this.getString(R.string.popup_traffic_route_proposal_nonblocked_route));
			} else {
				// Converts seconds to whole minutes, rounded to the nearest minute. For example,
				// 89 s gives (89+30)/60 = 1 and 90 s gives 2.
				int minutes = (timeDelta + 30) / 60;
				String msg = String.format(this.getString(R.string.popup_traffic_route_proposal_better_route), minutes);
				builder.setMessage(msg);
			}
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Kernel.getInstance().getGuidanceInfoService().takeOverReRoute();
					dialog.cancel();
					dialog.dismiss();
					routeProposolDialog = null;
				}
			});
			builder.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					dialog.dismiss();
					routeProposolDialog = null;
				}
			});

			builder.setIcon(android.R.drawable.ic_dialog_alert);

			routeProposolDialog = builder.create();
			routeProposolDialog.show();
		}
	}

	/**
	 * A negative delta means the current route is already the best one. Otherwise the gain is
	 * rounded the same way, for example 150 s gives (150+30)/60 = 3 minutes.
	 */
	public void showRouteProposalToast(int timeDelta, int timeDeltaRelative) {
		if (timeDelta < 0) {
			Toast.makeText(getApplicationContext(), this.getString(R.string.popup_traffic_route_proposal_already_best_route), Toast.LENGTH_LONG).show();
		} else {
			int minutes = (timeDelta + 30) / 60;
			String msg = String.format(this.getString(R.string.popup_traffic_route_proposal_better_route_automatic), minutes);
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Clears both readiness flags so intents wait for the next resume and draw. It then restores
	 * the volume stream and stores the last valid GPS position. It dismisses and forgets each open
	 * dialog, removes any isochrone trace, stops and finishes the map, and detaches the isochrone
	 * observer.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapInitializedAndDrawn = false;
		resumed = false;
		setVolumeControlStream(oldStreamType);
		Kernel.getInstance().getGPSService().storeLastValidPosInPrefs();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (noGpsAvailableDialog != null && noGpsAvailableDialog.isShowing()) {
			noGpsAvailableDialog.dismiss();
			noGpsAvailableDialog = null;
		}
		if (resumeNavigationDialog != null && resumeNavigationDialog.isShowing()) {
			resumeNavigationDialog.dismiss();
			resumeNavigationDialog = null;
		}
		if (licenseExpiringWarningDialog != null && licenseExpiringWarningDialog.isShowing()) {
			licenseExpiringWarningDialog.dismiss();
			licenseExpiringWarningDialog = null;
		}
		if (licenseExpiredWarningDialog != null && licenseExpiredWarningDialog.isShowing()) {
			licenseExpiredWarningDialog.dismiss();
			licenseExpiredWarningDialog = null;
		}

		// -1 marks that no isochrone trace is on the map; the id is reset after removal.
		if (Kernel.getInstance().getIsochroneTraceId() != -1) {
			getMapView().removeTrace(Kernel.getInstance().getIsochroneTraceId());
			Kernel.getInstance().setIsochroneTraceId(-1);
		}

		getMapView().setDoNotRender(true);
		getMapView().finish();

		if (isochroneObserver != null) {
			Kernel.getInstance().getIsochroneService().removeObserver(isochroneObserver);
			isochroneObserver.delete();
			isochroneObserver = null;
		}
	}

	/**
	 * Reverses onPause in order: rendering resumes, then the isochrone observer is attached or a
	 * stale EV assistant choice is reset. Next come the volume stream, the state controller reset,
	 * the button bar and offline registration. Then the map resumes, assistants are checked and
	 * super runs, and only after that is resumed set, pending intents handled and the GPS provider
	 * checked.
	 */
	@Override
	protected void onResume() {
		Application.initializeOrigin();
		getMapView().setDoNotRender(false);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (Kernel.getInstance().getProfileManager().isEVProfileAvailable()) {
			isochroneObserver = new EVRangeListener(mapView, Kernel.getInstance().getIsochroneService(), this);
			Kernel.getInstance().getIsochroneService().addObserver(isochroneObserver);
		} else {
			// Without an EV profile a stored EVInfo choice is set back to None. This commit fires
			// onSharedPreferenceChanged, which relayouts the assistant area.
			String preference = preferences.getString("active_splitscreen_assistant", "None");
			if (ASSISTANT_EV_INFO.equals(preference)) {
				preferences.edit().putString("active_splitscreen_assistant", "None").commit();
			}
		}
		oldStreamType = getVolumeControlStream();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Kernel.getInstance().getStateController().reset();

		toggleButtonBarButtons();

		if (Application.useOfflineRegistration()) {
			try {
				Kernel.getInstance().getRegistration().registrate(true);
			} catch (LicenseException e) {
				AlertDialog dlg = RegistrationHelper.getNoLicenseDialog(this, e.getError());
				dlg.show();
			}
		}

		getMapView().resume();

		// If the control manager changed the assistants while navigating, a reroute is forced so
		// the route reflects the change.
		boolean assistantChanged = controlManager.manageAssistants();
		if (assistantChanged && !Kernel.getInstance().getNavigationService().isTrackingMode()) {
			Kernel.getInstance().getGuidanceInfoService().forceRerouting();
		}

		super.onResume();


		// Set after super.onResume. If the map has already drawn, the intent is handled right
		// away; otherwise onFirstTimeDrawn triggers it later.
		resumed = true;

		handleIntentsAfterMapAndActivityIsInitialized();

		if (gpsView != null) {
			gpsView.adaptView(Kernel.getInstance().getGPSService().getGPSMode());
		}
		// A disabled system GPS provider leads to a prompt, unless showEnableGpsDialog finds that
		// useLocationFromRI is true.
		LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showEnableGpsDialog();
		}
	}

	/**
	 * Holds the GPS prompt so it is not stacked while already showing.
	 */
	AlertDialog gpsAlertDlg = null;

	/**
	 * The dialog is non-cancelable. Its positive button opens the system location source settings,
	 * and addDialog registers it with the base activity.
	 */
	private void showEnableGpsDialog() {
		if (!Kernel.getInstance().getGPSService().useLocationFromRI()) {

			if (gpsAlertDlg == null || !gpsAlertDlg.isShowing()) {
				AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this);
				builder.setMessage(R.string.popup_gps_notActivated);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.popup_gps_activate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
				builder.setNegativeButton(R.string.popup_gps_doNotActivate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				gpsAlertDlg = builder.create();
				gpsAlertDlg.show();
				addDialog(gpsAlertDlg);
			}
		}
	}

	/**
	 * Called from onResume, onFirstTimeDrawn and onNewIntent; it runs only once both flags are
	 * set, so whichever call comes last does the work. If the intent started nothing and crash
	 * boot reports a resumable navigation, ensure-navigation mode resumes without asking, while
	 * other modes show the prompt; both paths need crash boot enabled. Crash boot is then
	 * disabled, so resuming is offered only at this point.
	 */
	private void handleIntentsAfterMapAndActivityIsInitialized() {
		if (mapInitializedAndDrawn && resumed) {
			boolean intentWasHandled = handleIntent(getIntent());
			if (!intentWasHandled) {
				if (allowNavigationResumableMessage && Kernel.getInstance().getCrashBootService().isNavigationResumeable()) {
					if (Kernel.getInstance().getNavigationService().isEnsureNavigationEnabled()) {
						allowNavigationResumableMessage = false;
						if (Kernel.getInstance().getCrashBootService().isEnabled()) {
							resumeNavigation();
						}
					} else {
						if (Kernel.getInstance().getCrashBootService().isEnabled()) {
							showResumeNavigationDialog();
						}
					}
				}
			}
			if (allowNoGpsAvailableMessage) {
				showNoGpsAvailableMessage();
				allowNoGpsAvailableMessage = false;
			}
			Kernel.getInstance().getCrashBootService().disable();
		}
	}

	/**
	 * The metric is reapplied on "system_metric". Every key is forwarded to the kernel, where any
	 * exception is only printed, and an assistant change triggers a relayout.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (key.equals("system_metric")) {
			setMetricBySystemPreferences();
		}

		try {
			Kernel.getInstance().notifyPreferenceChanged(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (key.equals("active_splitscreen_assistant")) {
			updatePoiAssistantStuff();
		}
	}

	/**
	 * Does nothing before the drawer exists, and rendering follows the drawer's visibility. With
	 * no side assistant (None, EVInfo or tracking), the zoom buttons get a fixed right padding and
	 * the map offset is 0. Otherwise the padding equals the assistant width, and the map shifts by
	 * the hidden share of the window, in percent. For example, 300 px on a 1200 px window gives
	 * 0.75 visible and an offset of -25.
	 */
	public void updatePoiAssistantStuff() {
		if (drawerLayout != null) {
			if (drawerLayout.isDrawerVisible(drawerView)) {
				getMapView().setDoNotRender(true);
			} else {
				getMapView().setDoNotRender(false);
			}
			
			String openPoiAssistant = preferences.getString("active_splitscreen_assistant", "None");
			if (openPoiAssistant.equals("None") || openPoiAssistant.equals("EVInfo") || conditionIsTracking()) {
				ZoomButtons zb = ((ZoomButtons) findViewById(R.id.buttons_zoom));
				zb.setPadding(0, 0, (int) getResources().getDimension(R.dimen.PTV_ZoomButtons_Padding_Size), 0);
				getMapView().setHorizontalOffset(0);
			} else {

				ZoomButtons bt = (ZoomButtons) findViewById(R.id.buttons_zoom);
				int widthOfAssistant = getAssistantWidth();
				int widthOfMapView = getWindow().getDecorView().getWidth();
				bt.setPadding(0, 0, widthOfAssistant, 0);
				double visiblePercentage = 1.0 - (double) widthOfAssistant / widthOfMapView;
				// The int cast truncates toward zero, so -24.9 becomes -24.
				int offset = (int) ((-100) + 100 * visiblePercentage);
				getMapView().setHorizontalOffset(offset);
			}

			ImageView ivDrawer = (ImageView) findViewById(R.id.drawerOpener);

			if (Kernel.getInstance().getNavigationService().isTrackingMode()) {
				ivDrawer.setVisibility(View.GONE);
			} else {
				ivDrawer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Maps the stored unit to SDK codes: Km to 0, MiEng to 1 and MiUs to 2. Any other value leaves
	 * the metric unchanged, and SDK failures are only logged.
	 */
	private void setMetricBySystemPreferences() {

		String metric = preferences.getString("system_metric", "Km");

		try {
			if (metric.equals("Km")) {
				NavigationSDK.setMetric(0);
			} else if (metric.equals("MiEng")) {
				NavigationSDK.setMetric(1);
			} else if (metric.equals("MiUs")) {
				NavigationSDK.setMetric(2);
			}
		} catch (NavigationException ne) {
			Log.e("", "Failed to set metric", ne);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Replaces any open progress dialog with a new horizontal one at 0. The dialog itself is never
	 * cancelable. The third argument goes into progressDialogForReRouting and decides whether the
	 * guidance observer may close this dialog.
	 */
	private void showProgressDialog(String title, String message, boolean cancelable) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setProgress(0);
		progressDialogForReRouting = cancelable;
	}

	/**
	 * Resumes after a crash. It opens the progress dialog, denies map updates until an observer
	 * allows them, and stops the notification. It sets a new default Station as the start, lets
	 * crash boot resume the route, announces it, and requests an autozoom reset.
	 */
	public void resumeNavigation() {

		showProgressDialog(getString(R.string.dlg_navigation_startNavigation), getString(R.string.dlg_navigation_calcRoute), false);

		MapViewNavigation.denyUpdates();
		Kernel.getInstance().stopNotification();

		Station station = new Station();
		Kernel.getInstance().getNavigationService().setStartStation(station);

		Kernel.getInstance().getCrashBootService().resumeNavigation();
		announceCalcRoute();

		SharedPreferences.Editor settingsEditor = preferences.edit();
		settingsEditor.putBoolean("map_autozoom_reset", true);
		settingsEditor.commit();
	}

	/**
	 * Speaks only when "announce_manoeuvre" is on, which it is by default. Both TTS engine types
	 * speak the calculation text, and any other engine type speaks the sample string instead.
	 */
	private void announceCalcRoute() {
		if (preferences.getBoolean("announce_manoeuvre", true)) {

			int statusEngine = preferences.getInt("system_speaker_engine", 0);
			SpeakerEngineManager.SpeakerEngineType speakerEngine = SpeakerEngineManager.SpeakerEngineType.getStatus(statusEngine);

			if (speakerEngine == SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR || speakerEngine == SpeakerEngineManager.SpeakerEngineType.TTS_ANDROID) {
				Kernel.getInstance().getTTSLifecycle().speak(getString(R.string.dlg_navigation_calcRoute));
			} else {
				Kernel.getInstance().getTTSLifecycle().speak(getString(R.string.dlg_navigation_calcRoute_sample));
			}
		}
	}

	/**
	 * Ensure-navigation mode forces showOverview to false, and CalcRouteObserver acts on the flag
	 * when the calculation ends. GPS pushing is paused during the calculation and turned back on
	 * by the observer's onFinished or in the catch block. On a thrown failure the alert appears
	 * once, crash boot is reset, map updates are allowed and the dialog is closed. The
	 * announcement and the autozoom reset run on both paths.
	 */
	public void startNavigation(boolean showOverview) {

		if (Kernel.getInstance().getNavigationService().isEnsureNavigationEnabled()) {
			showOverview = false;
		}
		allowNavigationResumableMessage = false;

		showProgressDialog(getString(R.string.dlg_navigation_startNavigation), getString(R.string.dlg_navigation_calcRoute), false);

		MapViewNavigation.denyUpdates();
		Kernel.getInstance().stopNotification();
		calcRouteObserver.setShowOverview(showOverview);
		try {
			Kernel.getInstance().getGPSService().disablePushing();
			Kernel.getInstance().getNavigationService().calculateRoute();
		} catch (Exception e) {
			Kernel.getInstance().getGPSService().enablePushing();
			Log.e("", "Failed to calculate route", e);

			if (!isShowingRouteNotCalculatable) {
				showAlertDialog(R.string.popup_activity_warning, R.string.popup_activity_route_calc_failed);
				isShowingRouteNotCalculatable = true;
			}

			Kernel.getInstance().getCrashBootService().reset();
			MapView.allowUpdates();
			getMapView().update();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		announceCalcRoute();
		toggleButtonBarButtons();

		SharedPreferences.Editor settingsEditor = preferences.edit();
		settingsEditor.putBoolean("map_autozoom_reset", true);
		settingsEditor.commit();
	}

	@Override
	public void onInit(int status) {
	}

	/**
	 * The menu key opens the preferences state only while the activity is enabled. The event is
	 * still passed to super either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && isActivityEnabled(MainActivity.this)) {
			Kernel.getInstance().RequestAction(StateID.StatePreferences, this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Picks the message from the error code; only the identical start-and-end text includes the
	 * leg index. Cancel tour is always offered. The cross-border map error adds a button that
	 * opens the map downloads. Every other error adds a button that opens the tour editor with the
	 * failing stations marked.
	 */
	private void showRouteErrorAlertDialog(final ErrorCode error, final int index) {
		String titel = this.getString(R.string.popup_activity_warning);
		String message = this.getString(R.string.popup_activity_route_calc_failed);
		switch (error) {
		case ERR_CALC_ROUTE_IDENTICAL_START_AND_END:
			message = String.format(this.getString(R.string.popup_activity_route_calc_failed_identical_start_and_end), index);
			break;
		case ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL:
			message = this.getString(R.string.popup_activity_route_calc_failed_target_list_to_small);
			break;
		case ERR_CALC_NO_CROSS_BORDER_MAP:
			message = this.getString(R.string.popup_activity_route_calc_failed_no_major_road_map);
			break;
		case ERR_CALC_ROUTE_STARTSTATION_LINKING:
		case ERR_CALC_ROUTE_TARGETSTATION_LINKING:
		case ERR_CALC_ROUTE_STARTSTATION_NOT_VALID:
		case ERR_CALC_ROUTE_TARGETSTATION_NOT_VALID:
			message = this.getString(R.string.popup_activity_route_calc_failed);
			break;
		case ERR_NO_ROUTE_NO_CONNECTION:
			message = this.getString(R.string.popup_activity_route_calc_failed_no_connection);
			break;
		default:
			message = this.getString(R.string.popup_activity_route_calc_failed);
		}


		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this, titel, message);

		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setNegativeButton(R.string.popup_activity_route_calc_failed_cancel_tour, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				stopNavigation();
				dialog.cancel();
				isShowingRouteNotCalculatable = false;
			}
		});

		if (error == ErrorCode.ERR_CALC_NO_CROSS_BORDER_MAP) {
			builder.setNeutralButton(R.string.popup_activity_route_calc_failed_show_downloads, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					stopNavigation();
					dialog.cancel();
					isShowingRouteNotCalculatable = false;

					Bundle bundle = new Bundle();
					// Limits the downloads screen to map features and sets its title.
					bundle.putStringArray("FEATURETYPE", new String[] { Feature.Type.Map.toName() });
					bundle.putString("TITLE", getString(R.string.dlg_downloader_base_maps));

					Kernel.getInstance().RequestAction(StateID.StateDownloadsMap, MainActivity.this, bundle);
				}
			});
		}

		if (error != ErrorCode.ERR_CALC_NO_CROSS_BORDER_MAP) {
			builder.setPositiveButton(R.string.popup_activity_route_calc_failed_show_tour, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Kernel.getInstance().getNavigationService().stopNavigation();
					dialog.cancel();
					isShowingRouteNotCalculatable = false;

					Conditional multiStationConditional = (Conditional) findViewById(R.id.conditionMultiStation);
					multiStationConditional.evaluate();

					// Maps the leg index to stations: leg 1 runs from the start station to
					// remaining target 0, and leg n above 1 runs from target n-2 to target n-1.
					// For example, index 3 runs from target 1 to target 2. Start errors mark the
					// from station, target errors mark the to station, and other errors mark both.
					// An index of 0 or less passes an empty bundle.
					Bundle bundle = new Bundle();
					if (index > 0) {
						Station stationFrom;
						if (index <= 1) {
							stationFrom = Kernel.getInstance().getNavigationService().getStartStation();
						} else {
							stationFrom = Kernel.getInstance().getNavigationService().getRemainingTargetAt(index - 2);
						}

						Station stationTo = Kernel.getInstance().getNavigationService().getRemainingTargetAt(index - 1);

						if (error == ErrorCode.ERR_CALC_ROUTE_STARTSTATION_NOT_VALID || error == ErrorCode.ERR_CALC_ROUTE_STARTSTATION_LINKING) {
							bundle.putIntArray("error_ids", new int[] { stationFrom.getId() });
						} else if (error == ErrorCode.ERR_CALC_ROUTE_TARGETSTATION_NOT_VALID || error == ErrorCode.ERR_CALC_ROUTE_TARGETSTATION_LINKING) {
							bundle.putIntArray("error_ids", new int[] { stationTo.getId() });
						} else {
							bundle.putIntArray("error_ids", new int[] { stationFrom.getId(), stationTo.getId() });
						}

					}
					loadCurrentTourActivity(bundle);
				}
			});
		}

		AlertDialog alertDlg = builder.create();
		alertDlg.show();

	}

	/**
	 * Resets crash boot, stops the tour, and re-evaluates the multi-station conditional so the
	 * button bar matches the empty tour.
	 */
	private void stopNavigation() {
		Kernel.getInstance().getCrashBootService().reset();
		Kernel.getInstance().getNavigationService().stopTour();
		Conditional multiStationConditional = (Conditional) findViewById(R.id.conditionMultiStation);
		multiStationConditional.evaluate();
	}

	private void showAlertDialog(String title, String message) {
		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this, title, message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}

	private void showAlertDialog(int ressourceid_title, int ressourceid_message) {
		showAlertDialog(getString(ressourceid_title), getString(ressourceid_message));
	}

	/**
	 * Builds the guidance observer. onFinished turns GPS pushing back on and closes only a
	 * re-routing progress dialog. On ERR_NO_ROUTE it shows the failure once, with the index
	 * appended, and stops navigation; it then allows map updates. onProgress opens the re-routing
	 * dialog when a job starts at 0 and no dialog is open.
	 */
	private ProcessObserver createGuidanceObserver() {
		ProcessObserver guidanceObserver = new ProcessObserver() {
			@Override
			public void onFinished(ErrorCode error, int idx) {
				Kernel.getInstance().getGPSService().enablePushing();

				if (progressDialog != null && progressDialog.isShowing() && progressDialogForReRouting.booleanValue() == true) {
					progressDialog.dismiss();
					progressDialog = null;
				}

				if ((error == ErrorCode.ERR_NO_ROUTE) && !isShowingRouteNotCalculatable) {
					String mess1 = getString(R.string.popup_activity_warning);
					String mess2 = getString(R.string.popup_activity_route_calc_failed);
					showAlertDialog(mess1, mess2 + " - " + idx);
					isShowingRouteNotCalculatable = true;
					Kernel.getInstance().getCrashBootService().reset();
					Kernel.getInstance().getNavigationService().stopNavigation();
				}

				MapView.allowUpdates();
				getMapView().update();
			}

			@Override
			public void onProgress(int complete, int steps, int job) {
				// job 20 does not open the re-routing progress dialog
				if (complete == 0 && progressDialog == null && job != 20) {
					Kernel.getInstance().getGPSService().disablePushing();
					showProgressDialog(MainActivity.this.getString(R.string.dlg_navigation_reRouting), MainActivity.this.getString(R.string.dlg_navigation_calcRoute), true);
				}

				else if (progressDialog != null) {
					// Any open dialog receives the progress here, including the route-calculation
					// dialog opened by startNavigation.
					progressDialog.setProgress(complete);
				}
			}
		};
		return guidanceObserver;

	}

	public final MapViewNavigation getMapView() {
		return mapView;
	}

	/**
	 * If "exit_destination_app_intent" is set, Back launches that external app and the activity
	 * stays open. The class string may be null.
	 */
	@Override
	public void onBackPressed() {
		String destinationAppClassString = preferences.getString("exit_destination_app_class", null);
		String destinationAppIntentString = preferences.getString("exit_destination_app_intent", null);
		if (destinationAppIntentString != null) {
			Intent intent = ExternalAppIntent.getIntent(destinationAppClassString, destinationAppIntentString);
			startActivity(intent);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Requests a relayout of the button bar, then re-evaluates each conditional view found in the
	 * layout. This way the visible buttons follow the current navigation state.
	 */
	private void toggleButtonBarButtons() {

		View view = findViewById(R.id.main_button_bar);
		if (view != null) {
			view.requestLayout();
		}

		Conditional conditional = null;

		conditional = (Conditional) findViewById(R.id.conditionMultiStation);
		if (conditional != null) {
			conditional.evaluate();
		}

		conditional = (Conditional) findViewById(R.id.conditionIsNavigating);
		if (conditional != null) {
			conditional.evaluate();
		}
		conditional = (Conditional) findViewById(R.id.conditionIsNavigating2);
		if (conditional != null) {
			conditional.evaluate();
		}
		conditional = (Conditional) findViewById(R.id.conditionTracking2);
		if (conditional != null) {
			conditional.evaluate();
		}

	}

	public boolean conditionHasExtapp() {
		return controlManager.getExtappControl().hasToBeVisble();
	}

	public boolean conditionIsTracking() {
		return Kernel.getInstance().getNavigationService().isTrackingMode();
	}

	public boolean conditionIsNavigating() {
		return !conditionIsTracking();
	}

	public boolean conditionIsNavigatingAndNotEnsureNavigation() {
		return !conditionIsTracking() && !Kernel.getInstance().getNavigationService().isEnsureNavigationEnabled();
	}

	/**
	 * True only when more than one target remains, ensure-navigation is off and the app is not
	 * tracking.
	 */
	public boolean conditionMultiStation() {
		final NavigationService navigationService = Kernel.getInstance().getNavigationService();
		return (navigationService.getNumberOfRemainingTargetStations() > 1 && !navigationService.isEnsureNavigationEnabled() && !conditionIsTracking());
	}

	/**
	 * Each button handler acts only while isActivityEnabled is true.
	 */
	public void onButtonBar_stopNavigationClick(View view) {
		if (isActivityEnabled(MainActivity.this)) {
			stopNavigation();
			toggleButtonBarButtons();
		}
	}

	public void onButtonBar_soundClick(View view) {

		if (isActivityEnabled(MainActivity.this)) {
			// The activity is disabled before the volume dialog opens, which blocks the other
			// handlers behind the same check.
			enableDisableActivity(MainActivity.this, false);

			VolumeDialog dialog = new VolumeDialog(MainActivity.this, Kernel.getInstance().getTTSLifecycle());
			dialog.show();
		}
	}

	public void onDrawer_currentTourClick(View view) {
		drawerLayout.closeDrawer(drawerView);
		loadCurrentTourActivity();
	}

	private void loadCurrentTourActivity() {
		loadCurrentTourActivity(null);
	}

	/**
	 * Disables the activity, then requests the stations state. When called from the route error
	 * dialog, extras carry "error_ids".
	 */
	private void loadCurrentTourActivity(Bundle extras) {
		if (isActivityEnabled(MainActivity.this)) {
			enableDisableActivity(MainActivity.this, false);

			if (extras == null) {
				Kernel.getInstance().RequestAction(StateID.StateStations, this);
			} else {
				Kernel.getInstance().RequestAction(StateID.StateStations, this, extras);
			}

		}
	}

	public void onButtonBar_mapClick(View view) {

		if (isActivityEnabled(MainActivity.this)) {
			MapSettingsDialog dialog = new MapSettingsDialog(this);
			dialog.show();
		}
	}

	/**
	 * Asks for confirmation first, and Yes acts only when more than one target remains. It then
	 * aborts the destination-reached control, skips the current target and restarts navigation
	 * with arrival board search. With one target left, Yes does nothing.
	 */
	public void onButtonBar_skipStationClick(View view) {
		if (isActivityEnabled(MainActivity.this)) {

			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setIcon(android.R.drawable.ic_dialog_alert);
			b.setTitle(R.string.dlg_skip_station_title);
			b.setMessage(R.string.dlg_skip_station_msg);
			b.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations() > 1) {
						controlManager.getDestinationReachedControl().abort();

						Kernel.getInstance().getNavigationService().skipCurrentTargetStation();
						StartNavigationHelper.startNavigationTourWithArrivalBoardSearch(MainActivity.this);
					}
				}
			});
			b.setNegativeButton(R.string.general_no, null);
			b.show();					
		}
	}

	public void onButtonBar_menuClick(View view) {
		if (isActivityEnabled(MainActivity.this)) {
			Kernel.getInstance().RequestAction(StateID.StatePreferences, this);
		}
	}

	public void onTrafficBarClicked(View view) {
		Kernel.getInstance().RequestAction(StateID.StateTraffic, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mapView != null) {
			mapView.finishMapInteractionTimer();
		}
	}

	/**
	 * Map initialization callback. The feature expiry check runs only when offline registration is
	 * not in use.
	 */
	@Override
	public void onInitialize() {
		if (!Application.useOfflineRegistration()) {
			checkFeatureLicenses();
		}
	}

	private void checkFeatureLicenses() {
		FeatureExpirationChecker checker = new FeatureExpirationChecker(this);
		checker.checkExpiredFeatures();
	}

	/**
	 * The expiring warning can be turned off through "show_expiring_license_warning", while the
	 * expired warning is always shown. Both dialogs are kept in fields so that onPause can dismiss
	 * them.
	 */
	public void showExpiringLicensesWarning(List<FeatureVersion.WithExpirationDate> expiringFeatures, DialogInterface.OnDismissListener onDismissListener) {
		if (preferences.getBoolean("show_expiring_license_warning", true)) {
			licenseExpiringWarningDialog = new LicenseExpiringWarningDialog(this, expiringFeatures, onDismissListener);
			licenseExpiringWarningDialog.show();
		}
	}

	public void showExpiredLicensesWarning(List<FeatureVersion.WithExpirationDate> expiredFeatures, DialogInterface.OnDismissListener onDismissListener) {
		licenseExpiredWarningDialog = new LicenseExpiredWarningDialog(this, expiredFeatures, onDismissListener);
		licenseExpiredWarningDialog.show();
	}

	/**
	 * The new intent replaces the stored one, so handleIntent reads it. It is handled now if the
	 * activity is ready, or later otherwise.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		handleIntentsAfterMapAndActivityIsInitialized();
	}

	/**
	 * On the first frame it lays out the assistant area, marks the map as drawn and handles
	 * pending intents. Outside tracking mode it then zooms to the route.
	 */
	@Override
	public void onFirstTimeDrawn() {
		updatePoiAssistantStuff();
		mapInitializedAndDrawn = true;

		handleIntentsAfterMapAndActivityIsInitialized();

		if (!Kernel.getInstance().getNavigationService().isTrackingMode()) {
			getMapView().zoom2Route(0, 0, 666667);
		}
	}

	/**
	 * The "action" extra is removed from the intent so later resumes do not replay it. data is a
	 * copy from getExtras and keeps its values. Returns true when navigation was started, which
	 * suppresses the crash-resume prompt.
	 */
	private boolean handleIntent(Intent intent) {
		Bundle data = intent.getExtras();
		boolean wasIntendHandled = false;
		if (data != null) {
			String action = (String) data.get("action");
			intent.removeExtra("action");

			if (action != null) {

				// A parsed geo location turns into ACTION_START_NAVIGATION with coordinates;
				// without a location a toast reports the address error.
				if (action.equals(ACTION_START_NAVIGATION_GEO)) {
					String url = data.getString("data");
					String scheme = data.getString("scheme");

					GeoIntentParser geo = new GeoIntentParser(scheme, url);
					if (geo.containsLocation()) {
						GeoPosition position = geo.getLocation();
						String name = geo.getName();

						if (position != null) {
							action = ACTION_START_NAVIGATION;
							data.putDouble(ACTION_PARAM_LONGITUDE, position.getLongitudeDouble());
							data.putDouble(ACTION_PARAM_LATITUDE, position.getLatitudeDouble());
							data.putString(ACTION_PARAM_NAME, name);
						}
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.notification_intent_addresserror) + " " + geo.getName(), Toast.LENGTH_LONG).show();
					}
				}

				// startNavigation(true) runs even without usable coordinates, and then calculates
				// whatever tour already exists.
				if (action.equals(ACTION_START_NAVIGATION)) {
					wasIntendHandled = true;

					if (resumeNavigationDialog != null && resumeNavigationDialog.isShowing()) {
						resumeNavigationDialog.dismiss();
						resumeNavigationDialog = null;
					}

					if (data.containsKey(ACTION_PARAM_LONGITUDE)) {
						double longitude = data.getDouble(ACTION_PARAM_LONGITUDE);
						double latitude = data.getDouble(ACTION_PARAM_LATITUDE);
						// A value of exactly 0 in either coordinate counts as absent, so no
						// destination is set. Otherwise the current tour is stopped and replaced
						// by a new start and this destination.
						if ((longitude != 0) && (latitude != 0)) {
							Position coord = Position.fromGeoDez(longitude, latitude);
							String name = (String) data.get(ACTION_PARAM_NAME);
							if (name == null || name.isEmpty()) {
								name = this.getString(R.string.default_intent_destination_name);
							}

							stopNavigation();

							Station destination = new Station(name, coord);

							Station station = new Station();
							Kernel.getInstance().getNavigationService().setStartStation(station);
							Kernel.getInstance().getNavigationService().addTargetStation(destination);

						
						}
					}

					startNavigation(true);
				} else if (action.equals(ACTION_START_NAVIGATION_NO_OVERVIEW)) {
					wasIntendHandled = true;

					if (resumeNavigationDialog != null && resumeNavigationDialog.isShowing()) {
						resumeNavigationDialog.dismiss();
						resumeNavigationDialog = null;
					}
					startNavigation(false);
				} else if (action.equals(ACTION_START_NAVIGATION_BCR)) {

					// Acts only when the UUID matches the one IntroActivity stored. That UUID is
					// then cleared, so the same request is not handled twice.
					String uuidFromIntent = (String) data.get("UUID");

					if (uuidFromIntent.equals(IntroActivity.getCurrentBcrUuid())) {
						if (BCRIntentParser.containtsBCR()) {

							wasIntendHandled = true;

							if (resumeNavigationDialog != null && resumeNavigationDialog.isShowing()) {
								resumeNavigationDialog.dismiss();
								resumeNavigationDialog = null;
							}

							// A file outside the BCR path is offered for saving first; otherwise
							// its stations replace the tour directly.
							if (!BCRIntentParser.isFileFromBCRPath()) {
								showBCRFileDialog();
							} else {
								stopNavigation();

								Station station = new Station();
								Kernel.getInstance().getNavigationService().setStartStation(station);
								boolean success = Kernel.getInstance().getNavigationService().addBCRStations(BCRIntentParser.getBCRFile(), false);
								if (success) {
									StartNavigationHelper.startNavigationTourWithArrivalBoardSearch(this);
								}
							}
						}
						IntroActivity.setCurrentBcrUuid("");
					}

				}
			}
		}
		return wasIntendHandled;
	}

	/**
	 * OK saves the intent's BCR file and starts it, asking first if a file of that name already
	 * exists.
	 */
	private void showBCRFileDialog() {
		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this, R.string.popup_app_bcr_intent_title, R.string.popup_app_bcr_intent_message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				saveAndStartBCRFileFromIntent();
			}
		});
		builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}

	/**
	 * Dismisses the resume prompt so the two dialogs do not overlap. OK overwrites the file and
	 * starts it.
	 */
	private void showBCRFileAlreadyExistsDialog(final File outputfile) {
		
		if (resumeNavigationDialog != null && resumeNavigationDialog.isShowing()) {
			resumeNavigationDialog.dismiss();
			resumeNavigationDialog = null;
		}
		
		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this, R.string.popup_app_bcr_exists_title, R.string.popup_app_bcr_exists_message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				saveAndStartBCRFile(outputfile);
			}
		});
		builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}

	/**
	 * The target is the SD card path plus "/bcr/" and the file name from the parser. An existing
	 * file needs confirmation before it is overwritten.
	 */
	private void saveAndStartBCRFileFromIntent() {
		final File outputfile = new File(Kernel.getInstance().getSdCardPath(), "/bcr/" + BCRIntentParser.getBCRFile());
		if (outputfile.exists()) {
			showBCRFileAlreadyExistsDialog(outputfile);
		} else {
			saveAndStartBCRFile(outputfile);
		}
	}

	/**
	 * Saves and then starts the file. A FileNotFoundException is only printed, and nothing starts.
	 */
	private void saveAndStartBCRFile(final File outputfile) {

		try {
			BCRIntentParser.saveFile(outputfile);
			startBCRFile(BCRIntentParser.getBCRFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets crash boot, stops the tour and clears its targets before adding the file's stations
	 * after a new start. Navigation starts only if adding succeeds.
	 */
	private void startBCRFile(String destinationBCR) {
		Kernel.getInstance().getCrashBootService().reset();
		Kernel.getInstance().getNavigationService().stopTour();
		Kernel.getInstance().getNavigationService().clearTargetStations();

		Station station = new Station();
		Kernel.getInstance().getNavigationService().setStartStation(station);

		boolean success = Kernel.getInstance().getNavigationService().addBCRStations(destinationBCR, false);
		if (success) {
			StartNavigationHelper.startNavigationTourWithArrivalBoardSearch(this);
		}
	}

	@Override
	protected void initActionBar() { }

	public NavigationControlManager getControlManager() {
		return controlManager;
	}

	/**
	 * Receives the result of calculateRoute. showOverview starts as true; startNavigation sets it
	 * on each call, and ensure-navigation mode sets it to false.
	 */
	public class CalcRouteObserver extends ProcessObserver {

		private boolean showOverview = true;

		public boolean isShowOverview() {
			return showOverview;
		}

		public void setShowOverview(boolean showOverview) {
			this.showOverview = showOverview;
		}

		/**
		 * Turns GPS pushing back on and closes any progress dialog. An error shows the route error
		 * dialog once and restarts the notification. Success refreshes traffic around the last
		 * valid GPS position, if allowed, and then opens the overview or leaves route selection
		 * and restarts the notification. Both paths allow map updates, hand orientation back to
		 * the system and refresh the button bar.
		 */
		@Override
		public void onFinished(ErrorCode error, int idx) {
			Kernel.getInstance().getGPSService().enablePushing();

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (error != ErrorCode.ERR_NONE) {
				if (!isShowingRouteNotCalculatable) {
					showRouteErrorAlertDialog(error, idx);
					isShowingRouteNotCalculatable = true;
				}
				Kernel.getInstance().startNotification();
			} else {
				if (error == ErrorCode.ERR_NONE) {
					if (Kernel.getInstance().getTrafficInfoService().isTrafficInfoAllowed()) {
						Kernel.getInstance().getTrafficInfoService().updateTrafficInfos(Kernel.getInstance().getGPSService().getLastValidGPSPos().getGPSPositionMerc());
					}

					if (showOverview) {
						Kernel.getInstance().RequestAction(StateID.StateRouteOverview, MainActivity.this);
					} else {
						Kernel.getInstance().getNavigationService().setRouteSelectionMode(false);
						Kernel.getInstance().startNotification();
					}
				}
			}

			MapView.allowUpdates();
			getMapView().update();
			MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			toggleButtonBarButtons();
		}

		/**
		 * Only an open dialog is updated; progress arriving without one is dropped.
		 */
		@Override
		public void onProgress(int currentProgressValue, int maxProgressValue, int job) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setProgress(currentProgressValue);
			}
		}
	}
}
