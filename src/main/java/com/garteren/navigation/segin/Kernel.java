/*
 * Kernel wraps one native navigation core, held as the pointer jniCPtr, and hands out Java
 * wrappers for its services and models. Each wrapper comes from a KernelJNI call. A single
 * instance is created lazily by getInstance. It is set up by prepare and then initialize;
 * initialize starts and binds the NavigationLoop service, whose instance arrives later through the
 * ServiceConnection callback. Most getters share one caching rule: ask native for the current
 * pointer, reuse the cached wrapper when its pointer matches, and otherwise wrap the new pointer.
 * Screen changes go through the RequestAction family: StateController.switchState must accept the
 * StateID before getIntent maps it to an activity and the activity is launched. A static Handler
 * and the thread captured at construction let runOnUiThread marshal work onto that thread.
 */
package com.garteren.navigation.segin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.TTSLifecycle;
import com.garteren.navigation.app.activity.AddressManagementActivity;
import com.garteren.navigation.app.activity.AddressSearchActivity;
import com.garteren.navigation.app.activity.AddressSummaryActivity;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.CoordinateInputActivity;
import com.garteren.navigation.app.activity.DownloadBaseActivity;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.activity.FavoritesActivity;
import com.garteren.navigation.app.activity.GPSInfoDialog;
import com.garteren.navigation.app.activity.GoogleSearchActivity;
import com.garteren.navigation.app.activity.LanguageSettingsActivity;
import com.garteren.navigation.app.activity.LocationOnMapActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.POICategorySearchActivity;
import com.garteren.navigation.app.activity.POIResultsSearchActivity;
import com.garteren.navigation.app.activity.RouteOverviewActivity;
import com.garteren.navigation.app.activity.ShopDetailActivity;
import com.garteren.navigation.app.activity.ShopListActivity;
import com.garteren.navigation.app.activity.SpeakerSettingsActivity;
import com.garteren.navigation.app.activity.StationsActivity;
import com.garteren.navigation.app.activity.TargetOfContactsActivity;
import com.garteren.navigation.app.activity.TourActivity;
import com.garteren.navigation.app.activity.TrafficActivity;
import com.garteren.navigation.app.activity.TrafficDetailsActivity;
import com.garteren.navigation.app.activity.preferences.AssistantsPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.MapDesignSelectActivity;
import com.garteren.navigation.app.activity.preferences.MapPoiSettingsActivity;
import com.garteren.navigation.app.activity.preferences.MapPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.MobileDataPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.POIWarnerActivity;
import com.garteren.navigation.app.activity.preferences.PetrolFilteredPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.PreferencesActivity;
import com.garteren.navigation.app.activity.preferences.ProfileEditActivity;
import com.garteren.navigation.app.activity.preferences.ProfilesOverviewActivity;
import com.garteren.navigation.app.activity.preferences.RoutePreferencesActivity;
import com.garteren.navigation.app.activity.preferences.SpeedcamWarnerPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.SystemPreferencesActivity;
import com.garteren.navigation.app.activity.preferences.TrafficAssistantPreferencesActivity;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.ri.RIService;
import com.garteren.navigation.sdk.Trace;
import com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardModel;
import com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardPreferencesActivity;
import com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardService;
import com.garteren.navigation.segin.exception.InvalidMapException;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.exception.SeginException;
import com.garteren.navigation.segin.exception.UserDataException;
import com.garteren.navigation.segin.models.AddressModelFactory;
import com.garteren.navigation.segin.models.CountryModel;
import com.garteren.navigation.segin.models.GeoCodeModel;
import com.garteren.navigation.segin.models.InverseGeoCodeModel;
import com.garteren.navigation.segin.models.POISearchModel;
import com.garteren.navigation.segin.models.TourModel;

public class Kernel {

	public static final long UNLIMITED_LICENSE_DATE = -1;
	/**
	 * Intent extra key under which the String-action RequestAction overloads store their action
	 * argument.
	 */
	public static final String ACTION_EXTRA_ID = "action";

	/**
	 * Assigned only in getInstance; delete does not reset it, so a deleted kernel stays the one
	 * returned afterwards.
	 */
	private static Kernel singleton = null;

	/**
	 * Static and shared by every instance: notifyEvent sends MSG_EVENT_LOOP to it and
	 * runOnUiThread posts runnables to it.
	 */
	private static Handler handler = new MessageHandler();
	private UserHintHelper userHintHelper = null;
	private TTSEngineManager ttsManager = new TTSEngineManager();
	private TTSLifecycle ttsLifecyle = null;
	private OggEngineManager oggManager = new OggEngineManager();
	/**
	 * Plain Java-side value, -1 until setIsochroneTraceId stores a trace id; native code does not
	 * update it.
	 */
	private int isochroneTraceId = -1;
	/**
	 * Three states: null before any setCurrentActivity call, then true or false;
	 * isCurrentActivityPaused reads null as false.
	 */
	private Boolean isCurrentActivityPaused;
	private Activity currentActivity;

	/**
	 * Package-private and null until onServiceConnected runs after the bind in initialize, so
	 * callers must handle null in the meantime.
	 */
	NavigationLoop navigationLoop;

	/**
	 * True when this wrapper must free the native kernel in delete; it is cleared before the
	 * native delete, so the object is freed at most once.
	 */
	private boolean jniCMemOwn;

	/**
	 * Address of the native kernel passed to every KernelJNI call; delete sets it to 0.
	 */
	private long jniCPtr;

	/**
	 * Records the constructing thread as uiThread, so the first getInstance call decides which
	 * thread runOnUiThread treats as the UI thread.
	 */
	public Kernel(long cPtr, boolean cMemoryOwn) {
		this.jniCMemOwn = cMemoryOwn;
		this.jniCPtr = cPtr;
		this.uiThread = Thread.currentThread();
	}

	/**
	 * Returns 0 for a null kernel, so callers can pass a possibly missing instance to native code
	 * without a separate check.
	 */
	public static long getCPtr(Kernel obj) {
		return obj == null ? 0 : obj.jniCPtr;
	}

	/**
	 * Releases the native object through delete when the wrapper is garbage collected; delete
	 * tolerates an earlier explicit call.
	 */
	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	/**
	 * Synchronized, so it cannot run at the same time as update on the same instance. A second
	 * call finds jniCPtr at 0 and does nothing. A non-owning wrapper only forgets the pointer and
	 * frees nothing.
	 */
	public synchronized void delete() {
		if (this.jniCPtr != 0) {
			if (this.jniCMemOwn) {
				this.jniCMemOwn = false;
				KernelJNI.deleteKernel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * The first call wraps the pointer from KernelJNI.getInstance with ownership set to true, so
	 * delete on the singleton frees the native kernel.
	 */
	public static Kernel getInstance() {
		if (singleton == null) {
			long cPtr = KernelJNI.getInstance();
			singleton = new com.garteren.navigation.segin.Kernel(cPtr, true);
		}
		return singleton;
	}

	/**
	 * Final and set once in the constructor; runOnUiThread compares the calling thread against it.
	 */
	private final Thread uiThread;

	/**
	 * Static and takes no pointer; it only queues MSG_EVENT_LOOP on the shared handler, and
	 * MessageHandler decides what that message does.
	 */
	public static void notifyEvent() {
		handler.sendEmptyMessage(MessageHandler.MSG_EVENT_LOOP);

	}

	/**
	 * Static, so native code can be given the Application object before any kernel instance
	 * exists.
	 */
	static public void setAndroidApp(com.garteren.navigation.app.Application application) {
		KernelJNI.setAndroidApp(application);
	}

	/**
	 * Forwards the storage paths, the update flag and the locale to native code and returns its
	 * boolean result; native problems come back as UserDataException.
	 */
	public boolean prepare(String sdcard_path, String Datadir_path, String dir_path, boolean do_update, String locale) throws UserDataException {

		return KernelJNI.prepare(jniCPtr, sdcard_path, Datadir_path, dir_path,
				do_update, locale);

	}

	/**
	 * Runs native initialization and then wires Java-side listeners and speech engines. It seeds
	 * EV battery values when an EV profile exists and finally starts and binds NavigationLoop.
	 * Native failures arrive as the declared map or core exceptions, and nothing after the
	 * KernelJNI.initialize call runs in that case.
	 */
	public void initialize(boolean privateVersion) throws NoMapException,
			InvalidMapException, SeginException {

		// Called once before native initialization with its result discarded; if native already
		// returns a non-zero pointer, this caches the wrapper in mobileDataService.
		getMobileDataService();

		KernelJNI.initialize(jniCPtr, privateVersion);

		// Runs after native initialization and registers the mobile data service wrapper as a
		// traffic-info listener; the numeric second argument is passed through as given.
		getTrafficInfoService().addTrafficInfoServiceListener(getMobileDataService(), 0x1E41C);
		
		// The speech engine manager is initialized only for the private version; otherwise
		// ttsManager keeps its constructed state.
		if ( privateVersion ){
			ttsManager.initEngine(Application.getContext());
		}
		
		// Same private-version condition for the Ogg engine manager, using the same application
		// context.
		if ( privateVersion ){
			oggManager.initEngine(Application.getContext());
		}

		
		// Shuts down the lifecycle from an earlier initialize call before replacing it, so
		// repeated initialization does not leave two lifecycles attached to the guidance service.
		if(ttsLifecyle != null) {
			ttsLifecyle.shutdown();
		}
		// Binds the new lifecycle to the guidance service wrapper as it exists after native
		// initialization, together with the shared speech engine manager.
		ttsLifecyle = new TTSLifecycle(getGuidanceInfoService(), ttsManager);

		// The EV profile check runs once per initialize and writes the keys only when the profile
		// manager reports an EV profile.
		if (getProfileManager().isEVProfileAvailable()) {
			// One KeyValue object is reused for all nine addValueByKey calls; only the priority
			// changes between calls, and then the key as well.
			KeyValue kv = new KeyValue();
			kv.setDuration(1);
			kv.setKey("EV_BatteryCapacitySOC");
			kv.setValue("100.0");
			kv.setValueType(2);	
			kv.setPriority(5);	
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(6);	
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(7);	
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(10);	
			getUserDataAccess().addValueByKey(kv);
			// Value stays "100.0"; the key switches to the target entry, which is written at
			// priority 1 as well as 5, 6, 7 and 10.
			kv.setValue("100.0");
			kv.setKey("EV_BatteryCapacitySOCTarget");	
			kv.setPriority(1);	
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(5);	
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(6);	
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(7);	
			getUserDataAccess().addValueByKey(kv);
			kv.setPriority(10);	
			getUserDataAccess().addValueByKey(kv);
		}

		
		// startService keeps the loop running apart from any binding. bindService with
		// BIND_AUTO_CREATE delivers the binder to connection asynchronously, so navigationLoop is
		// still null when initialize returns.
		Log.v("Kernel", "Start NavigationLoop Service");
		Intent i = new Intent(Application.getContext(), NavigationLoop.class);
		i.setAction("start");
		Application.getContext().startService(i);
		Application.getContext().bindService(i, connection,
				Context.BIND_AUTO_CREATE);
	}

	public boolean isInitialized() {
		return KernelJNI.isInitialized(jniCPtr);
	}

	/**
	 * Receives the NavigationLoop binder; the cast to LocalBinder assumes the service runs in this
	 * process.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			NavigationLoop.LocalBinder binder = (NavigationLoop.LocalBinder) service;
			// This is the only assignment of navigationLoop. onServiceDisconnected leaves it
			// unchanged, so it keeps pointing at the last bound instance.
			navigationLoop = binder.getServiceInstance();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	/**
	 * Runs the action at once when called on the captured thread; from any other thread it posts
	 * the action to the shared handler and returns before the action runs.
	 */
	public final void runOnUiThread(Runnable action) {
		if (Thread.currentThread() != uiThread)
			handler.post(action);
		else
			action.run();
	}

	/**
	 * Returns the same static handler for every instance.
	 */
	public Handler getMessageHandler() {
		return handler;
	}

	/**
	 * Caching getter. Native returns pointer P; if the cached wrapper already holds P, that same
	 * object is returned. If native returns another non-zero pointer Q, a new wrapper with
	 * ownership false replaces the cache. If native returns 0 and no cached wrapper matches, the
	 * result is null.
	 */
	public com.garteren.navigation.segin.models.GeoCodeModel getGeoCodeModel() {
		long cPtr = KernelJNI.getGeoCodeModel(jniCPtr);
		GeoCodeModel result = (com.garteren.navigation.segin.models.GeoCodeModel.getCPtr(
				geoCodeModel) == cPtr ? geoCodeModel : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			geoCodeModel = new com.garteren.navigation.segin.models.GeoCodeModel(cPtr,
					false);
			return geoCodeModel;
		}
		return null;
	}
	/**
	 * Cache for getGeoCodeModel; replaced whenever native reports a different non-zero pointer.
	 */
	private com.garteren.navigation.segin.models.GeoCodeModel geoCodeModel;

	/**
	 * Same pointer-matching cache as getGeoCodeModel, with a non-owning wrapper.
	 */
	public com.garteren.navigation.segin.models.InverseGeoCodeModel getInverseGeoCodeModel() {
		long cPtr = KernelJNI.getInverseGeoCodeModel(jniCPtr);
		InverseGeoCodeModel result = (com.garteren.navigation.segin.models.InverseGeoCodeModel
				.getCPtr(inverseGeoCodeModel) == cPtr ? inverseGeoCodeModel
				: null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			inverseGeoCodeModel = new com.garteren.navigation.segin.models.InverseGeoCodeModel(
					cPtr, false);
			return inverseGeoCodeModel;
		}
		return null;
	}
	private com.garteren.navigation.segin.models.InverseGeoCodeModel inverseGeoCodeModel;

	/**
	 * Same pointer-matching cache as getGeoCodeModel; the country model wrapper is created with
	 * ownership false.
	 */
	public com.garteren.navigation.segin.models.CountryModel getCountryModel() {
		long cPtr = KernelJNI.getCountryModel(jniCPtr);
		CountryModel result = (com.garteren.navigation.segin.models.CountryModel
				.getCPtr(countryModel) == cPtr ? countryModel : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			countryModel = new com.garteren.navigation.segin.models.CountryModel(cPtr,
					false);
			return countryModel;
		}
		return null;
	}
	private com.garteren.navigation.segin.models.CountryModel countryModel;

	/**
	 * Same caching rule. Every RequestAction overload calls this and uses the returned controller
	 * to gate screen changes through switchState.
	 */
	public com.garteren.navigation.segin.StateController getStateController() {
		long cPtr = KernelJNI.getStateController(jniCPtr);
		StateController result = (com.garteren.navigation.segin.StateController
				.getCPtr(stateController) == cPtr ? stateController : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			stateController = new com.garteren.navigation.segin.StateController(
					cPtr, false);
			return stateController;
		}
		return null;
	}
	private com.garteren.navigation.segin.StateController stateController;

	/**
	 * Not cached: each call with a non-zero pointer builds a fresh wrapper through
	 * IsochroneService.createIsochroneService and logs before and after. A zero pointer yields
	 * null.
	 */
	public com.garteren.navigation.segin.IsochroneService getIsochroneService() {
		long cPtr = KernelJNI.getIsochroneService(jniCPtr);
		if (cPtr != 0) {
			Log.i("",	"Root:1: Kernel.getIsochroneService() - new IsochroneService() - begin" );
			IsochroneService service = IsochroneService.createIsochroneService(cPtr);
			Log.i("",	"Root:1: Kernel.getIsochroneService() - new IsochroneService() - end" );
			return service;
		}
		return null;
	}

	/**
	 * Same pointer-matching cache, with a non-owning GPS service wrapper.
	 */
	public com.garteren.navigation.segin.GPSService getGPSService() {
		long cPtr = KernelJNI.getGPSService(jniCPtr);
		GPSService result = (com.garteren.navigation.segin.GPSService.getCPtr(
				gpsService) == cPtr ? gpsService : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			gpsService = new com.garteren.navigation.segin.GPSService(cPtr, false);
			return gpsService;
		}
		return null;
	}

	private com.garteren.navigation.segin.GPSService gpsService;

	/**
	 * Delegates to the manager; the engine is whatever ttsManager holds, which initialize sets up
	 * only for the private version.
	 */
	public SpeakerEngine getTTSEngine() {
		return ttsManager.getEngine();
	}

	public TTSEngineManager getTTSEngineManager() {
		return ttsManager;
	}

	public OggEngineManager getOggEngineManager() {
		return oggManager;
		
	}

	/**
	 * Returns false and launches nothing when switchState refuses the state. For an Activity
	 * context it disables that activity, builds the intent for the state and starts it for a
	 * result.
	 */
	public boolean RequestActionForResult(StateID id, int RequestCode,
			Context activity) {

		if (getStateController().switchState(id)) {
			if (activity instanceof android.app.Activity) {
				if (activity instanceof Activity) {
					BaseActivity.enableDisableActivity(((Activity) activity),
							false);
				}
				Intent i = getIntent(id, activity);
				// RequestCode goes both into an extra and into startActivityForResult, so the
				// launched screen can read the code it was started with.
				i.putExtra("RequestCode", RequestCode);
				((android.app.Activity) activity).startActivityForResult(i,
						RequestCode);
				return true;
			}
		} else
			return false;
		return true;
	}

	/**
	 * A null context returns false before the state controller is asked, so the state is not
	 * switched for it.
	 */
	public boolean RequestAction(StateID id, Context activity) {

		if (activity != null) {
			if (getStateController().switchState(id)) {
				// The caller is disabled before the launch; a non-Activity context is started
				// without that step.
				if (activity instanceof Activity) {
					BaseActivity.enableDisableActivity(((Activity) activity),
							false);
				}
                activity.startActivity(getIntent(id, activity));
				return true;
			} else
				return false;
		}
		return false;
	}
	
	/**
	 * The state is switched first; launch failures that arrive as RuntimeException are printed and
	 * swallowed, and the method still returns true.
	 */
	public boolean RequestActionForResult(StateID id, int RequestCode,	Context activity, String action) {
		if (getStateController().switchState(id)) {
			Intent i = getIntent(id, activity);
			// An RIService context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from outside one.
			if (activity instanceof RIService)
				i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(ACTION_EXTRA_ID, action);
			i.putExtra("RequestCode", RequestCode);
			try {
				// Activity contexts are started for a result; any other context falls back to
				// startActivity, so no result comes back to it.
				if (activity instanceof Activity) {
					BaseActivity.enableDisableActivity(((Activity) activity), false);
					((android.app.Activity) activity).startActivityForResult(i, RequestCode);
				} else {
					activity.startActivity(i);
				}
			}
			catch ( RuntimeException e ){
				e.printStackTrace();
			}
			return true;
		} else
			return false;
	}

	/**
	 * Same as the action variant with a result, but always uses startActivity, so the caller gets
	 * no result.
	 */
	public boolean RequestAction(StateID id, Context activity, String action) {
		if (getStateController().switchState(id)) {
			Intent i = getIntent(id, activity);
			if (activity instanceof RIService)
				i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(ACTION_EXTRA_ID, action);
			try {
				if (activity instanceof Activity) {
					BaseActivity.enableDisableActivity(((Activity) activity), false);
				}
				activity.startActivity(i);
			}
			catch ( RuntimeException e ){
				e.printStackTrace();
			}
			return true;
		} else
			return false;
	}

	/**
	 * Copies every entry of the caller's bundle into the intent instead of a single action extra;
	 * other steps match the action variant.
	 */
	public boolean RequestAction(StateID id, Context activity, Bundle bundle) {
		if (getStateController().switchState(id)) {
			Intent i = getIntent(id, activity);
			if (activity instanceof RIService)
				i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(bundle);
			try {
				if (activity instanceof Activity) {
					BaseActivity.enableDisableActivity(((Activity) activity), false);
				}
				activity.startActivity(i);
			}
			catch ( RuntimeException e ){
				e.printStackTrace();
			}
			return true;
		} else
			return false;
	}

	/**
	 * Writes RequestCode into the caller's bundle before copying it, so the caller's bundle also
	 * gains that key. Only Activity contexts are launched.
	 */
	public boolean RequestActionForResult(StateID id, int RequestCode, Context activity, Bundle bundle) {

		if (getStateController().switchState(id)) {
			Intent i = getIntent(id, activity);
			if (activity instanceof RIService)
				i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			bundle.putInt("RequestCode", RequestCode);
			i.putExtras(bundle);
			try {
				if (activity instanceof Activity) {
					BaseActivity.enableDisableActivity(((Activity) activity), false);
					((android.app.Activity) activity).startActivityForResult(i, RequestCode);
				}
			}
			catch ( RuntimeException e ){
				e.printStackTrace();
			}
			return true;
		} else
			return false;
	}

	/**
	 * Maps a state to an explicit intent for the matching screen; states without a case here
	 * return null.
	 */
	public Intent getIntent(StateID state, Context activity) {

		switch (state) {

			case StateRIStartNavigation:
			case StateRIStartEstimation:
			// The two RI start states share the map screen. CLEAR_TOP with SINGLE_TOP reuses an
			// existing MainActivity and finishes the activities above it instead of stacking a new
			// copy.
			case StateMapView: {
				Intent i = new Intent(activity, MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				return i;
			}
			case StateSearchAddress: {
				return new Intent(activity, AddressSearchActivity.class);
			}
			case StateGpsInfo: {
				return new Intent(activity, GPSInfoDialog.class);
			}
			case StateLocationOnMap: {
				return new Intent(activity, LocationOnMapActivity.class);
			}
			case StatePreferences: {
				return new Intent(activity, PreferencesActivity.class);
			}
			case StateRouteOverview: {
				return new Intent(activity, RouteOverviewActivity.class);
			}
			case StateFavorites: {
				return new Intent(activity, FavoritesActivity.class);
			}
			case StateAddressManagement: {
				return new Intent(activity, AddressManagementActivity.class);
			}
			case StateAddressSummary: {
				return new Intent(activity, AddressSummaryActivity.class);
			}
			case StateMapPreferences: {
				return new Intent(activity, MapPreferencesActivity.class);
			}
			case StateRoutePreferences: {
				return new Intent(activity, RoutePreferencesActivity.class);
			}
			case StateSystemPreferences: {
				return new Intent(activity, SystemPreferencesActivity.class);
			}
			case StateAssistantsPreferences: {
				return new Intent(activity, AssistantsPreferencesActivity.class);
			}
			case StateTTSPreferences: {
				return new Intent(activity, SpeakerSettingsActivity.class);
			}
			case StateProfileOverviewPreferences: {
				return new Intent(activity, ProfilesOverviewActivity.class);
			}
			case StateProfileEditPreferences: {
				return new Intent(activity, ProfileEditActivity.class);
			}
			case StatePOIWarnerPreferences: {
				return new Intent(activity, POIWarnerActivity.class);
			}
			case StateSpeedcamWarnerPreferences: {
				return new Intent(activity, SpeedcamWarnerPreferencesActivity.class);
			}
			case StateMapDesignSelectPreference: {
				return new Intent(activity, MapDesignSelectActivity.class);
			}
			case StateMapPoiSettings: {
				return new Intent(activity, MapPoiSettingsActivity.class);
			}
			case StatePOICategorySearch: {
				return new Intent(activity, POICategorySearchActivity.class);
			}
			case StatePOIResultsSearch: {
				return new Intent(activity, POIResultsSearchActivity.class);
			}
			case StateTargetOfContactsSearch: {
				return new Intent(activity, TargetOfContactsActivity.class);
			}
			case StateTour: {
				return new Intent(activity, TourActivity.class);
			}
			case StateStations: {
				return new Intent(activity, StationsActivity.class);
			}
			case StateDownloadBase: {
				return new Intent(activity, DownloadBaseActivity.class);
			}
			// The three download states open the same list activity; the intent itself carries
			// nothing that tells them apart.
			case StateDownloadsMap: {
				return new Intent(activity, DownloadListActivity.class);
			}
			case StateDownloadsSpeaker: {
				return new Intent(activity, DownloadListActivity.class);
			}
			case StateDownloadsMisc: {
				return new Intent(activity, DownloadListActivity.class);
			}
			case StateShopList: {
				return new Intent(activity, ShopListActivity.class);
			}
			case StateShopDetail: {
				return new Intent(activity, ShopDetailActivity.class);
			}

			case StateTraffic: {
				return new Intent(activity, TrafficActivity.class);
			}
			case StateTrafficAssistantPreferences: {
				return new Intent(activity, TrafficAssistantPreferencesActivity.class);
			}
			case StateTrafficDetails: {
				return new Intent(activity, TrafficDetailsActivity.class);
			}
			case StateLocalePreferences: {
				return new Intent(activity, LanguageSettingsActivity.class);
			}
			case StateCoordInput: {
				return new Intent(activity, CoordinateInputActivity.class);
			}
			case StateArrivalBoardPreferences: {
				return new Intent(activity, ArrivalBoardPreferencesActivity.class);
			}
			case StateGoogleSearch: {
				return new Intent(activity, GoogleSearchActivity.class);

			}
			case StatePetrolFilteredAssistantPreferences: {
				return new Intent(activity, PetrolFilteredPreferencesActivity.class);

			}
			case StateMobileDataPreferences: {
				return new Intent(activity, MobileDataPreferencesActivity.class);

			}
		}
		return null;
	}

	public void registerNavigationProgress() {
	}


	/**
	 * Synchronized on the instance, like delete, so an update cannot overlap the release of the
	 * native pointer.
	 */
	public synchronized void update() {
		KernelJNI.update(jniCPtr);
	}

	/**
	 * Not synchronized, unlike update; it forwards one native event-loop call with the current
	 * pointer.
	 */
	public void eventLoop() {
		KernelJNI.eventLoop(jniCPtr);
	}

	/**
	 * Forwards to native finalization but leaves jniCPtr and ownership as they are; delete is a
	 * separate step.
	 */
	public void finalizeNative() {
		KernelJNI.finalizeNative(jniCPtr);
	}

	/**
	 * Same pointer-matching cache; initialize passes this wrapper to the new TTSLifecycle.
	 */
	public com.garteren.navigation.segin.GuidanceInfoService getGuidanceInfoService() {
		long cPtr = KernelJNI.getGuidanceInfoService(jniCPtr);
		GuidanceInfoService result = (com.garteren.navigation.segin.GuidanceInfoService
				.getCPtr(guidanceInfoService) == cPtr ? guidanceInfoService
				: null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			guidanceInfoService = new com.garteren.navigation.segin.GuidanceInfoService(
					cPtr);
			return guidanceInfoService;
		}
		return null;
	}
	private com.garteren.navigation.segin.GuidanceInfoService guidanceInfoService;

	/**
	 * Same pointer-matching cache, with a non-owning map service wrapper.
	 */
	public com.garteren.navigation.segin.MapService getMapService() {
		long cPtr = KernelJNI.getMapService(jniCPtr);
		MapService result = (com.garteren.navigation.segin.MapService.getCPtr(
				mapService) == cPtr ? mapService : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			mapService = new com.garteren.navigation.segin.MapService(cPtr, false);
			return mapService;
		}
		return null;
	}
	private com.garteren.navigation.segin.MapService mapService;

	/**
	 * Same pointer-matching cache as the other service getters.
	 */
	public com.garteren.navigation.segin.NavigationService getNavigationService() {
		long cPtr = KernelJNI.getNavigationService(jniCPtr);
		NavigationService result = (com.garteren.navigation.segin.NavigationService
				.getCPtr(navigationService) == cPtr ? navigationService : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			navigationService = new com.garteren.navigation.segin.NavigationService(
					cPtr);
			return navigationService;
		}
		return null;
	}
	private com.garteren.navigation.segin.NavigationService navigationService;

	/**
	 * Same pointer-matching cache; initialize registers the mobile data listener on the wrapper
	 * this returns.
	 */
	public com.garteren.navigation.segin.TrafficInfoService getTrafficInfoService() {
		long cPtr = KernelJNI.getTrafficInfoService(jniCPtr);
		TrafficInfoService result = (com.garteren.navigation.segin.TrafficInfoService
				.getCPtr(trafficInfoService) == cPtr ? trafficInfoService
				: null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			trafficInfoService = new com.garteren.navigation.segin.TrafficInfoService(
					cPtr);
			return trafficInfoService;
		}
		return null;
	}
	private com.garteren.navigation.segin.TrafficInfoService trafficInfoService;

	/**
	 * Same pointer-matching cache; initialize asks it whether an EV profile exists.
	 */
	public com.garteren.navigation.segin.ProfileManager getProfileManager() {
		long cPtr = KernelJNI.getProfileManager(jniCPtr);
		ProfileManager result = (com.garteren.navigation.segin.ProfileManager
				.getCPtr(profileManager) == cPtr ? profileManager : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			profileManager = new com.garteren.navigation.segin.ProfileManager(
					cPtr, false);
			return profileManager;
		}
		return null;
	}
	private com.garteren.navigation.segin.ProfileManager profileManager;

	/**
	 * Same pointer-matching cache, with a non-owning key ring manager wrapper.
	 */
	public com.garteren.navigation.segin.KeyRingManager getKeyRingManager() {
		long cPtr = KernelJNI.getKeyRingManager(jniCPtr);
		KeyRingManager result = (com.garteren.navigation.segin.KeyRingManager
				.getCPtr(keyRingManager) == cPtr ? keyRingManager : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			keyRingManager = new com.garteren.navigation.segin.KeyRingManager(cPtr, false);
			return keyRingManager;
		}
		return null;
	}
	private com.garteren.navigation.segin.KeyRingManager keyRingManager;


	/**
	 * Passes the bitmap to native code so it is removed from the map.
	 */
	public void removeFromMap(Bitmap bitmap) {
		KernelJNI.removeFromMap(jniCPtr, bitmap);
	}

	/**
	 * Same pointer-matching cache, with a non-owning query signer wrapper.
	 */
	public com.garteren.navigation.segin.QuerySigner getQuerySigner() {
		long cPtr = KernelJNI.getQuerySigner(jniCPtr);
		QuerySigner result = (com.garteren.navigation.segin.QuerySigner.getCPtr(
				querySigner) == cPtr ? querySigner : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			querySigner = new com.garteren.navigation.segin.QuerySigner(cPtr, false);
			return querySigner;
		}
		return null;
	}
	private com.garteren.navigation.segin.QuerySigner querySigner;

	/**
	 * Built lazily on the Java side with no native pointer, and kept for later calls.
	 */
	public UserHintHelper getUserHintHelper() {
		if (userHintHelper == null)
			userHintHelper = new UserHintHelper();
		return userHintHelper;

	}

	/**
	 * Forwards the changed preference key to native code.
	 */
	public void notifyPreferenceChanged(String key) {
		KernelJNI.notifyPreferenceChanged(jniCPtr, key);
	}

	public boolean isDay() {
		return KernelJNI.isDay(jniCPtr);
	}

	public boolean isInTunnel() {
		return KernelJNI.isInTunnel(jniCPtr);
	}
	
	public String getBuildNumber() {
		return KernelJNI.getBuildNumber(jniCPtr);
	}

	public int getMajorVersion() {
		return KernelJNI.getMajorVersion(jniCPtr);
	}

	public int getMinorVersion() {
		return KernelJNI.getMinorVersion(jniCPtr);
	}

	public int getReleaseNumber() {
		return KernelJNI.getReleaseNumber(jniCPtr);
	}

	/**
	 * Static; logs and prints a new exception, then always throws it to whatever thread made the
	 * call.
	 */
	public static void onNativeCrash() {
		Log.e("PTVNavigator", "Native crash occured!");
		RuntimeException e = new RuntimeException("Native side crashed");
		e.printStackTrace();
		throw e;
	}

	public boolean exportPreferences() {
		return KernelJNI.exportPreferences(jniCPtr);
	}

	/**
	 * The flag is passed straight to native code together with the import request, and native code
	 * returns the boolean result.
	 */
	public boolean importPreferences(boolean delete_keyring) {
		return KernelJNI.importPreferences(jniCPtr, delete_keyring);
	}

	public void dumpKeyRingDB() {
		KernelJNI.dumpKeyRingDB(jniCPtr);
	}

	/**
	 * Same pointer-matching cache; initialize writes the EV battery values through the wrapper
	 * this returns.
	 */
	public com.garteren.navigation.segin.UserDataAccess getUserDataAccess() {
		long cPtr = KernelJNI.getUserDataAccess(jniCPtr);
		UserDataAccess result = (com.garteren.navigation.segin.UserDataAccess
				.getCPtr(userDataAccess) == cPtr ? userDataAccess : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			userDataAccess = new com.garteren.navigation.segin.UserDataAccess(
					cPtr, false);
			return userDataAccess;
		}
		return null;
	}
	private com.garteren.navigation.segin.UserDataAccess userDataAccess;

	/**
	 * Same pointer-matching cache, with a non-owning address model factory.
	 */
	public com.garteren.navigation.segin.models.AddressModelFactory getAddressModelFactory() {
		long cPtr = KernelJNI.getAddressModelFactory(jniCPtr);
		AddressModelFactory result = (com.garteren.navigation.segin.models.AddressModelFactory
				.getCPtr(addressModelFactory) == cPtr ? addressModelFactory
				: null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			addressModelFactory = new com.garteren.navigation.segin.models.AddressModelFactory(
					cPtr, false);
			return addressModelFactory;
		}
		return null;
	}
	private com.garteren.navigation.segin.models.AddressModelFactory addressModelFactory;

	/**
	 * Same pointer-matching cache, with a non-owning POI search model.
	 */
	public com.garteren.navigation.segin.models.POISearchModel getPOISearchModel() {
		long cPtr = KernelJNI.getPOISearchModel(jniCPtr);
		POISearchModel result = (com.garteren.navigation.segin.models.POISearchModel
				.getCPtr(poiSearchModel) == cPtr ? poiSearchModel : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			poiSearchModel = new com.garteren.navigation.segin.models.POISearchModel(
					cPtr, false);
			return poiSearchModel;
		}
		return null;
	}
	private com.garteren.navigation.segin.models.POISearchModel poiSearchModel;

	/**
	 * Same pointer-matching cache as the other getters.
	 */
	public com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardService getArrivalBoardService() {
		long cPtr = KernelJNI.getArrivalBoardService(jniCPtr);
		ArrivalBoardService result = (com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardService
				.getCPtr(arrivalBoardService) == cPtr ? arrivalBoardService
				: null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			arrivalBoardService = new com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardService(
					cPtr);
			return arrivalBoardService;
		}
		return null;
	}
	private com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardService arrivalBoardService;

	/**
	 * Same pointer-matching cache as the other getters.
	 */
	public com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardModel getArrivalBoardModel() {
		long cPtr = KernelJNI.getArrivalBoardModel(jniCPtr);
		ArrivalBoardModel result = (com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardModel
				.getCPtr(arrivalBoardModel) == cPtr ? arrivalBoardModel : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			arrivalBoardModel = new com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardModel(
					cPtr);
			return arrivalBoardModel;
		}
		return null;
	}
	private com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardModel arrivalBoardModel;

	/**
	 * Same pointer-matching cache, with a non-owning tour model.
	 */
	public com.garteren.navigation.segin.models.TourModel getTourModel() {
		long cPtr = KernelJNI.getTourModel(jniCPtr);
		TourModel result = (com.garteren.navigation.segin.models.TourModel.getCPtr(
				tourModel) == cPtr ? tourModel : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			tourModel = new com.garteren.navigation.segin.models.TourModel(cPtr, false);
			return tourModel;
		}
		return null;
	}
	private com.garteren.navigation.segin.models.TourModel tourModel;

	/**
	 * Same pointer-matching cache; doesPoiLayerExist resolves layer names through it.
	 */
	public com.garteren.navigation.segin.POILineSearchService getPOILineSearchService() {
		long cPtr = KernelJNI.getPOILineSearchService(jniCPtr);
		POILineSearchService result = (com.garteren.navigation.segin.POILineSearchService
				.getCPtr(poiLineSearchService) == cPtr ? poiLineSearchService
				: null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			poiLineSearchService = new com.garteren.navigation.segin.POILineSearchService(
					cPtr, false);
			return poiLineSearchService;
		}
		return null;
	}
	private com.garteren.navigation.segin.POILineSearchService poiLineSearchService;

	/**
	 * Same pointer-matching cache; initialize calls it before and after native initialization.
	 */
	public com.garteren.navigation.segin.MobileDataService getMobileDataService() {
		long cPtr = KernelJNI.getMobileDataService(jniCPtr);
		MobileDataService result = (com.garteren.navigation.segin.MobileDataService
				.getCPtr(mobileDataService) == cPtr ? mobileDataService : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			mobileDataService = new com.garteren.navigation.segin.MobileDataService(
					cPtr, false);
			return mobileDataService;
		}
		return null;
	}
	private com.garteren.navigation.segin.MobileDataService mobileDataService;

	/**
	 * Same pointer-matching cache, with a non-owning wrapper.
	 */
	public com.garteren.navigation.segin.CrashBootService getCrashBootService() {
		long cPtr = KernelJNI.getCrashBootService(jniCPtr);
		CrashBootService result = (com.garteren.navigation.segin.CrashBootService.getCPtr(
				crashBootService) == cPtr ? crashBootService : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			crashBootService = new com.garteren.navigation.segin.CrashBootService(cPtr, false);
			return crashBootService;
		}
		return null;
	}
	private com.garteren.navigation.segin.CrashBootService crashBootService;

	/**
	 * Same pointer-matching cache, with a non-owning registration wrapper.
	 */
	public com.garteren.navigation.segin.Registration getRegistration() {
		long cPtr = KernelJNI.getRegistration(jniCPtr);
		Registration result = (com.garteren.navigation.segin.Registration
				.getCPtr(registration) == cPtr ? registration : null);
		if (result != null) {
			return result;
		} else if (cPtr != 0) {
			registration = new com.garteren.navigation.segin.Registration(cPtr, false);
			return registration;
		}
		return null;
	}
	private com.garteren.navigation.segin.Registration registration;

	public String getSdCardPath() {
		return KernelJNI.getSdcardPath(jniCPtr);
	}

	public String getDataPath() {
		return KernelJNI.getDataPath(jniCPtr);
	}

	public String getRenderingPath() {
		return KernelJNI.getRenderingPath(jniCPtr);
	}

	/**
	 * Builds the storage path plus "drawable" and a density suffix plus "/". For example, 160 dpi
	 * or less gives "-mdpi", 240 gives "-hdpi", and 320 gives "-xhdpi". "drawable" is appended
	 * directly to the storage path with no separator added.
	 */
	public String getExternalDrawablePath(Activity context) {
		String drawablesdPath = getSdCardPath();
		drawablesdPath += "drawable";
		DisplayMetrics metrics = new DisplayMetrics();
		// Density is read from the application's window manager default display, not from the
		// passed activity's own window.
		WindowManager wm = (WindowManager) context.getApplication().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM)
			drawablesdPath += "-mdpi";
		else if (metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM && metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH)
			drawablesdPath += "-hdpi";
		else
			// dpiDevice > 240
			drawablesdPath += "-xhdpi";
		drawablesdPath += "/";
		return drawablesdPath;
	}

	/**
	 * Registering a new activity always clears the paused flag, even if the same activity was
	 * paused before.
	 */
	public void setCurrentActivity(Activity a) {
		currentActivity = a;
		isCurrentActivityPaused = false;
	}

	/**
	 * Ignored unless the activity is the registered one, so a late pause from a previous activity
	 * cannot mark the new one as paused.
	 */
	public void setCurrentActivityPaused(Activity a) {
		if (a == currentActivity)
			isCurrentActivityPaused = true;
	}

	/**
	 * Boolean.TRUE.equals turns the initial null into false.
	 */
	public boolean isCurrentActivityPaused() {
		return Boolean.TRUE.equals(isCurrentActivityPaused);
	}

	public final Activity getCurrentActivity() {
		return currentActivity;
	}

	public void unsetCurrentActivity(Activity a) {
		if (a == currentActivity) {
		}
	}

	/**
	 * Appends "download/" directly to the storage path string.
	 */
	public String getDownloadFolder() {
		String downloadPath = getSdCardPath();
		downloadPath += "download/";
		return downloadPath;
	}

	/**
	 * Appends "preinstalled/" directly to the storage path string.
	 */
	public String getPreInstalledDownloadFolder() {
		String downloadPath = getSdCardPath();
		downloadPath += "preinstalled/";
		return downloadPath;
	}

	/**
	 * Name and date strings are forwarded to native code unchanged.
	 */
	public void addMap(String mapname, String date) {
		KernelJNI.addMap(jniCPtr, mapname, date);
	}

	/**
	 *
	 * @param mapname Full path and name of the map to be removed
	 */
	public void removeMap(String mapname) {
		KernelJNI.removeMap(jniCPtr, mapname);
	}

	/**
	 * Forwards the POI source name and its type; removePOIs removes by type alone.
	 */
	public void addPOIs(String poiname, String type) {
		KernelJNI.addPOIs(jniCPtr, poiname, type);
	}

	public void removePOIs(String type) {
		KernelJNI.removePOIs(jniCPtr, type);
	}

	/**
	 * Valid indexes for getRoutingEngine and setCurrentRoutingEngine are presumably 0 up to this
	 * count minus one, as decided by native code.
	 */
	public int getRoutingEngineCount() {
		return KernelJNI.getRoutingEngineCount(jniCPtr);
	}

	/**
	 * Not cached: each call returns a new non-owning wrapper, so two calls for the same index give
	 * distinct Java objects.
	 */
	public RoutingEngine getRoutingEngine(int engine_idx) {
		return new RoutingEngine(KernelJNI.getRoutingEngine(jniCPtr, engine_idx), false);
	}

	/**
	 * Also a fresh non-owning wrapper on every call.
	 */
	public RoutingEngine getCurrentRoutingEngine() {
		return new RoutingEngine(KernelJNI.getCurrentRoutingEngine(jniCPtr), false);
	}

	public void setCurrentRoutingEngine(int engine_idx) {
		KernelJNI.setCurrentRoutingEngine(jniCPtr, engine_idx);
	}

	public boolean isPOIWarnerActive() {
		return KernelJNI.isPOIWarnerActive(jniCPtr);
	}

	public void deactivatePOIWarner() {
		KernelJNI.deactivatePOIWarner(jniCPtr);
	}

	public void initPOIWarner() {
		KernelJNI.initPOIWarner(jniCPtr);
	}


	/**
	 * A wrapper whose native pointer is 0 is turned into null, so callers need only a null check.
	 */
	public Trace getIsochroneTrace() {
		Trace trace = getIsochroneService().getCurrentTrace();
		if (trace != null && Trace.getCPtr(trace) == 0)
			trace = null;

		return trace;
	}

	/**
	 * Returns the current isochrone trace id.<br>
	 * Is -1 until set with {@code setIsochroneTraceId()}.
	 *
	 * @return isochroneTraceId, current TraceID.
	 */
	public int getIsochroneTraceId() {
			return isochroneTraceId;
	}
	
	/**
	 * Stored only on the Java side; getIsochroneTraceId returns it unchanged.
	 */
	public void setIsochroneTraceId(int traceId) {
		isochroneTraceId = traceId;
	}
	
	/**
	 * Checks whether a POI layer with the given name exists.
	 * @param layerName
	 */
	public boolean doesPoiLayerExist(final String layerName){
		
		// Looks up the singleton instead of using this instance; these are the same object when
		// this came from getInstance.
		Kernel k = Kernel.getInstance();
		POILineSearchService poiService = k.getPOILineSearchService();
		// Any returned ID other than the not-found marker counts as an existing layer, including
		// 0.
		int layerID = poiService.getLayerID(layerName);
		
		// 0xFFFF marks a layer name that was not found.
		if(layerID == 0xFFFF){
			return false;
		} else {
			return true;
		}
	}

	public SpeakerEngine getOggEngine() {
		return oggManager.getEngine();
	}

	public void setSDKDebugMode(boolean enable) {
		KernelJNI.setSDKDebugMode(jniCPtr, enable);
		
	}


	/**
	 * Checks if RI is licensed or not
	 * @return true if RI is licensed otherwise false
	 */
	public boolean isRILicensed() {
		// The device id, current date and app files directory are collected before the native
		// check and passed to it.
		String deviceID = Utils.getDeviceId();
		int currendDate = Utils.getCurrentDate();
		String dataPath = Application.getContext().getFilesDir().getPath();
		boolean result = false;
		// Any Exception from the native check is logged and treated as not licensed.
		try {
			result = KernelJNI.isRILicensed(jniCPtr, dataPath, deviceID, currendDate);
		}
		catch ( Exception e )
		{
			Log.e("dfoodf", "dgdfggfdgfd", e);
			result = false;
		}
		return result;
	}

	public void loadTestEnvironment(String testEnvironmentZipFileName)
	{
		// Forwards the archive file name to native code.
		KernelJNI.loadTestEnvironment(jniCPtr, testEnvironmentZipFileName);
	}

	/**
	 * Null until the service binding from initialize completes.
	 */
	public NavigationLoop getNavigationLoop() {
		return navigationLoop;
	}

	/**
	 * Shows the navigation notification if the navigation loop is bound.
	 */
	public void startNotification() {
		if (navigationLoop != null) {
			navigationLoop.startNotification();
		}
	}

	/**
	 * Does nothing before the service is bound.
	 */
	public void stopNotification() {
		if (navigationLoop != null)
			navigationLoop.stopNotification();
	}

	/**
	 * Null until initialize has run; each later initialize replaces it.
	 */
	public TTSLifecycle getTTSLifecycle() {
		return ttsLifecyle;
	}

	public boolean saveTestEnvironment()
	{
		// Returns the native result.
		return KernelJNI.saveTestEnvironment(jniCPtr);
	}

}
