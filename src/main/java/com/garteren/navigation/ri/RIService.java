/*
 * Lets other apps drive the navigator through a bound Messenger: IncomingHandler dispatches each
 * request on msg.what and answers the sender's replyTo with a status in arg1 and, usually, a
 * Bundle. Kernel GPS, guidance and tour callbacks are registered in onCreate and removed in
 * onDestroy; they become MSG_RI_EVENT_DATA messages for clients subscribed to the matching event
 * type, and the GPS, navigation and speed-limit streams are throttled. Route start, geocoding and
 * inverse geocoding finish asynchronously. One shared slot of flag, reply Messenger and Bundle
 * remembers the pending request for its ProcessObserver, so only one such operation runs at a
 * time.
 */
package com.garteren.navigation.ri;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.widget.Toast;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BringNavigatorToFrontActivity;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.activity.LocationOnMapActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.OnMenuClosed;
import com.garteren.navigation.app.activity.RouteOverviewActivity;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.app.dialog.DialogParams;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.FeatureListModel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.sdk.Address;
import com.garteren.navigation.sdk.BuddyAlertType;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.NavigationRuntimeException;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.Result;
import com.garteren.navigation.sdk.SDKErrorCode;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.Trace;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.CurrentTourListener;
import com.garteren.navigation.segin.DownloadBcrTask;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyValue;
import com.garteren.navigation.segin.LocaleStringType;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.RerouteEvent;
import com.garteren.navigation.segin.SeginLocale;
import com.garteren.navigation.segin.SeginTour;
import com.garteren.navigation.segin.SignPostArrow;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.models.GeoCodeModel;
import com.garteren.navigation.segin.models.InverseGeoCodeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the three Kernel listener interfaces, so one instance both serves client requests and
 * receives navigation callbacks. getId and getName fill the inherited declarations; the id is what
 * the GPS service uses to tell this listener apart.
 */
public class RIService extends Service implements GPSListener, NavigationListener, CurrentTourListener {
	
	/**
	 * Status codes placed in arg1 of every reply. 0 means success, the 100 range holds
	 * request-specific failures, and the 200 range narrows route-calculation failures reported by
	 * calcRouteObserver. RI_WARNING_ALREADY_IN_MAIN_ACTIVITY is a non-failure answer to
	 * MSG_RI_GO_TO_MAIN.
	 */
	static final int
		RI_ERROR_NONE = 0,
		RI_ERROR_NOT_IMPLEMENTED = 1,
		RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS = 2,
		RI_ERROR_FAILED = 3,
		RI_ERROR_NOT_INITIALIZED = 4,
		RI_ERROR_NOT_ALLOWED = 5,
		RI_ERROR_IS_INITIALIZING = 6,
		RI_ERROR_RI_DISABLED = 7,
		RI_INFO_MESSAGE_RECEIVED = 8,
		
		RI_ERROR_OPERATION_NOT_ALLOWED = 100,
		RI_ERROR_NO_SUCH_PROFILE = 101,
		RI_ERROR_NO_FILE_FOUND = 102,
		RI_ERROR_NO_RESULT_FOUND = 103,
		RI_ERROR_BCR = 104,
		RI_ERROR_ROUTE_CALC = 105,
		RI_ERROR_NO_STREET_FOUND = 106,
		RI_ERROR_NO_SUCH_KEY  = 107,
		RI_ERROR_INVGEOCODE_FAILED = 108,
		RI_ERROR_NOT_DURING_NAVIGATION = 109,
		RI_ERROR_NOT_IN_THIS_ACTIVITY = 110,
		RI_ERROR_SEND_LOCATION_NOT_ALLOWED  = 111,
		RI_ERROR_UNSUPPORTED_EVENT_TYPE = 112,
		RI_ERROR_INVALID_PARAMETER = 113,
		RI_ERROR_NO_ROUTE_FOUND = 114,
		RI_ERROR_DIALOG_DISMISSED = 120,
		
		RI_ERROR_ROUTE_CALC_IDENTICAL_START_AND_END = 200,
		RI_ERROR_ROUTE_CALC_NO_TARGET = 201,
		
		RI_WARNING_ALREADY_IN_MAIN_ACTIVITY = 100000;
	
	/**
	 * Event type ids. A client subscribes to one of these under "EventType", and every
	 * MSG_RI_EVENT_DATA bundle repeats the id under the same key so a single client handler can
	 * tell events apart. EVENT_ROUTE_CORRIDOR_CROSSED is the exception: it goes straight to the
	 * corridor's Messenger and needs no subscription.
	 */
	static final int 
		EVENT_GPS_INFO = 1,
		EVENT_NAVIGATION_INFO = 2,
		EVENT_SPEEDLIMIT = 3,
		EVENT_DESTINATION_REACHED = 4,
		EVENT_NAVIGATION_STOPPED = 5,
		EVENT_REROUTE = 6,
		EVENT_AREA_ALERT = 7,
		EVENT_BORDER_CROSSED = 8,
		EVENT_ROUTE_CORRIDOR_CROSSED = 9,
		EVENT_BUDDY_ALERT = 10,
		EVENT_CURRENT_TOUR_ADDED_STATION = 11,
		EVENT_CURRENT_TOUR_INSERTED_STATION = 12,
		EVENT_CURRENT_TOUR_DELETED_STATION = 13,
		EVENT_CURRENT_TOUR_MOVED_STATION = 14,
		EVENT_CURRENT_TOUR_CHANGED_STATION = 15,
		EVENT_CURRENT_TOUR_CHANGED_STATUS_OF_STATION = 16;
		
	
	/**
	 * Request codes expected in msg.what, which the replies reuse as their own what. Values are
	 * not ordered by group (MSG_RI_ADD_VALUE_BY_KEY is 110, the user-hint codes are 120 to 123). A
	 * new code must therefore be checked against every value here and against the instance
	 * constants below, not only against its neighbours.
	 */
	static final int
		MSG_RI_ADD_STATION = 100,
		MSG_RI_DELETE_ALL_STATIONS = 101,
		MSG_RI_SKIP_STATION = 102,	
		MSG_RI_SEND_LOCATION = 203,		
		MSG_RI_SET_LOCATION_FROM_RI = 204,		
		MSG_RI_SET_LOCATION_FROM_DEVICE = 205,		
		
		MSG_RI_START_NAVIGATION = 300,
		MSG_RI_LOAD_BCR = 304,
		MSG_RI_STOP_NAVIGATION = 305,
		MSG_RI_DOWNLOAD_BCR = 306,
		
		MSG_RI_QUERY_PROFILES = 400,
		MSG_RI_GET_CURRENT_PROFILE = 401,
		MSG_RI_SET_CURRENT_PROFILE = 402,
		MSG_RI_QUERY_MAP_POSITION = 410,
		
		MSG_RI_GEOCODE = 500,
		MSG_RI_INVGEOCODE = 501,

		MSG_RI_GO_TO_MAIN = 600,
		MSG_RI_BRING_NAVIGATOR_TO_FRONT = 601,
		
		MSG_RI_REGISTER_EVENT_LISTENER = 701,
		MSG_RI_UNREGISTER_EVENT_LISTENER = 702,
		MSG_RI_EVENT_DATA = 703,
		MSG_RI_REGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER = 704,
		MSG_RI_UNREGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER = 705, 

		MSG_RI_SHOW_ASSISTANT = 800,

		MSG_RI_ADD_BUDDY = 900,
		MSG_RI_DELETE_BUDDY = 901,
		MSG_RI_POSITION_BUDDY = 902,
		MSG_RI_ADD_BUDDY_ALERT = 903,
		MSG_RI_DELETE_BUDDY_ALERT = 904,
		
		MSG_RI_GET_DEVICE_ID = 1000,
		MSG_RI_GET_NAVIGATOR_VERSION = 1001,
		MSG_RI_GET_INSTALLED_FEATURES = 1002,
		MSG_RI_GET_USER_ID = 1003,
		MSG_RI_GET_LANGUAGE = 1004,
		MSG_RI_GET_SPEAKER = 1005,
		MSG_RI_GET_FREE_SPACE = 1006,
		MSG_RI_CHECK_UP_TO_DATE = 1007,
		
		MSG_RI_ADD_VALUE_BY_KEY = 110,
		MSG_RI_GET_VALUE_BY_KEY = 111,
		
		MSG_RI_SET_USERHINT_TTS = 120,
		MSG_RI_SET_USERHINT_BIG_SIGN = 121,
		MSG_RI_SET_USERHINT_SMALL_SIGN = 122,
		MSG_RI_SHOW_MODAL = 123,
		
		MSG_RI_SET_WLAN_USAGE_ALLOWED = 1100,
		
		MSG_RI_SET_EXTAPP_BAR_PARAMS = 2000;
	
	/**
	 * These request codes are final instance fields with constant initializers rather than static
	 * ones. That still makes them constant variables, so they are valid case labels in
	 * processMessage, but static code cannot reach them as RIService members without an instance.
	 */
	public final int MSG_RI_DOWNLOAD_AND_START_BCR = 307;
	
	/**
	 * Provider name given to every Location injected by riSendLocation, both in the constructor
	 * and again through setProvider.
	 */
	private static final String PROVIDER_NAME = "LOCATION_PROVIDER_RI";
	
	/**
	 * Process-wide switch set by enable and disable. isEnabled consults it only once the Kernel is
	 * initialized.
	 */
	private static boolean enabled = false;
	
    public final int MSG_RI_GET_ROUTE_TRACE_AHEAD = 308;
    
    public final int MSG_RI_SET_ENSURE_NAVIGATION = 309;
    
    public final int MSG_RI_GET_CURRENT_TOUR = 310;

    /**
     * Set when a request that arrives before the Kernel is ready launches IntroActivity, so later
     * requests during startup do not launch it again. The first request processed after the Kernel
     * reports initialized clears it.
     */
    public boolean kernelIsInitializing = false;
    
    /**
     * Outcome of riGoToMain. processMessage maps it to RI_ERROR_NONE,
     * RI_WARNING_ALREADY_IN_MAIN_ACTIVITY or RI_ERROR_FAILED.
     */
    private enum GotoMainEnum {
    	GOTOMAINSUCCEEDED,
    	GOTOMAINFAILED,
    	ALREADYINMAIN
    }
    
	/**
	 * The Messenger whose binder onBind hands to clients. IncomingHandler uses the no-argument
	 * Handler constructor, so it is bound to the Looper of the thread that constructs the service,
	 * and requests are processed there one at a time.
	 */
	final Messenger messenger = new Messenger(new IncomingHandler());
	
    NotificationManager notifyManager;
    /**
     * Event subscribers, one ClientInfo per distinct reply Messenger. An entry is added on the
     * first registration and dropped once its last event type is unregistered.
     */
    ArrayList<ClientInfo> clients = new ArrayList<ClientInfo>();
    /**
     * Route corridors keyed by the id returned to the registering client. They are checked on each
     * throttled GPS update and emptied when navigation stops.
     */
    SparseArray<RouteCorridor> routeCorridors = new SparseArray<RouteCorridor>();
    
    /**
     * The single pending long-time operation. The flag blocks a second geocode, inverse geocode or
     * route start; the Messenger receives the eventual reply; the Bundle, which is the request's
     * own data, becomes the reply bundle. The observers clear the flag but leave sender and bundle
     * in place until the next operation overwrites them.
     */
    private boolean longTimeOperationInProgress = false;
    private Messenger longTimeOperationSender;
    private Bundle longTimeOperationBundle;

    /**
     * Timestamps of the last emitted GPS, navigation-info and speed-limit events. Each stream is
     * throttled on its own, so a busy stream never suppresses another.
     */
    private long lastTimeSpeedLimitsRefreshed = 0;
    private long lastTimeOnUpdateRefreshed = 0;
    private long lastTimeOnGPSRefreshed = 0;
    
    /**
     * Minimum spacing in milliseconds between two events of a throttled stream. With 1000,
     * callbacks at 0, 400 and 1100 ms emit only at 0 and 1100.
     */
    private long refreshInterval = 1000;

    /**
     * Completion callbacks for the three asynchronous operations, built in onCreate. Each reads
     * the shared long-time-operation slot to find which client to answer.
     */
    private ProcessObserver calcRouteObserver;
    private ProcessObserver geoCodeObserver;
    private ProcessObserver inverseGeoCodeObserver;

    private long id;
    
    
    /**
     * Takes the next value of the shared NavigationControl.lastId counter, so each instance gets
     * its own id. onCreate and onDestroy pass this id when adding and removing the GPS listener.
     */
    public RIService() {
    	this.id = NavigationControl.lastId;
		NavigationControl.lastId += 1;
	}
		
    public static void enable() {
    	enabled = true;
    }
    
    public static void disable() {
    	enabled = false;
    }
    
    /**
     * While the Kernel is not yet initialized, the static flag is not consulted. A Play Store
     * build counts as enabled only if a verified feature of type RI exists and the Kernel reports
     * isRILicensed; any other build is treated as enabled.
     */
    public static boolean isEnabled() {
    	if (Kernel.getInstance().isInitialized()) {
    		// If the Kernel is initialized, the licensing checkup has already be done.
        	return enabled;
        }
        else {
            // If the Kernel is not yet initialized do a "prophylactic" licensing check.
            boolean isScoutedInAppProductLicensed = true;
            if (LicenseManager.isPlayStoreApplication(Application.getContext())) {
                boolean thisFeaturePurchased = false;
                FeatureDBAccess db = new FeatureDBAccess();
                // The loop does not stop at a match; the outcome depends only on whether at least
                // one verified RI feature exists.
                for (Feature feature : db.getVerifiedFeatureVersions()) {
                    if (feature.getType() == Feature.Type.RI) {
                        thisFeaturePurchased = true;
                    }
                }
                isScoutedInAppProductLicensed = (thisFeaturePurchased ? Kernel.getInstance().isRILicensed() : false);
            }
            return isScoutedInAppProductLicensed;
        }
    }
 
    @Override
    public long getId() {
        return this.id;
    }
    
    /**
     * Replies to the request's replyTo with what set to id and arg1 set to errortype. Without a
     * replyTo nothing is sent. A RemoteException from a client that has gone away is only printed,
     * so callers never see send failures. The Messenger overloads below serve callbacks that kept
     * only the Messenger.
     */
    private void SendMessageBack(Message msg, int errortype, int id) {
    	if(msg.replyTo != null) {
    		Message msgBack =  Message.obtain(null, id,0, 0);
    		
    		try {
    			msgBack.arg1 = errortype;
    			msg.replyTo.send(msgBack);
    		} catch (RemoteException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    private void SendMessageBack(Messenger mes, int errortype, int id) {
    	if(mes != null) {
    		Message msgBack =  Message.obtain(null, id,0, 0);
    		
    		try {
    			msgBack.arg1 = errortype;
    			mes.send(msgBack);
    		} catch (RemoteException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Same as above, but attaches the bundle as reply data. Callers often pass the request's own
     * data bundle, so the client gets its inputs back next to any result keys.
     */
    private void SendMessageBack(Message msg, int errortype, int id, Bundle bundle) {
    	if(msg.replyTo != null) {
    		Message msgBack =  Message.obtain(null, id,0,0);
    		
    		try {
    			msgBack.arg1 = errortype;
    			msgBack.setData(bundle);
    			msg.replyTo.send(msgBack);
    		} catch (RemoteException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    private void SendMessageBack(Messenger mes, int errortype, int id, Bundle bundle) {
    	if(mes != null) {
    		Message msgBack =  Message.obtain(null, id,0,0);
    		
    		try {
    			msgBack.arg1 = errortype;
    			msgBack.setData(bundle);
    			mes.send(msgBack);
    		} catch (RemoteException e) {
    			e.printStackTrace();
    		}
    	}
    }

    @Override
    public void onCreate() {
    	notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	// These three registrations are undone in onDestroy against the same services. A new
    	// Kernel listener added here needs a matching removal there.
    	Kernel.getInstance().getGPSService().addGPSListener(this, getId());
    	Kernel.getInstance().getGuidanceInfoService().addNavigationListener(this);
    	Kernel.getInstance().getNavigationService().addCurrentTourListener(this);
    	
    	// Answers a route calculation started by riStartNavigation or by the positive button of
    	// riDownloadAndStartBCR. It clears the busy flag first so the client can send a new
    	// request at once, and it unregisters itself because each start registers it again. The
    	// reply's what is MSG_RI_START_NAVIGATION in both cases.
    	this.calcRouteObserver = new ProcessObserver() {
    		 @Override
             public void onFinished(ErrorCode error, int index) {
                 setLongTimeOperationInProgress(false);
     			Messenger clientMessenger = getLongTimeOperationSender();
     		    
     		    Kernel.getInstance().getNavigationService().unregisterProcessObserver(calcRouteObserver);
     		    
     		    Bundle bundle;
     		    if (longTimeOperationBundle == null) {
     		        bundle = new Bundle();
     		    }
     		    else {
     		    	bundle = longTimeOperationBundle;
     		    }
     		    

     			// Example of the mapping: ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL becomes
     			// RI_ERROR_ROUTE_CALC_NO_TARGET (201), and any error without its own case becomes
     			// RI_ERROR_ROUTE_CALC (105).
     			if (error != ErrorCode.ERR_NONE) {
     				int errorType;
     				
    				switch (error) {
    				case ERR_CALC_ROUTE_IDENTICAL_START_AND_END:
    				    errorType = RI_ERROR_ROUTE_CALC_IDENTICAL_START_AND_END; break;
    				case ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL: 
    					errorType = RI_ERROR_ROUTE_CALC_NO_TARGET; break;
    				default:
    					errorType = RI_ERROR_ROUTE_CALC; break;
    				}
				
    				SendMessageBack(clientMessenger, errorType, MSG_RI_START_NAVIGATION, bundle);
     			} 
     			else {		
     				SendMessageBack(clientMessenger, RI_ERROR_NONE, MSG_RI_START_NAVIGATION, bundle);
     			}
     		}

			@Override
			public void onProgress(int percentage, int done, int total) {
				
			}
    	};
    	
    	// Answers riGeocode. MapView.allowUpdates undoes the denyUpdates issued when the search
    	// started, and it runs on both outcomes so the map resumes. On success the position and
    	// address results are read from the Kernel's GeoCodeModel.
    	this.geoCodeObserver = new ProcessObserver() {
    		 @Override
             public void onFinished(ErrorCode error, int index) {
                 setLongTimeOperationInProgress(false);
     			Messenger clientMessenger = getLongTimeOperationSender();
     			MapView.allowUpdates();
    			
     			if (error != ErrorCode.ERR_NONE) {    			
     				Bundle bundle;
     				
     				if (longTimeOperationBundle == null) {
     					bundle = new Bundle();
     				}
     				else {
     					bundle = longTimeOperationBundle;
     				}
     				
     				SendMessageBack(clientMessenger, RIService.RI_ERROR_NO_RESULT_FOUND, RIService.MSG_RI_GEOCODE, bundle);
     			}
    			
     			else { //Geocode Auswertung
    				
     				Bundle bundle;
     				if (longTimeOperationBundle == null) {
     					bundle = new Bundle();
     				}
     				else {
     					bundle = longTimeOperationBundle;
     				}
    				
     				Position pos = Kernel.getInstance().getGeoCodeModel().getPositionResult();
     				Address address = Kernel.getInstance().getGeoCodeModel().getAddressResult();

     				// Result keys are written into the request bundle. PosX and PosY are ints
     				// here, although readPosition expects them as strings, and the client's CC,
     				// TownName and other inputs are overwritten by the found values.
     				bundle.putInt("PosX", pos.getX());
     				bundle.putInt("PosY", pos.getY());
    			
     				bundle.putString("CC", address.getCc());
     				bundle.putString("PostCode", address.getPostcode());
     				bundle.putString("TownName", address.getTown());
     				bundle.putString("StreetName", address.getStreet());
     				bundle.putString("HNr", address.getHnr());
    			
     				// A match with an empty street name still returns the filled bundle, but
     				// flagged RI_ERROR_NO_STREET_FOUND, so the client can tell it apart from a
     				// match that includes a street.
     				if(address.getStreet().equals("")) {
     					SendMessageBack(clientMessenger, RIService.RI_ERROR_NO_STREET_FOUND, RIService.MSG_RI_GEOCODE, bundle);
     				}
     				else {	
     					SendMessageBack(clientMessenger, RIService.RI_ERROR_NONE, RIService.MSG_RI_GEOCODE, bundle);
     				}

     			}
     		}

 			@Override
 			public void onProgress(int percentage, int done, int total) {
 				
 			}
     	};
     	
     	// Answers riInvGeocode. Unlike the geocode failure reply, its failure reply carries no
     	// bundle.
     	this.inverseGeoCodeObserver = new ProcessObserver() {
    		 @Override
             public void onFinished(ErrorCode error, int index) {
                 setLongTimeOperationInProgress(false);
     			Messenger clientMessenger = getLongTimeOperationSender();
     			MapView.allowUpdates();
     			
     			if (error != ErrorCode.ERR_NONE) {  			
     				SendMessageBack(clientMessenger, RIService.RI_ERROR_NO_RESULT_FOUND, RIService.MSG_RI_INVGEOCODE);
     			}
     			else {
     				Bundle bundle;
     				
     				if (longTimeOperationBundle == null) {
     					bundle = new Bundle();
     				}
     				else {
     					bundle = longTimeOperationBundle;
     				}
     	    		
     	    		Address address = Kernel.getInstance().getInverseGeoCodeModel().getAddressResult();
     	    		
     	    		String street = address.getStreet();
     	    		String postcode = address.getPostcode();
     	    		String town = address.getTown();
     	    		String cc = address.getCc(); 
     	    		String hnr = address.getHnr(); 
     	    		
     	    		//cc ist im Moment nur seit dem InverseGeocode der PTV-CC
     	    		SeginLocale locale = new SeginLocale( cc, LocaleStringType.PTV);
     	    		// The reply holds both the raw country code under CC and the form SeginLocale
     	    		// derives from it under ISO3166a2.
     	    		bundle.putString("CC", cc); 
     	    		bundle.putString("ISO3166a2", locale.getIso3166a2());
     	    		bundle.putString("Postcode", postcode);
     	    		bundle.putString("TownName", town); 
     	    		bundle.putString("StreetName", street); 
     	    		bundle.putString("HNr", hnr); 
     	    		
     	    		SendMessageBack(clientMessenger, RIService.RI_ERROR_NONE, RIService.MSG_RI_INVGEOCODE, bundle); 
     			}

     		}
 			
 			@Override
 			public void onProgress(int percentage, int done, int total) {
 				
 			}
     	};
    }
    
    @Override
    public void onDestroy() {
    	// Mirrors the registrations in onCreate. The GPS listener is removed with the same id it
    	// was added with, so the GPS service can match it.
    	Kernel.getInstance().getGPSService().removeGPSListener(this, getId());
    	Kernel.getInstance().getGuidanceInfoService().removeNavigationListener(this);
    	Kernel.getInstance().getNavigationService().removeCurrentTourListener(this);
    	super.onDestroy();
    }
    
    /**
     * Reads the user setting that permits MSG_RI_DOWNLOAD_AND_START_BCR. When the setting is
     * absent, pushing is not allowed.
     */
    public static boolean isBCRPushingAllowed() {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
    	return settings.getBoolean("allow_bcr_pushing", false);
	}
    
    /**
     * Linear search using Messenger equality, which compares the underlying binders, so repeated
     * requests from one client Messenger map to the same ClientInfo. Returns null for a null
     * replyTo or an unknown client.
     */
    public ClientInfo GetClientInfoFromMessenger(Messenger replyTo) {
		if (replyTo != null) {
	    	Iterator<ClientInfo> iter = clients.iterator();
	    	while (iter.hasNext()) {
	    		ClientInfo info = iter.next();
	    		if (info.getMessenger().equals(replyTo)) {
	    			return info;
	    		}
	    	}
		}
		
		return null;
    }
 
    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    public IBinder onBind(Intent intent) {
    	com.garteren.navigation.segin.Log.i("RIService", "onBind");
        return messenger.getBinder();
    }
    
    /**
     * Accessors for the long-time slot. Callers set the sender and bundle just before setting the
     * flag to true.
     */
    public void setLongTimeOperationInProgress(boolean longTimeOperationInProgress) {
		this.longTimeOperationInProgress = longTimeOperationInProgress;
	}

	public boolean isLongTimeOperationInProgress() {
		return longTimeOperationInProgress;
	}

	public void setLongTimeOperationSender(Messenger replyTo, Bundle bundle) {
		this.longTimeOperationSender = replyTo;
		this.longTimeOperationBundle = bundle;
	}

	public Messenger getLongTimeOperationSender() {
		return longTimeOperationSender;
	}
	
	// Send 1 times per second 
    @Override
    public void onGPS(GPSData gps) {
	    	// Throttled to refreshInterval. Callbacks in between are dropped entirely, including
	    	// the route-corridor check below.
	    	long currentTime = System.currentTimeMillis();
	    	if( (currentTime - lastTimeOnGPSRefreshed) >= refreshInterval) {
		    	lastTimeOnGPSRefreshed = currentTime;
	    	
				Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
				
				Bundle bundle = new Bundle();
				bundle.putInt("EventType", EVENT_GPS_INFO);
				// GeoPosX carries the longitude and GeoPosY the latitude, as integers from
				// GPSData.
				bundle.putInt("GeoPosX", gps.getGPSPosition().getLongitude());
				bundle.putInt("GeoPosY", gps.getGPSPosition().getLatitude());
				bundle.putInt("MercPosX", gps.getGPSPositionMerc().getX());
				bundle.putInt("MercPosY", gps.getGPSPositionMerc().getY());
				bundle.putInt("Course", gps.getCourse());
				bundle.putInt("Velocity", gps.getVelocity());
				msgBack.setData(bundle);

				sendMessageToClients(EVENT_GPS_INFO, msgBack);
	    	
				// Check route corridors
				if (routeCorridors.size() > 0) {
					// Corridor events bypass sendMessageToClients. They go only to the Messenger
					// stored with that corridor, and only when the inside/outside state changes.
					// CrossingDirection is 1 on entering and 2 on leaving; for example, a stored
					// state of outside followed by inside yields 1. The new state is stored after
					// sending, so the next update compares against it.
					for (int i = 0; i < routeCorridors.size(); i++) {
						int corridorId = routeCorridors.keyAt(i);
						RouteCorridor rc = routeCorridors.get(corridorId);
						boolean inside = rc.checkGPSPositionInCorridor();
						if (inside != rc.isInside()) {
							bundle = new Bundle();
							msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
							
							bundle.putInt("EventType", EVENT_ROUTE_CORRIDOR_CROSSED);
							
							bundle.putInt("CorridorId", corridorId);
							bundle.putInt("CrossingDirection", inside ? 1 : 2);
							bundle.putInt("GeoPosX", gps.getGPSPosition().getLongitude());
							bundle.putInt("GeoPosY", gps.getGPSPosition().getLatitude());
							bundle.putInt("MercPosX", gps.getGPSPositionMerc().getX());
							bundle.putInt("MercPosY", gps.getGPSPositionMerc().getY());
							msgBack.setData(bundle);
							
				            try {
				            	rc.getMessenger().send(msgBack);
				            } 
				            catch (RemoteException e) {
				                e.printStackTrace();
				            }
				            
							rc.setInside(inside);
						}
					}
				}

	    	}
    }
    
    // Send 1 times per second 
	@Override
	public void onUpdate(NavigationInformation navigationInformation) {
	    // Throttled the same way as onGPS, with its own timestamp.
	    long currentTime = System.currentTimeMillis();
	    if( (currentTime - lastTimeOnUpdateRefreshed) >= refreshInterval) {
	    	lastTimeOnUpdateRefreshed = currentTime;
	    	
	    	Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);   	  
		    	
			Bundle bundle = new Bundle();
			bundle.putInt("EventType", EVENT_NAVIGATION_INFO);

			// Add information about the next destination and the final destination
			Station stationNextDestination = null;
			Station stationFinalDestination = null;
			
			NavigationService naviService = Kernel.getInstance().getNavigationService();
			// Any exception from these lookups is swallowed, for example when there are no target
			// stations and the index passed is -1. A station left null is reported below as an
			// empty name at position 0,0.
			try {
				stationNextDestination = naviService.getCurrentTargetStation();
				stationFinalDestination = naviService.getTargetStationAt(naviService.getNumberOfTargetStations() - 1);
			} catch (Exception e) {

			}
				
			// Next destination
			if (stationNextDestination != null) {
				bundle.putString("NextDestinationName", stationNextDestination.getName());
				bundle.putInt("NextDestinationMercPosX", stationNextDestination.getPosition().getX());
				bundle.putInt("NextDestinationMercPosY", stationNextDestination.getPosition().getY());
			} else {
				bundle.putString("NextDestinationName", "");
				bundle.putInt("NextDestinationMercPosX", 0);
				bundle.putInt("NextDestinationMercPosY", 0);
			}

			// Final destination
			if (stationFinalDestination != null) {
				bundle.putString("DestinationName", stationFinalDestination.getName());
				bundle.putInt("DestinationMercPosX", stationFinalDestination.getPosition().getX());
				bundle.putInt("DestinationMercPosY", stationFinalDestination.getPosition().getY());
			} else {
				bundle.putString("DestinationName", "");
				bundle.putInt("DestinationMercPosX", 0);
				bundle.putInt("DestinationMercPosY", 0);
			}

			// Times and distances are sent as longs, and road type and traffic delay as ints,
			// taken directly from the NavigationInformation.
			bundle.putLong("TimeToNextDestination", navigationInformation.getTimeToNextStation());
			bundle.putLong("DistToNextDestination", navigationInformation.getDistToNextStation());
			bundle.putLong("TimeToDestination", navigationInformation.getTimeToDestination());
			bundle.putLong("DistToDestination", navigationInformation.getDistToDestination());
			bundle.putInt("RoadType", navigationInformation.getRoadType());
			bundle.putInt("TrafficDelayOnRoute", navigationInformation.getTrafficDelayOnRoute(false));
			
			msgBack.setData(bundle);
			
			sendMessageToClients(EVENT_NAVIGATION_INFO, msgBack);
	    }
	}

	@Override
	public void onTruckWarnings(TruckWarnings currentSegmentWarnings, TruckWarnings nextSegmentWarnings) {
		
		
	}
	
	// Send 1 times per second 
	@Override
	public void onSpeedLimit(int speedLimitCar, int speedLimitTruck, boolean speedLimitCarIsImplicit, boolean speedLimitTruckIsImplicit,
	    int nextSpeedLimitCar, int nextSpeedLimitTruck, long distToNextSpeedLimitCar, 
		long distToNextSpeedLimitTruck, int roadTypeOfNextSpeedLimitCar, int roadTypeOfNextSpeedLimitTruck, int velocity) {

	    	// Throttled independently of the other streams. A speed-limit change arriving within
	    	// refreshInterval of the last emitted event reaches clients only with the next
	    	// callback after the interval.
	    	long currentTime = System.currentTimeMillis();
	    	if( (currentTime - lastTimeSpeedLimitsRefreshed) >= refreshInterval) {
		    	lastTimeSpeedLimitsRefreshed = currentTime;
	    	
			Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
			
			Bundle bundle = new Bundle();

			bundle.putInt("EventType", EVENT_SPEEDLIMIT);
			bundle.putInt("CurrentVelocity", velocity );
			bundle.putInt("SpeedLimitCar", speedLimitCar);
			bundle.putInt("SpeedLimitTruck", speedLimitTruck);  
			bundle.putBoolean("SpeedLimitCarIsImplicit", speedLimitCarIsImplicit);
			bundle.putBoolean("SpeedLimitTruckIsImplicit", speedLimitTruckIsImplicit);
			bundle.putInt("NextSpeedLimitCar", nextSpeedLimitCar);
			bundle.putInt("NextSpeedLimitTruck", nextSpeedLimitTruck); 
			bundle.putLong("DistToNextSpeedLimitCar", distToNextSpeedLimitCar); 
			bundle.putLong("DistToNextSpeedLimitTruck", distToNextSpeedLimitTruck); 
			bundle.putInt("RoadTypeOfNextSpeedLimitCar", roadTypeOfNextSpeedLimitCar); 
			bundle.putInt("RoadTypeOfNextSpeedLimitTruck", roadTypeOfNextSpeedLimitTruck); 

			msgBack.setData(bundle);
			
			sendMessageToClients(EVENT_SPEEDLIMIT, msgBack);
	    }	
	}

	@Override
	public void onClosedArea(boolean arg0) {
		
		
	}

	@Override
	public void onAreaAlert( int areaAlertType, String areaLayerName) {
		// Area alert, border crossing, buddy alert, destination, stop, reroute and tour events are
		// not throttled; each callback produces one message.
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putInt("EventType", EVENT_AREA_ALERT);
		bundle.putInt("AreaAlertType", areaAlertType);
		bundle.putString("AreaLayerName", areaLayerName);	
		msgBack.setData(bundle);
		
		sendMessageToClients(EVENT_AREA_ALERT, msgBack);
	}

	@Override
	public void onBorderCrossed(int countryCodeFrom, int countryCodeTo) { 
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putInt("EventType", EVENT_BORDER_CROSSED);
		bundle.putInt("CountryCodeFrom", countryCodeFrom);
		bundle.putInt("CountryCodeTo", countryCodeTo);	
		msgBack.setData(bundle);
		
		sendMessageToClients(EVENT_BORDER_CROSSED, msgBack);
	}

	@Override
	public void onManoever(ManoeverArrow nextManoeverArrow, int distToNextManoever, ManoeverArrow secondNextManoeverArrow) {
		
		
	}
	
	@Override
	public void onNavigationStopped() {
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putInt("EventType", EVENT_NAVIGATION_STOPPED);
		msgBack.setData(bundle);
		
		sendMessageToClients(EVENT_NAVIGATION_STOPPED, msgBack);
		
		// Each corridor was built from the route trace at registration time, so all corridors are
		// dropped when navigation stops. Their owners get no per-corridor notice, only
		// EVENT_NAVIGATION_STOPPED if they subscribed to it.
		if (routeCorridors.size() > 0) {
			routeCorridors.clear();
		}
	}

	@Override
	public void onVoiceManeuverHint(String arg0) {

		
	}

	@Override
	public void onTunnelEntered() {

		
	}

	@Override
	public void onTunnelLeft() {
		
		
	}

	@Override
	public void onJunctionShow(int junctionTypeValue, boolean rhs) {
		
		
	}

	@Override
	public void onJunctionHide() {
		
		
	}

	@Override
	public void onTracking(NavigationInformation navigationInformation) {

		
	}
	
	@Override
	public void onSignPost(SignPostArrow arrow, SignPostInfo info) {

		
	}
	
	@Override
	public void onDestinationReached() {
		NavigationService service = Kernel.getInstance().getNavigationService();
		
		// The reached station's index is total minus remaining minus one. For example, 5 target
		// stations with 3 remaining gives 5 - 3 - 1 = 1. The bounds check skips the notification
		// when the counts give an index outside 0 to total - 1.
		int indexOfReachedStation = service.getNumberOfTargetStations() 
				- service.getNumberOfRemainingTargetStations() - 1;
		
		if (indexOfReachedStation >= 0 && indexOfReachedStation < service.getNumberOfTargetStations()){
			// The status notification for the reached station is issued before
			// EVENT_DESTINATION_REACHED is sent.
			service.notifyTourListeners(NavigationService.CurrentTourEvents.CURRENT_TOUR_CHANGE_STATUS_OF_STATION, 
										service.getTargetStationAt(indexOfReachedStation));
		}
		
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putInt("EventType", EVENT_DESTINATION_REACHED);
		msgBack.setData(bundle);
		

		sendMessageToClients(EVENT_DESTINATION_REACHED, msgBack);
	}
	
	@Override
	public void onRadarPOI(POIWarnerInfo info, int velocity,boolean onTrafficLights) {
	}

	@Override
	public void onNavigationStarted() {

		
	}

	@Override
	public void onBuddyAlert(int alertType, int alertId) {
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putInt("EventType", EVENT_BUDDY_ALERT);
		bundle.putInt("AlertType", alertType);
		bundle.putInt("AlertID", alertId);
		msgBack.setData(bundle);
		
		sendMessageToClients(EVENT_BUDDY_ALERT, msgBack);

		
	}

	
	@Override
	public void onRerouteEventOccured(RerouteEvent e) {
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);

		Bundle bundle;
		// When a long-time operation's bundle is stored, the reroute keys are written into that
		// bundle instead of a new one.
		if (longTimeOperationBundle == null) {
			bundle = new Bundle();
		} else {
			bundle = longTimeOperationBundle;
		}

		bundle.putInt("EventType", EVENT_REROUTE);
		bundle.putInt("RerouteType", e.getType().getId());

		// TimeDiff and DistDiff are included only for these three reroute types; for the other
		// types the keys are absent.
		if (e.getType() == RerouteEvent.Type.ENQUIRE_REROUTE ||
				e.getType() == RerouteEvent.Type.AUTOMATIC_REROUTE ||
				e.getType() == RerouteEvent.Type.ENQUIRED_REROUTE_ACCEPTED) {
			bundle.putInt("TimeDiff", e.getTimeDiff());
			bundle.putInt("DistDiff", e.getDistDiff());
		}

		msgBack.setData(bundle);

		sendMessageToClients(EVENT_REROUTE, msgBack);
	}

	@Override
	public void onDeleteStation (Station station) {
		// Tour events carry the affected Station as a Parcelable under "Station", so a client
		// needs the Station class to unparcel it.
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("Station",station);
		bundle.putInt("EventType", EVENT_CURRENT_TOUR_DELETED_STATION);
		msgBack.setData(bundle);
		

		sendMessageToClients(EVENT_CURRENT_TOUR_DELETED_STATION, msgBack);
	}
	
	@Override
	public void onAddStation (Station station) {
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("Station",station);
		bundle.putInt("EventType", EVENT_CURRENT_TOUR_ADDED_STATION);
		msgBack.setData(bundle);
		
		sendMessageToClients(EVENT_CURRENT_TOUR_ADDED_STATION, msgBack);
	}
	
	@Override
	public void onInsertStation (Station station) {
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("Station",station);
		bundle.putInt("EventType", EVENT_CURRENT_TOUR_INSERTED_STATION);
		msgBack.setData(bundle);

		sendMessageToClients(EVENT_CURRENT_TOUR_INSERTED_STATION, msgBack);
	}	
	
	@Override
	public void onMoveStation (Station station) {
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("Station",station);
		bundle.putInt("EventType", EVENT_CURRENT_TOUR_MOVED_STATION);
		msgBack.setData(bundle);
		
		sendMessageToClients(EVENT_CURRENT_TOUR_MOVED_STATION, msgBack);
	}

	@Override
	public void onChangeStation (Station station) {
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("Station",station);
		bundle.putInt("EventType", EVENT_CURRENT_TOUR_CHANGED_STATION);
		msgBack.setData(bundle);
		

		sendMessageToClients(EVENT_CURRENT_TOUR_CHANGED_STATION, msgBack);
	}

	@Override
	public void onChangeStatusOfStation (Station station) {
		Message msgBack = Message.obtain(null, MSG_RI_EVENT_DATA, 0,0);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable("Station",station);
		bundle.putInt("EventType", EVENT_CURRENT_TOUR_CHANGED_STATUS_OF_STATION);
		msgBack.setData(bundle);
		

		sendMessageToClients(EVENT_CURRENT_TOUR_CHANGED_STATUS_OF_STATION, msgBack);
	}

	/**
	 * Handler of incoming messages from clients. 
	 */
	class IncomingHandler extends Handler {
	  /**
	   * Request codes that processMessage does not handle fall through to the base Handler.
	   */
	  @Override
		public void handleMessage(Message msg) {
			if (!processMessage(msg)) {
				super.handleMessage(msg);
			}
		}

		/**
		 * Checks run before dispatch. When the feature is disabled, the request is answered with
		 * RI_ERROR_RI_DISABLED and the ri_not_enabled_please_buy toast is shown. When the Kernel
		 * is not initialized, the request either fails with RI_ERROR_NOT_INITIALIZED (setting
		 * system_allow_start_over_ri false) or is answered with RI_ERROR_IS_INITIALIZING while the
		 * app starts. Only MSG_RI_DOWNLOAD_AND_START_BCR continues into the switch in that state;
		 * other requests must be resent later.
		 */
		private boolean processMessage(Message msg) {
			boolean messageHandled = true;

			if (!isEnabled()) {
				SendMessageBack(msg, RIService.RI_ERROR_RI_DISABLED, msg.what,msg.getData());
				Toast.makeText(Application.getContext(), R.string.ri_not_enabled_please_buy, Toast.LENGTH_LONG).show();
			}
			else {
				if (Kernel.getInstance().isInitialized()) {
					kernelIsInitializing = false;
				}
				else {
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Application.getContext());

					if (!settings.getBoolean("system_allow_start_over_ri" , true)) {
						SendMessageBack(msg, RIService.RI_ERROR_NOT_INITIALIZED, msg.what,msg.getData());
						return true;
					}
					
					SendMessageBack(msg, RIService.RI_ERROR_IS_INITIALIZING, msg.what, msg.getData());

					// Ensures IntroActivity is started once per startup, no matter how many
					// requests arrive before the Kernel is ready.
					if (!kernelIsInitializing) {
						kernelIsInitializing = true;
						Application.introScreenShown(true);
					
						// Suppress the navigation-resumable message while a BCR is pushed
						if (msg.what == MSG_RI_DOWNLOAD_AND_START_BCR && isBCRPushingAllowed()) {
							MainActivity.allowNavigationResumableMessage = false;
						}
						
						startIntroActivity();
					}
					 
					// A download-and-start request therefore gets two replies while the Kernel
					// starts: RI_ERROR_IS_INITIALIZING now and its real result later.
					if (msg.what != MSG_RI_DOWNLOAD_AND_START_BCR) {
						return true;
					}
				}

				switch (msg.what){	
					// The add-station reply is always RI_ERROR_NONE, because riAddStation reports
					// no failure.
					case MSG_RI_ADD_STATION: 		riAddStation(msg); 
													SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_ADD_STATION);
													break;
					case MSG_RI_DELETE_ALL_STATIONS:riDeleteAllStations(msg); break;
					case MSG_RI_SKIP_STATION: 		riSkipStation(msg); break;
					case MSG_RI_QUERY_MAP_POSITION: riQueryMapPosition(msg); break;
		
					//OutgoingMessages
					case MSG_RI_SEND_LOCATION: 		{ boolean ok = riSendLocation(msg); 
													if(ok) {
														SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_SEND_LOCATION);
													}
													else {
														SendMessageBack(msg, RI_ERROR_SEND_LOCATION_NOT_ALLOWED, MSG_RI_SEND_LOCATION);
													}
										            break;
	 				                      }
					// These two cases only switch the GPS service's location source. The choice
					// decides whether later MSG_RI_SEND_LOCATION requests are accepted.
					case MSG_RI_SET_LOCATION_FROM_RI: riSetLocationFromRI(); 
													  SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_SET_LOCATION_FROM_RI);
													  break;
					case MSG_RI_SET_LOCATION_FROM_DEVICE: riSetLocationFromDevice(); 
												      SendMessageBack(msg, RI_ERROR_NONE, MSG_RI_SET_LOCATION_FROM_DEVICE);
												      break;
					//Navigation
					case MSG_RI_START_NAVIGATION:   riStartNavigation(msg); break;		
					case MSG_RI_LOAD_BCR:			{
														boolean ok = riLoadBCR(msg);
														if(ok){
															SendMessageBack(msg,RI_ERROR_NONE,MSG_RI_LOAD_BCR);
														}
														else {
															SendMessageBack(msg,RI_ERROR_BCR,MSG_RI_LOAD_BCR);
														}
													}
													break;
					
					//Navigation
					case MSG_RI_STOP_NAVIGATION:    riStopNavigation(msg); break;			
					case MSG_RI_DOWNLOAD_BCR:		riDownloadBcr(msg); break;
					case MSG_RI_DOWNLOAD_AND_START_BCR:	riDownloadAndStartBCR(msg); break;
					case MSG_RI_GET_ROUTE_TRACE_AHEAD: 		riGetRouteTraceAhead(msg); break;
                    case MSG_RI_SET_ENSURE_NAVIGATION: 		riSetEnsureNavigation(msg); break;
                    case MSG_RI_GET_CURRENT_TOUR:   riGetCurrentTour(msg); break;
					
					case MSG_RI_QUERY_PROFILES:				riQueryProfiles(msg); break;
					case MSG_RI_GET_CURRENT_PROFILE:		riGetCurrentProfile(msg); break;
					case MSG_RI_SET_CURRENT_PROFILE:		riSetCurrentProfile(msg); break;
		
					case MSG_RI_GEOCODE:					
											riGeocode(msg); 
		 									break;
		
					case MSG_RI_INVGEOCODE: 
											riInvGeocode(msg); 
		                          			break;
		
					//Registration:
					case MSG_RI_REGISTER_EVENT_LISTENER: 	if (msg.replyTo != null) {
						                              		// When a registration request has no replyTo it is
						                              		// skipped without a reply, since there is no
						                              		// Messenger to store or answer.
						                              		riRegisterEventListener(msg);
						                              	} break;
					case MSG_RI_UNREGISTER_EVENT_LISTENER: 	if (msg.replyTo != null) {
						                              		riUnregisterEventListener(msg);
						                              	} break;
					case MSG_RI_REGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER: 	if (msg.replyTo != null) {
						                              		riRegisterRouteCorridorCrossedListener(msg);
						                              	} break;
					case MSG_RI_UNREGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER: 	if (msg.replyTo != null) {
						                              		riUnregisterRouteCorridorCrossedListener(msg);
						                              	} break;
		
					//Control
					case MSG_RI_GO_TO_MAIN: 				{
																GotoMainEnum result = riGoToMain();
																switch (result) {
																	case GOTOMAINSUCCEEDED: SendMessageBack(msg, RIService.RI_ERROR_NONE, MSG_RI_GO_TO_MAIN);
																							break;
																	case ALREADYINMAIN:		SendMessageBack(msg, RIService.RI_WARNING_ALREADY_IN_MAIN_ACTIVITY, MSG_RI_GO_TO_MAIN);
																							break;
																	default:				SendMessageBack(msg, RIService.RI_ERROR_FAILED, MSG_RI_GO_TO_MAIN);
																}
																break;
												            }
		
					case MSG_RI_BRING_NAVIGATOR_TO_FRONT:	{
	    																boolean result = riBringNavigatorToFront();
														if (result) {
																SendMessageBack(msg, RIService.RI_ERROR_NONE, MSG_RI_BRING_NAVIGATOR_TO_FRONT);
															}
															else {
																SendMessageBack(msg, RIService.RI_ERROR_FAILED, MSG_RI_BRING_NAVIGATOR_TO_FRONT);
															}
														break;
	    											}
		
					case MSG_RI_SHOW_ASSISTANT: 			{   
																riShowAssistant(msg);
												            break;
						}
					case MSG_RI_ADD_BUDDY:		riAddBuddy(msg); break;
					case MSG_RI_DELETE_BUDDY:	riDeleteBuddy(msg); break;
					case MSG_RI_POSITION_BUDDY:	riPositionBuddy(msg); break;
					case MSG_RI_ADD_BUDDY_ALERT:	riAddBuddyAlert(msg); break;
					case MSG_RI_DELETE_BUDDY_ALERT:	riDeleteBuddyAlert(msg); break;

					case MSG_RI_GET_DEVICE_ID:			riGetDeviceId(msg); break;
					case MSG_RI_GET_NAVIGATOR_VERSION:	riGetNavigatorVersion(msg); break;
					case MSG_RI_GET_INSTALLED_FEATURES: riGetInstalledFeatures(msg); break;
					case MSG_RI_GET_USER_ID:			riGetUserId(msg); break;
					case MSG_RI_GET_LANGUAGE:			riGetLanguage(msg); break;
					case MSG_RI_GET_SPEAKER:			riGetSpeaker(msg); break;
					case MSG_RI_GET_FREE_SPACE:			riGetFreeSpace(msg); break;
					case MSG_RI_CHECK_UP_TO_DATE:   riCheckUpToDate(msg); break;

					case MSG_RI_ADD_VALUE_BY_KEY:		riAddValueByKey(msg); break;
					case MSG_RI_GET_VALUE_BY_KEY:		riGetValueByKey(msg); break;
					case MSG_RI_SET_USERHINT_TTS:		riSetUserhintTTS(msg); break;
					case MSG_RI_SET_USERHINT_BIG_SIGN:	riSetUserhintBigSign(msg); break;
					case MSG_RI_SET_USERHINT_SMALL_SIGN:	riSetUserhintSmallSign(msg); break;
					case MSG_RI_SHOW_MODAL:					riShowModal(msg); break;
                    case MSG_RI_SET_WLAN_USAGE_ALLOWED:         riSetWLANUsageAllowed(msg); break;

                    case MSG_RI_SET_EXTAPP_BAR_PARAMS:          riSetExtappBarParams(msg); break;

					// Returning false hands the message to Handler.handleMessage, whose default
					// does nothing, so unknown codes get no reply.
					default: 
										            messageHandled = false;
				}
			}

			return messageHandled;
		}

		/**
		 * NEW_TASK is required because the service's context has no activity task to start the
		 * intro in; CLEAR_TOP brings an existing IntroActivity to the top instead of stacking
		 * another.
		 */
		private void startIntroActivity() {
			Intent intent = new Intent(getApplicationContext(), IntroActivity.class); 
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RIService.this.startActivity(intent);
		}

		/**
		 * Returns the route ahead as a flat double array under "Positions", with latitude before
		 * longitude for each point. For example, 3 trace points give 6 values [lat0, lon0, lat1,
		 * lon1, lat2, lon2]. This order is the reverse of the GPS event, where GeoPosX holds the
		 * longitude.
		 */
		private void riGetRouteTraceAhead(Message msg) {
			Boolean onlyToNextStation = msg.getData().getBoolean("OnlyToNextStation");
			Bundle bundle = new Bundle();

			Result<Trace> traceManager = null;
			try {
				traceManager = NavigationSDK.getRouteTraceAhead(onlyToNextStation);
			} catch (NavigationException e) {

				// Every failure path answers RI_ERROR_NO_ROUTE_FOUND. Only the log line tells
				// errors other than NoRouteFound apart.
				if (e.getError() == SDKErrorCode.NoRouteFound) {
					SendMessageBack(msg, RIService.RI_ERROR_NO_ROUTE_FOUND, MSG_RI_GET_ROUTE_TRACE_AHEAD, bundle);
				} else {
					Log.v("RI", "MSG_RI_GET_ROUTE_TRACE_AHEAD Exception occurred with code: " + e.getError().getId() );

					SendMessageBack(msg, RIService.RI_ERROR_NO_ROUTE_FOUND, MSG_RI_GET_ROUTE_TRACE_AHEAD, bundle);
				}

			}

			if(traceManager != null) {

				Trace t = traceManager.getResult();

				int count = t.getPoints().size();
				if (count==0) {
					SendMessageBack(msg, RIService.RI_ERROR_NO_ROUTE_FOUND, MSG_RI_GET_ROUTE_TRACE_AHEAD, bundle);
				} else {
					double[] positions = new double[count * 2];
					for(int c=0; c<count;c++) {
						GeoPosition geoPos = t.getPoints().get(c).toGeoPosition();

						positions[c * 2 + 0] = geoPos.getLatitudeDouble();
						positions[c * 2 + 1] = geoPos.getLongitudeDouble();
					}
					bundle.putDoubleArray("Positions", positions);
					SendMessageBack(msg, RIService.RI_ERROR_NONE, MSG_RI_GET_ROUTE_TRACE_AHEAD, bundle);
				}

				// The trace is freed after its points are copied. A failure here is ignored
				// because the reply has already been sent.
				try {
					//Non-critical in this function
					NavigationSDK.freeRouteTrace(t);
				} catch (Exception e) {}

			} else {
				SendMessageBack(msg, RIService.RI_ERROR_NO_ROUTE_FOUND, MSG_RI_GET_ROUTE_TRACE_AHEAD, bundle);
			}
		}

        /**
         * A missing "Enable" reads as false, which turns the mode off. The reply carries an empty
         * bundle.
         */
        private void riSetEnsureNavigation(Message msg) {
            Boolean ensureNavigation = msg.getData().getBoolean("Enable");

            Bundle bundle = new Bundle();

            Kernel.getInstance().getNavigationService().setEnsureNavigationMode(ensureNavigation);

            SendMessageBack(msg, RIService.RI_ERROR_NONE, MSG_RI_SET_ENSURE_NAVIGATION, bundle);
        }
		
        /**
         * Shows a modal dialog about a pushed route file, then acts on the button: positive
         * downloads the file and starts navigation, neutral only downloads, negative only answers.
         * Each answer carries the request bundle with "pressedBtn" set to 1, 2, 0, or -1 on
         * dismissal. The Looper recycles the request Message after handleMessage returns, so the
         * listeners capture the bundle and replyTo and build fresh Messages to reply through.
         */
        private void riDownloadAndStartBCR(Message message) {
			final Bundle bundle = message.getData();
			
			// Get parameters
			String title = bundle.getString("title");
			String text = bundle.getString("message");
			String positiveText = bundle.getString("positiveBtnTxt");
			String negativeText = bundle.getString("negativeBtnTxt");
			String neutralText = bundle.getString("neutralBtnTxt"); 
			
			// Not allowed by RI
			if (!isBCRPushingAllowed()){
				// The setting is checked here as well because, once the Kernel is initialized,
				// processMessage passes this request through without checking it.
				SendMessageBack(message, RIService.RI_ERROR_NOT_ALLOWED, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
				return;
			}

			// Required parameters missing?
			if(!bundle.containsKey("bcrUrl") || !bundle.containsKey("bcrFileName")) {
				// bcrUrl and bcrFileName are required. Title, message and button texts are
				// optional.
				SendMessageBack(message, RIService.RI_ERROR_INVALID_PARAMETER, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
				return;
			}
			
			final Messenger replyTo = message.replyTo;
			
			// Use the default button texts when no button text is specified
			if (positiveText == null && negativeText == null && neutralText == null) {
				// Defaults apply only when all three button texts are missing. If a client passes
				// any one of them, only the buttons it named are shown; for example, only
				// positiveBtnTxt gives a one-button dialog.
				positiveText = Application.getContext().getString(R.string.general_yes);
				negativeText = Application.getContext().getString(R.string.general_no);
				neutralText = Application.getContext().getString(R.string.general_neutral);
			}

			// Use default titel and text when parameters 'title' and 'text' are missing.
			if (title == null) {title = Application.getContext().getString(R.string.popup_app_bcr_intent_title);}
			if (text == null) {text = Application.getContext().getString(R.string.popup_app_bcr_intent_message);}

			DialogParams dlg = new DialogParams(title, text);
			
			// Called when user confirms the dialog 
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// pressedBtn is written first, so if the dismiss listener runs after this
					// click it sees that a button was pressed and sends no second reply.
					bundle.putInt("pressedBtn", 1);
					Kernel.getInstance().getUserHintHelper().setModal(null);

					String url = bundle.getString("bcrUrl");
					final String fileName = bundle.getString("bcrFileName");
				
					// Download the BCR and start navigation
					DownloadBcrTask downloadTask = new DownloadBcrTask(new DownloadBcrTask.OnFinished() {
						public void onFinished(Boolean result) {
							Message msg = Message.obtain();
							msg.replyTo = replyTo;
							if (!result){
								SendMessageBack(msg, RIService.RI_ERROR_FAILED, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
								return;
							}

							// The current targets are replaced by the downloaded file's stations
							// before the busy check. A request refused with
							// RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS has therefore already
							// changed the tour.
							Kernel.getInstance().getNavigationService().clearTargetStations();
							Kernel.getInstance().getNavigationService().addBCRStations(fileName, false);
										
							if(isLongTimeOperationInProgress()) {
								SendMessageBack(msg, RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
								return;
							}
									
							// From here the flow matches riStartNavigation. The start position
							// comes from PosX and PosY in the request bundle (0,0 by default), and
							// calcRouteObserver sends the final reply with what set to
							// MSG_RI_START_NAVIGATION.
							Kernel.getInstance().getNavigationService().registerProcessObserver(calcRouteObserver);
									
							Station start = new Station();
							Position pos = readPosition(bundle, 0, 0);
							start.setPosition(pos);			
							Kernel.getInstance().getNavigationService().setStartStation(start);
							
							boolean rc =  Kernel.getInstance().RequestAction(StateID.StateRIStartNavigation, RIService.this,"startNavigation");
							if(!rc) {
								SendMessageBack(msg, RI_ERROR_OPERATION_NOT_ALLOWED, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
							}
							else {
								setLongTimeOperationSender(replyTo, bundle);		
								setLongTimeOperationInProgress(true);
							}	
						}
					});

					downloadTask.execute(url, fileName);
				}
			};
			

			DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Message.obtain();
					msg.replyTo = replyTo;
					
					bundle.putInt("pressedBtn", 0);
					SendMessageBack(msg, RIService.RI_ERROR_NONE, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
					Kernel.getInstance().getUserHintHelper().setModal(null);
				}
			};
			
			// Triggered when the neutral action on dialog was clicked
			DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Message.obtain();
					msg.replyTo = replyTo;
						
					bundle.putInt("pressedBtn", 2);
					Kernel.getInstance().getUserHintHelper().setModal(null);
					
					// The neutral path only downloads. The tour is left untouched, and the reply
					// carries the download result.
					String url = bundle.getString("bcrUrl");
					String fileName = bundle.getString("bcrFileName");
					
					// Download the BCR and do not start navigation
					DownloadBcrTask downloadTask = new DownloadBcrTask(new DownloadBcrTask.OnFinished() {
						public void onFinished(Boolean result) {
							Message msg = Message.obtain();
							msg.replyTo = replyTo;
							if (!result){
								SendMessageBack(msg, RIService.RI_ERROR_FAILED, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
							}
							else {
								SendMessageBack(msg, RIService.RI_ERROR_NONE, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);
							}
						}
					});
					
					downloadTask.execute(url, fileName);
				}
			};
			
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Check if there was already a button pressed
					if (!bundle.containsKey("pressedBtn")) {
						// Dismissal reports -1 only when no button listener has already written
						// pressedBtn, which keeps the client from getting a second answer.
						Message msg = Message.obtain();
						msg.replyTo = replyTo;
						
						// Inform user that the dialog was dismissed without any button pressed
						bundle.putInt("pressedBtn", -1);
						SendMessageBack(msg, RIService.RI_ERROR_DIALOG_DISMISSED, MSG_RI_DOWNLOAD_AND_START_BCR, bundle);	
					}				
				}
			};
			// A button is added only for a non-null text, so the dialog gets exactly the buttons
			// whose texts are set at this point.
			if (positiveText != null) {
				dlg.setPositiveBtn(positiveText, positiveListener);
			}
			if (negativeText != null) {
				dlg.setNegativeBtn(negativeText, negativeListener);
			}
			if (neutralText != null) {
				dlg.setNeutralBtn(neutralText, neutralListener);
			}
			dlg.setOnDismissListener(dismissListener);
			Kernel.getInstance().getUserHintHelper().setModal(dlg);
		}
		
		/**
		 * Uses the keys URL and FileName, not the bcrUrl and bcrFileName of the download-and-start
		 * request. The file is downloaded but not loaded. The answer comes from the task's
		 * callback after this handler has returned.
		 */
		private void riDownloadBcr(Message message) {
			final Bundle bundle = message.getData();
			String url = bundle.getString("URL");
			String fileName = bundle.getString("FileName");
			final Messenger replyTo = message.replyTo;
			
			// download BCR
			DownloadBcrTask downloadTask = new DownloadBcrTask(new DownloadBcrTask.OnFinished() {
				public void onFinished(Boolean result) {
					Message msg = Message.obtain();
					msg.replyTo = replyTo;
					if (!result){
						SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_DOWNLOAD_BCR, bundle);
					}
					else {
						SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_DOWNLOAD_BCR, bundle);
					}
				}
			});
			
			downloadTask.execute(url, fileName);
		}
		
		@SuppressLint("DefaultLocale")
        private void riSetUserhintSmallSign(Message msg) {
			Bundle bundle = msg.getData();
			String text = bundle.getString("Text");
			int duration = bundle.getInt("Duration");
			
			// The small sign is refused with RI_ERROR_OPERATION_NOT_ALLOWED while the navigation
			// service is in tracking mode. The big sign below has no such check.
			if (Kernel.getInstance().getNavigationService().isTrackingMode() == false) {
				Kernel.getInstance().getUserHintHelper().showUserHintSmallSign(text, duration);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SET_USERHINT_SMALL_SIGN, bundle);
			}
			else {
				SendMessageBack(msg, RIService.RI_ERROR_OPERATION_NOT_ALLOWED, RIService.MSG_RI_SET_USERHINT_SMALL_SIGN, bundle);
			}
		}
		
		@SuppressLint("DefaultLocale")
        private void riSetUserhintBigSign(Message msg) {
			Bundle bundle = msg.getData();
			String text = bundle.getString("Text");
			String icon = bundle.getString("Icon");
			// Missing ints read as 0 for the duration and both colours.
			int duration = bundle.getInt("Duration");
			int colorSign = bundle.getInt("ColorSign");
			int colorText = bundle.getInt("ColorText");
			
			Kernel.getInstance().getUserHintHelper().showUserHintBigSign(text, duration, icon, colorSign, colorText);
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SET_USERHINT_BIG_SIGN, bundle);
		}
		
		@SuppressLint("DefaultLocale")
        private void riSetUserhintTTS(Message msg) {
			Bundle bundle = msg.getData();
			String text = bundle.getString("Text");
			
			// Creates the engine when none exists and otherwise re-initializes the existing one.
			// The second null check catches an initEngine call that left no engine.
			if (Kernel.getInstance().getTTSEngineManager().getEngine() == null) {
				Kernel.getInstance().getTTSEngineManager().initEngine(getApplicationContext());	
			}
			else {
				Kernel.getInstance().getTTSEngine().init(getApplicationContext(), Kernel.getInstance().getTTSEngineManager());
			}

			if(Kernel.getInstance().getTTSEngineManager().getEngine() == null) {
				SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_SET_USERHINT_TTS, bundle);
			}
			else {
				// stopSpeaking runs before speak, so current speech ends before the hint starts.
				Kernel.getInstance().getTTSEngine().stopSpeaking();
				Kernel.getInstance().getTTSEngine().speak(text);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SET_USERHINT_TTS, bundle);
			}
		}
		
		/**
		 * Generic modal dialog with the same reply scheme as riDownloadAndStartBCR, but the key is
		 * "Button" (1 positive, 0 negative, 2 neutral, -1 dismissed) and there are no default
		 * texts. A request without button texts gets a dialog with no buttons set.
		 */
		private void riShowModal(Message msg) {
			final Bundle bundle = msg.getData();
			String title = bundle.getString("Title");
			String text = bundle.getString("Message");
			String positiveText = bundle.getString("PositiveText");
			String negativeText = bundle.getString("NegativeText");
			String neutralText = bundle.getString("NeutralText");
			final Messenger replyTo = msg.replyTo;
			
			DialogParams dlg = new DialogParams(title, text);
			
			DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Message.obtain();
					msg.replyTo = replyTo;
					bundle.putInt("Button", 1);
					SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SHOW_MODAL, bundle);
					Kernel.getInstance().getUserHintHelper().setModal(null);
				}
			};
			
			DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Message.obtain();
					msg.replyTo = replyTo;
					bundle.putInt("Button", 0);
					SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SHOW_MODAL, bundle);
					Kernel.getInstance().getUserHintHelper().setModal(null);
				}
			};
			
			DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message msg = Message.obtain();
					msg.replyTo = replyTo;
					bundle.putInt("Button", 2);
					SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SHOW_MODAL, bundle);
					Kernel.getInstance().getUserHintHelper().setModal(null);
				}
			};
			
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!bundle.containsKey("Button")) {
						Message msg = Message.obtain();
						msg.replyTo = replyTo;
						
						// Inform user that the dialog was dismissed without any button pressed
						bundle.putInt("Button", -1);
						SendMessageBack(msg, RIService.RI_ERROR_DIALOG_DISMISSED, RIService.MSG_RI_SHOW_MODAL, bundle);	
					}				
				}
			};
			
			if (positiveText != null) {
				dlg.setPositiveBtn(positiveText, positiveListener);
			}
			if (negativeText != null) {
				dlg.setNegativeBtn(negativeText, negativeListener);
			}
			if (neutralText != null) {
				dlg.setNeutralBtn(neutralText, neutralListener);
			}
			dlg.setOnDismissListener(dismissListener);
			Kernel.getInstance().getUserHintHelper().setModal(dlg);
		}
		
		/**
		 * Replies RI_ERROR_NONE right after requesting the stop, without waiting for navigation to
		 * end.
		 */
		private void riStopNavigation(Message msg) {
			Kernel.getInstance().getNavigationService().stopNavigation();	 //ACHTUNG: Ist nicht procObs sondern kommt noch als Event
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_STOP_NAVIGATION);
		}
	
        /**
         * A client is added on its first registration. Any non-zero EventType is accepted and
         * echoed back. A missing key reads as 0 and is refused with
         * RI_ERROR_UNSUPPORTED_EVENT_TYPE. Registering the same type twice is left to
         * ClientInfo.addEvent.
         */
        private void riRegisterEventListener(Message msg){
	    	ClientInfo info = GetClientInfoFromMessenger(msg.replyTo);
	    	if (info == null) {
	    		info = new ClientInfo(msg.replyTo);
	    		clients.add(info);
	    	}
	    	
			int type = msg.getData().getInt("EventType");
			if(type != 0) {
				info.addEvent(type);
				
				Bundle bundle = new Bundle();
				bundle.putInt("EventType", type);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_REGISTER_EVENT_LISTENER, bundle);
			}
			else {
				SendMessageBack(msg, RIService.RI_ERROR_UNSUPPORTED_EVENT_TYPE, RIService.MSG_RI_REGISTER_EVENT_LISTENER);
			}
		}
		
		/**
		 * When a client's last event type is removed, its ClientInfo is dropped so later
		 * broadcasts skip it. A client that was never registered gets no reply.
		 */
		private void riUnregisterEventListener(Message msg){
	    	ClientInfo info = GetClientInfoFromMessenger(msg.replyTo);

	    	if (info != null) {
				int type = msg.getData().getInt("EventType");
				if(type != 0) {
					info.removeEvent(type);
					if (!info.hasEventsRegistered()) {
						clients.remove(info);
					}
					
					Bundle bundle = new Bundle();
					bundle.putInt("EventType", type);
					SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_UNREGISTER_EVENT_LISTENER, bundle);
				}
				else {
					SendMessageBack(msg, RIService.RI_ERROR_UNSUPPORTED_EVENT_TYPE, RIService.MSG_RI_UNREGISTER_EVENT_LISTENER);
				}
	    	}
		}	
		/**
		 * Builds a corridor around the remaining route, from getRouteTraceAhead(false), with the
		 * given Extent; 0 or a missing key becomes 1000. Failing to get a trace answers
		 * RI_ERROR_NOT_ALLOWED and an empty trace answers RI_ERROR_NO_RESULT_FOUND. On success the
		 * reply returns the CorridorId used for unregistering, and crossing messages then reach
		 * this client whatever its event registrations.
		 */
		private void riRegisterRouteCorridorCrossedListener(Message msg){
	    	ClientInfo info = GetClientInfoFromMessenger(msg.replyTo);
	    	if (info == null) {
	    		info = new ClientInfo(msg.replyTo);
	    		clients.add(info);
	    	}
	    	
			int extent = msg.getData().getInt("Extent");
			if (extent == 0) {
				extent = 1000;
			}
			
			Result<Trace> traceManager = null;
			
			try {
				traceManager = NavigationSDK.getRouteTraceAhead(false);
			} catch (Exception e) {
				SendMessageBack(msg, RIService.RI_ERROR_NOT_ALLOWED, RIService.MSG_RI_REGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER);
				return;
			}

		    Trace t = traceManager.getResult();
			int count = t.getPoints().size();
			if (count == 0) {
				SendMessageBack(msg, RIService.RI_ERROR_NO_RESULT_FOUND, RIService.MSG_RI_REGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER);
			} else {
				int corridorId = RouteCorridor.getNextId();
				RouteCorridor routeCorridor = new RouteCorridor(t, extent, info.getMessenger());
				RIService.this.routeCorridors.append(corridorId, routeCorridor);
				
				Bundle bundle = new Bundle();
				bundle.putInt("CorridorId", corridorId);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_REGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER, bundle);
			}
		}
		
		/**
		 * Removes the corridor with the given id if it exists. The caller must be a known client,
		 * but the corridor need not be one it registered. An unknown caller gets no reply.
		 */
		private void riUnregisterRouteCorridorCrossedListener(Message msg){
	    	ClientInfo info = GetClientInfoFromMessenger(msg.replyTo);

	    	if (info != null) {
				int corridorId = msg.getData().getInt("CorridorId");
				if(routeCorridors.get(corridorId) != null) {
					routeCorridors.remove(corridorId);
					SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_UNREGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER);
				}
				else {
					SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_UNREGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER);
				}
	    	}
		}
		
		/**
		 * Skipping needs at least two remaining targets, so with one remaining the request fails
		 * with RI_ERROR_NO_RESULT_FOUND. After skipping, navigation restarts without the route
		 * overview.
		 */
		private void riSkipStation(Message msg) {
			if(Kernel.getInstance().getNavigationService().getNumberOfRemainingTargetStations() < 2) {
				SendMessageBack(msg, RIService.RI_ERROR_NO_RESULT_FOUND, RIService.MSG_RI_SKIP_STATION);
			}
			else {
				Kernel.getInstance().getNavigationService().skipCurrentTargetStation();
				StartNavigationHelper.startNavigationWithoutRouteOverview(RIService.this);
				
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SKIP_STATION);
			}
		}
	
		/**
		 * Only MainActivity, RouteOverviewActivity and LocationOnMapActivity provide a MapView
		 * here. Any other foreground activity, or none, yields RI_ERROR_NO_RESULT_FOUND with an
		 * empty bundle.
		 */
		private void riQueryMapPosition(Message msg){
		    Boolean ok = false;
		    Bundle bundle = new Bundle();
       	
		    Activity currentActivity = Kernel.getInstance().getCurrentActivity();
		    
		    if (currentActivity != null) {			
			    MapView mv = null;
			    
			    if (currentActivity instanceof MainActivity) {
			    	mv = ((MainActivity) currentActivity).getMapView();
			    }
			    else if (currentActivity instanceof RouteOverviewActivity) {
			    	mv = ((RouteOverviewActivity) currentActivity).getMapView();	
			    }
			    else if (currentActivity instanceof LocationOnMapActivity) {
			    	mv = ((LocationOnMapActivity) currentActivity).getMapView();
			    }
		       	
	    		if (mv != null) {
	    			bundle.putInt("PositionMercX", mv.getCenter().getX());
	    			bundle.putInt("PositionMercY", mv.getCenter().getY());
	    			bundle.putInt("Scale", mv.getScale());
	    			bundle.putInt("Orientation", mv.getOrientation());  
	    			ok = true;
	    		}
	    	}
	    	
	    	if (ok) {
		    	SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_QUERY_MAP_POSITION, bundle);
	    	}
	    	else {
	    		SendMessageBack(msg, RIService.RI_ERROR_NO_RESULT_FOUND, RIService.MSG_RI_QUERY_MAP_POSITION, bundle);
	    	}
	    			       	
	    	return;		
		}
		
		/**
		 * Starts an asynchronous search and returns at once; geoCodeObserver sends the reply. Map
		 * updates stay paused until then. A geocode, inverse geocode or route start sent while
		 * this runs is refused.
		 */
		private void riGeocode(Message msg) {
			if(isLongTimeOperationInProgress()) {
				SendMessageBack(msg, RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, MSG_RI_GEOCODE);
				return;
			}
			
			GeoCodeModel geoCodeModel = Kernel.getInstance().getGeoCodeModel();
			
			Bundle bundle = msg.getData();
			String cc = bundle.getString("CC"); //Geocode Mod - ISO or PTV 
			String postcode = bundle.getString("PostCode");
			String townName = bundle.getString("TownName");
			String streetName = bundle.getString("StreetName");
			String hnr = bundle.getString("HNr");
			boolean usePTVIsoCode = bundle.getBoolean("UsePTVIsoCode", false);
			
			MapView.denyUpdates();
			geoCodeModel.search(cc, usePTVIsoCode, postcode, townName, streetName, hnr, geoCodeObserver);
			
			setLongTimeOperationSender(msg.replyTo, bundle);
			setLongTimeOperationInProgress(true);
		}
		
		private void riInvGeocode(Message msg) {
			if(isLongTimeOperationInProgress()) {
				SendMessageBack(msg, RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, MSG_RI_INVGEOCODE);
				return;
			}
			
			InverseGeoCodeModel inverseGeoCodeModel = Kernel.getInstance().getInverseGeoCodeModel();
			
			Bundle bundle = msg.getData();
			int x = bundle.getInt("MercPosX");
			int y = bundle.getInt("MercPosY");
			double geoDezX = bundle.getDouble("GeoDezPosX");
			double geoDezY = bundle.getDouble("GeoDezPosY");
			
			Position position;
			// A non-zero MercPosX or MercPosY wins. Only when both are 0 are GeoDezPosX and
			// GeoDezPosY used; for example, Merc values 0,0 with GeoDez 8.4 and 49.0 give
			// Position.fromGeoDez(8.4, 49.0).
			if (x == 0 && y == 0) {
				position = Position.fromGeoDez(geoDezX, geoDezY);
			}
			else {
				position = new Position(x, y);
			}
			
			MapView.denyUpdates();

			inverseGeoCodeModel.search(position, inverseGeoCodeObserver);
			
			setLongTimeOperationSender(msg.replyTo, bundle);
			setLongTimeOperationInProgress(true);
			
		}
		
		/**
		 * readProfiles runs before getAvailableProfiles, as in riSetCurrentProfile, so the list is
		 * read afresh for each request.
		 */
		private void riQueryProfiles(Message msg) {
			Bundle bundle = new Bundle();
			
			Kernel.getInstance().getProfileManager().readProfiles();
			bundle.putStringArray("Profiles", Kernel.getInstance().getProfileManager().getAvailableProfiles());
			
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_QUERY_PROFILES, bundle);
		}
		
		private void riGetCurrentProfile(Message msg) {
			Bundle bundle = new Bundle();
			
			bundle.putString("Profile", Kernel.getInstance().getProfileManager().getCurrentProfile());
	
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_CURRENT_PROFILE, bundle);	
		}
		/**
		 * A missing Profile answers RI_ERROR_INVALID_PARAMETER. Names are compared
		 * case-insensitively, but activateProfile receives the client's spelling; for example,
		 * "truck" matches an available "Truck" and activates "truck".
		 */
		@SuppressLint("DefaultLocale")
        private void riSetCurrentProfile (Message msg) {
			Bundle bundle = msg.getData();
			
			String profile = bundle.getString("Profile");
			if (profile == null) {
				SendMessageBack(msg, RIService.RI_ERROR_INVALID_PARAMETER, RIService.MSG_RI_SET_CURRENT_PROFILE, bundle);
			}
			else {
				Kernel.getInstance().getProfileManager().readProfiles();
				String[] profiles = Kernel.getInstance().getProfileManager().getAvailableProfiles();
				
				boolean found = false;
				for (String profileName : profiles) {
					// toLowerCase without a Locale is what the DefaultLocale suppression covers,
					// so the comparison follows the device's default locale.
					if (profileName.toLowerCase().equals(profile.toLowerCase())) {
						found = true;
						break;
					}
				}
				
				if (found) {
					Kernel.getInstance().getProfileManager().activateProfile(profile);
					SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SET_CURRENT_PROFILE, bundle);
				}
				else {
					SendMessageBack(msg, RIService.RI_ERROR_NO_SUCH_PROFILE, RIService.MSG_RI_SET_CURRENT_PROFILE, bundle);
				}
			}
		}
		
		/**
		 * Stores all five bundle values as one KeyValue; missing ints become 0 and missing strings
		 * null. Always answers RI_ERROR_NONE with the request bundle.
		 */
		private void riAddValueByKey(Message msg) {
			Bundle bundle = msg.getData();
			
			KeyValue keyValue = new KeyValue();
			String key = bundle.getString("Key");
			String value = bundle.getString("Value");
			int type = bundle.getInt("Type");
			int duration = bundle.getInt("Duration");
			int priority = bundle.getInt("Priority");
			
			keyValue.setKey(key);
			keyValue.setValue(value);
			keyValue.setValueType(type);
			keyValue.setDuration(duration);
			keyValue.setPriority(priority);
			
			Kernel.getInstance().getUserDataAccess().addValueByKey(keyValue);
			
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_ADD_VALUE_BY_KEY, bundle);	
		}
		
		/**
		 * A returned entry whose key is empty is treated as not found and answered with
		 * RI_ERROR_NO_SUCH_KEY, yet the bundle still holds that entry's fields.
		 */
		private void riGetValueByKey(Message msg) {
			Bundle bundle = new Bundle();
			final String key = msg.getData().getString("Key");
			final int priority = msg.getData().getInt("Priority");
			Boolean keyFound = true;
			
			KeyValue keyValue = Kernel.getInstance().getUserDataAccess().getValueByKey(key, priority);
			if (keyValue.getKey().isEmpty()){
				keyFound = false;
			}
			bundle.putString("Key", keyValue.getKey());
			bundle.putString("Value", keyValue.getValue());
			bundle.putInt("Type", keyValue.getValueType());
			bundle.putInt("Duration", keyValue.getDuration());
			bundle.putInt("Priority", keyValue.getPriority());
			
			if (true == keyFound){
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_VALUE_BY_KEY, bundle);	
			}
			else{
				SendMessageBack(msg, RIService.RI_ERROR_NO_SUCH_KEY, RIService.MSG_RI_GET_VALUE_BY_KEY, bundle);	
			}
		}
		
		/**
		 * Appends one target station. The position rule is the same as in riInvGeocode, and Image
		 * is set only when that key is present.
		 */
		private void riAddStation(Message msg) {
			Bundle bundle = msg.getData();
			Station dest = new Station();
			
			dest.setName(bundle.getString("Name"));
			
			int x = bundle.getInt("MercPosX");
			int y = bundle.getInt("MercPosY");
			double geoDezX = bundle.getDouble("GeoDezPosX");
			double geoDezY = bundle.getDouble("GeoDezPosY");
			
			Position pos;
			if (x == 0 && y == 0) {
				pos = Position.fromGeoDez(geoDezX, geoDezY);
			}
			else {
				pos = new Position(x, y);
			}
			dest.setPosition(pos);
			
			if(bundle.containsKey("Image")) {
				dest.setImage(bundle.getString("Image"));
			}
			
			Kernel.getInstance().getNavigationService().addTargetStation(dest);
		}
		
		/**
		 * The state switch runs first; if it is refused, the request fails with
		 * RI_ERROR_NOT_IN_THIS_ACTIVITY. Stations are cleared only while the navigation service is
		 * in tracking mode; otherwise the answer is RI_ERROR_NOT_DURING_NAVIGATION.
		 */
		private void riDeleteAllStations(Message msg) {
		    final boolean inTrackingMode = Kernel.getInstance().getNavigationService().isTrackingMode();
		    boolean stateChangeOk = Kernel.getInstance().getStateController().switchState(StateID.StateRIDeleteAllStations);
		    if(!stateChangeOk) {
				SendMessageBack(msg, RIService.RI_ERROR_NOT_IN_THIS_ACTIVITY, RIService.MSG_RI_DELETE_ALL_STATIONS);
		    }
		    else if (!inTrackingMode) {
				SendMessageBack(msg, RIService.RI_ERROR_NOT_DURING_NAVIGATION, RIService.MSG_RI_DELETE_ALL_STATIONS);
		    }
		    else {
		    	Kernel.getInstance().getNavigationService().clearTargetStations();
		    	Kernel.getInstance().getNavigationService().removeStationImages();
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_DELETE_ALL_STATIONS);
		    }
		}
		
		/**
		 * Clears the targets before loading, so a file that fails to load leaves the tour empty
		 * and the caller gets RI_ERROR_BCR.
		 */
		private boolean riLoadBCR(Message msg) {
			String bcrFileName = msg.getData().getString("FileName");
			Kernel.getInstance().getNavigationService().clearTargetStations();
			boolean ok = Kernel.getInstance().getNavigationService().addBCRStations(bcrFileName, false);
			return ok;
		}
		
		
		/**
		 * Registers calcRouteObserver, sets the start station from PosX and PosY, then asks the
		 * Kernel to run startNavigation under StateRIStartNavigation. If the Kernel accepts, the
		 * request becomes the pending long-time operation and calcRouteObserver replies later. If
		 * it refuses, RI_ERROR_OPERATION_NOT_ALLOWED is sent at once.
		 */
		private void riStartNavigation(Message msg) {			
			if(isLongTimeOperationInProgress()) {
				SendMessageBack(msg, RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, MSG_RI_START_NAVIGATION);
				return;
			}
			
			Kernel.getInstance().getNavigationService().registerProcessObserver(calcRouteObserver);
			
			Station start = new Station();
			Bundle bundle = msg.getData();
			Position pos = readPosition(bundle, 0, 0);
			start.setPosition(pos);			
			Kernel.getInstance().getNavigationService().setStartStation(start);
			
			boolean rc =  Kernel.getInstance().RequestAction(StateID.StateRIStartNavigation, RIService.this,"startNavigation");
			if(!rc) {
				SendMessageBack(msg, RI_ERROR_OPERATION_NOT_ALLOWED, MSG_RI_START_NAVIGATION);
			}
			else {
				setLongTimeOperationSender(msg.replyTo, bundle);		
				setLongTimeOperationInProgress(true);
			}	
		}
		
		/**
		 * Parses the PosX and PosY strings as integers first, and as decimal GeoDez values when
		 * that fails; both must be non-empty. For example, "1200" and "3400" give Position(1200,
		 * 3400); "8.5" and "49.1" give Position.fromGeoDez(8.5, 49.1); "abc" keeps the default.
		 */
		private Position readPosition(Bundle msgbundle, int defaultX, int defaultY) {
			Position pos = new Position(defaultX, defaultY);
			
			String posX, posY;
			posX = msgbundle.getString("PosX");
			posY = msgbundle.getString("PosY");
			
			if (posX != null && posY != null && !posX.isEmpty() && !posY.isEmpty()) {
				try {
					// If one value is an integer and the other is not, the integer attempt fails
					// as a whole and both are parsed again as doubles, so the two kinds are never
					// mixed.
					int y = Integer.parseInt(posY);
					int x = Integer.parseInt(posX);
					pos.setX(x);
					pos.setY(y);
				}
				catch (NumberFormatException e) {
					// Try parsing as GeoDez.
					try {
						double dx = Double.parseDouble(posX);
						double dy = Double.parseDouble(posY);
						pos = Position.fromGeoDez(dx, dy);
					}
					catch (NumberFormatException e2) {
						// Position keeps the default in case the parse fails
					}
				}
			}
				
			return pos;
		}
		
		private void riSetLocationFromRI() {
			Kernel.getInstance().getGPSService().setLocationFromRI(true);
		}	
		
		private void riSetLocationFromDevice() {
			Kernel.getInstance().getGPSService().setLocationFromRI(false);
		}	
		
		/**
		 * Forwards a location only when the GPS service takes locations from RI (set by
		 * MSG_RI_SET_LOCATION_FROM_RI) and the navigation loop and its GPS listener exist.
		 * Otherwise it returns false, which is answered as RI_ERROR_SEND_LOCATION_NOT_ALLOWED.
		 */
		private boolean riSendLocation(Message msg) {
			if(!Kernel.getInstance().getGPSService().useLocationFromRI()) {
				return false;
			}
			else if (Kernel.getInstance().getNavigationLoop()!=null && Kernel.getInstance().getNavigationLoop().getGpsListener()!=null) {
				Bundle msgbundle = msg.getData();
				
				double longitude = msgbundle.getDouble("Longitude");
				double latitude = msgbundle.getDouble("Latitude");
				float bearing = msgbundle.getFloat("Bearing");
				double altitude = msgbundle.getDouble("Altitude");
				float speed = msgbundle.getFloat("Speed");
				long time = msgbundle.getLong("Time");
				

				Location location = new Location(PROVIDER_NAME);
				location.setLongitude(longitude);
				location.setLatitude(latitude);
				location.setBearing(bearing);
				location.setAltitude(altitude);
				// The accuracy and the satellite count in the extras are fixed values, not taken
				// from the request. Missing doubles, floats and the time read as 0.
				location.setAccuracy(12);
				location.setSpeed(speed);
				location.setTime(time);
				location.setProvider(PROVIDER_NAME);

				Bundle noSatBundle = new Bundle();
				noSatBundle.putInt("satellites",9);
				location.setExtras(noSatBundle);

				Kernel.getInstance().getNavigationLoop().getGpsListener().sendMockLocation(location);
				
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * Accepts a fixed set of assistant names. Each name except None needs a particular POI
		 * layer, or for EVInfo an EV profile, and TruckParking needs only one of its two layers.
		 * An accepted name is stored in active_splitscreen_assistant, and any other name fails
		 * with RI_ERROR_FAILED. The return value is always true and the caller ignores it.
		 */
		private boolean riShowAssistant(Message msg) {
			String value = msg.getData().getString("Assistant");
			
			if (value.equals("ChargingPoints")) {
				if (!Kernel.getInstance().doesPoiLayerExist("Ladestationen")) {
					SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			}

			else if (value.equals("EVInfo")) {
				if (!Kernel.getInstance().getProfileManager().isEVProfileAvailable()) {
					SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			}

			else if (value.equals("None")) {
			}

			else if (value.equals("Petrol")) {
				if (!Kernel.getInstance().doesPoiLayerExist("Tankstellen")) {
					SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			}

			else if (value.equals("PetrolFiltered")) {
				if (!Kernel.getInstance().doesPoiLayerExist("TankstellenIncs")) {
					SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			}

			else if (value.equals("PTA")) {
				if (!Kernel.getInstance().doesPoiLayerExist("rm_vrn")) {
					SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			}
			
			else if (value.equals("TruckParking")) {
				if (!Kernel.getInstance().doesPoiLayerExist("tpe") && !Kernel.getInstance().doesPoiLayerExist("Industriegebiete")) {
					SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_SHOW_ASSISTANT);
					return true;
				}
			}
			
			else {
				SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_SHOW_ASSISTANT);
				return true;
			}
			
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			edit.putString("active_splitscreen_assistant", value);
			edit.commit();
			
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SHOW_ASSISTANT);
			return true;
		}
		
		/**
		 * A current activity implementing OnMenuClosed is asked to close its menu, which counts as
		 * success. MainActivity reports ALREADYINMAIN. Anything else, including no activity,
		 * fails, since instanceof is false for null.
		 */
		private GotoMainEnum riGoToMain() {
			Activity activity = Kernel.getInstance().getCurrentActivity();
			GotoMainEnum gme;
			
			if (activity instanceof MainActivity) {
				gme = GotoMainEnum.ALREADYINMAIN;
			}
			else if (activity instanceof OnMenuClosed) {
				((OnMenuClosed) activity).onMenuCloseButtonClicked();
				gme = GotoMainEnum.GOTOMAINSUCCEEDED;
			}
			else {
				gme = GotoMainEnum.GOTOMAINFAILED;
			}
			
			return gme;
		}
		
		/**
		 * Reports success as soon as startActivity has been called. NEW_TASK is needed because the
		 * caller is a Service context.
		 */
		private boolean riBringNavigatorToFront() {
			Intent intent = new Intent(RIService.this, BringNavigatorToFrontActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(intent);
		    return true;
		}

		/**
		 * The buddy requests pass bundle values directly to NavigationSDK. Only
		 * NavigationRuntimeException is mapped to RI_ERROR_FAILED.
		 */
		private void riDeleteBuddyAlert(Message msg) {
			try {
				Bundle msgbundle = msg.getData();
				int buddyId = msgbundle.getInt("BuddyId");
				int buddyAlertId = msgbundle.getInt("BuddyAlertId");
				NavigationSDK.deleteBuddyAlert(buddyId, buddyAlertId);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_DELETE_BUDDY_ALERT);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_DELETE_BUDDY_ALERT);
			}
		}

		private void riAddBuddyAlert(Message msg) {
			try {
				Bundle bundle = new Bundle();
				Bundle msgbundle = msg.getData();
				int buddyId = msgbundle.getInt("BuddyId");
				int radius = msgbundle.getInt("Radius");
				int alertTyp = msgbundle.getInt("AlertTyp");
				int buddyAlertId;
				
				// AlertTyp 0 selects BuddyAlertType.In. Any other value, including 1, selects Out.
				if (alertTyp == 0) {
					buddyAlertId = NavigationSDK.addBuddyAlert(buddyId, radius, BuddyAlertType.In);
				}
				else {
					buddyAlertId = NavigationSDK.addBuddyAlert(buddyId, radius, BuddyAlertType.Out);
				}
				
				bundle.putInt("BuddyAlertId", buddyAlertId);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_ADD_BUDDY_ALERT, bundle);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_ADD_BUDDY_ALERT);
			}
		}
		
		private void riPositionBuddy(Message msg) {
			try {
				Bundle msgbundle = msg.getData();
				int buddyId = msgbundle.getInt("BuddyId");
				// The buddy position goes through readPosition, so PosX and PosY must be strings;
				// a missing or unparsable position places the buddy at 0,0.
				Position pos = readPosition(msgbundle, 0, 0);
				NavigationSDK.positionBuddy(buddyId, pos);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_POSITION_BUDDY);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_POSITION_BUDDY);
			}
		}

		private void riDeleteBuddy(Message msg) {
			try {
				int buddyId = msg.getData().getInt("BuddyId");
				NavigationSDK.deleteBuddy(buddyId);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_DELETE_BUDDY);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_DELETE_BUDDY);
			}
		}

		private void riAddBuddy(Message msg) {
			try {
				Bundle bundle = new Bundle();
				Bundle msgbundle = msg.getData();
				String bitmap = msgbundle.getString("Bitmap");
				String name = msgbundle.getString("Name");
				// Later delete, position and alert requests must pass the id returned by
				// createBuddy as BuddyId.
				int buddyId = NavigationSDK.createBuddy(bitmap, name);
				bundle.putInt("BuddyId", buddyId);
				SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_ADD_BUDDY, bundle);
			} catch (NavigationRuntimeException e) {
				SendMessageBack(msg, RIService.RI_ERROR_FAILED, RIService.MSG_RI_ADD_BUDDY);
			}
		}
		
		private void riGetDeviceId(Message msg) {
			Bundle bundle = new Bundle();
			bundle.putString("DeviceId", Utils.getDeviceId());
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_DEVICE_ID, bundle);
		}
		
		private void riGetNavigatorVersion(Message msg) {
			Bundle bundle = new Bundle();
			// The version comes from the system_version setting, and is an empty string if that
			// setting was never written.
			bundle.putString("Version", PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString("system_version", ""));
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_NAVIGATOR_VERSION, bundle);
		}
		
		private void riGetUserId(Message msg) {
			Bundle bundle = new Bundle();
			// UserId is the current account's name, or an empty string when there is no account.
			String accountName = "";
			Account account = Account.getCurrent();
			if (account != null){
				accountName = account.getName();
			}
			bundle.putString("UserId", accountName);
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_USER_ID, bundle);	
		}
		
		
		private void riCheckUpToDate(Message msg) {
		}
		
		/**
		 * Free bytes equal available blocks times block size, computed as long; for example,
		 * 250,000 blocks of 4,096 bytes give 1,024,000,000.
		 */
		private void riGetFreeSpace(Message msg) {
			StatFs stat = new StatFs(Kernel.getInstance().getSdCardPath());
			long availableBlocks = stat.getAvailableBlocks();
			long blockSize = stat.getBlockSize();

			long freeSpace = availableBlocks * blockSize;
			
			Bundle bundle = new Bundle();
			bundle.putLong("FreeSpace", freeSpace);
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_FREE_SPACE, bundle);
		}	
		
		private void riGetSpeaker(Message msg) {
			// Both values default to "Android-default" when the speaker settings are absent.
			String name = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString("system_speaker_name", "Android-default");
			String isoCode = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString("system_speaker_isocode", "Android-default");
			Bundle bundle = new Bundle();
			bundle.putString("SpeakerName", name);
			bundle.putString("SpeakerIsoCode", isoCode);
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_SPEAKER, bundle);
		}
		
		
		private void riGetLanguage(Message msg) {
			// Falls back to the app's default-locale string resource when system_locale is unset.
			String localeString = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString(
					"system_locale", Application.getContext().getString(R.string.dlg_settings_locale_default));
					
			Bundle bundle = new Bundle();
			bundle.putString("Language", localeString);
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_LANGUAGE, bundle);
		}	
		
		/**
		 * Builds a FeatureListModel for the current account and device language over a fixed list
		 * of feature types, lets it compute installation states, and reports each installed
		 * feature as "id;id;name;description". Semicolons inside the name and description become
		 * colons so the four fields split cleanly; for example, id 42 with name "A;B" and
		 * description "x" gives "42;42;A:B;x".
		 */
		private void riGetInstalledFeatures(Message msg) {
			new FeatureDBAccess();

			List<Feature> featureList = new ArrayList<Feature>();
			
			List<Feature.Type> featureTypes = new ArrayList<Feature.Type>();
			featureTypes.add(Feature.Type.Application);
			featureTypes.add(Feature.Type.Map);
			featureTypes.add(Feature.Type.POI);
			featureTypes.add(Feature.Type.POIWarner);
			featureTypes.add(Feature.Type.SpeakerTTS);
			featureTypes.add(Feature.Type.SpeakerOGG);
			featureTypes.add(Feature.Type.Traffic);
			featureTypes.add(Feature.Type.Undefined);
			
			Account acc = Account.getCurrent();
			Context context = Application.getContext();
			String lang = context.getResources().getConfiguration().locale.getLanguage();
			final FeatureListModel model =  new FeatureListModel(context, acc, lang, featureTypes);
		
			model.setStateOfFeatureVersions(null, model, featureList,null );
			
			ArrayList<String> featureStringList = new ArrayList<String>();
			
			for(Feature feature : model.getFeatures()) {
				if (feature.getStatus()==Feature.Status.Installed) {
					String name = feature.getName();
					String description = feature.getDescription();
						
					// A feature without a name gets the preinstalled-feature string with its first
					// character upper-cased, for example "abc" becomes "Abc".
					if (name == null || name.isEmpty()) {
						name = Application.getContext().getResources().getString(R.string.dlg_download_preinstalled_feature);
						name = Character.toUpperCase(name.charAt(0)) + name.substring(1);						
					}
					
					if (description == null || description.isEmpty()) {
						description = Application.getContext().getResources().getString(R.string.dlg_download_no_description);
					}
						
					String featureString = 
						""+
						feature.getFeatureId()+";"+
						feature.getFeatureId()+";"+
						name.replace(';', ':')+";"+
						description.replace(';', ':');
					
					featureStringList.add(featureString);
				}
			}
			
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("Features", featureStringList);
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_GET_INSTALLED_FEATURES, bundle);
		}	

        /**
         * Applies the AllowWLAN flag, which is false when absent, and echoes the request data
         * back.
         */
        public void riSetWLANUsageAllowed(Message msg){
			boolean allowWLANByRI = msg.getData().getBoolean("AllowWLAN");
			Application.setWLANAllowedByRI(allowWLANByRI);
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SET_WLAN_USAGE_ALLOWED, msg.getData());
        }

        /**
         * Each of the four settings is committed separately. Missing keys store empty names and
         * sizes of 0.
         */
        public void riSetExtappBarParams(Message msg){
			Bundle msgbundle = msg.getData();

			String packageName = msgbundle.getString("PackageName", "");
			String className = msgbundle.getString("ClassName", "");
			int height = msgbundle.getInt("Height", 0);
			int width = msgbundle.getInt("Width", 0);

			PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit().putInt("extappbar_height", height).commit();
			PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit().putInt("extappbar_width", width).commit();
			PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit().putString("extappbar_packagename", packageName).commit();
			PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit().putString("extappbar_classname", className).commit();
			SendMessageBack(msg, RIService.RI_ERROR_NONE, RIService.MSG_RI_SET_EXTAPP_BAR_PARAMS, msg.getData());
        }

        /**
         * Reports every tour station with its time to target computed by the navigation service.
         * Each index i is passed the same base, the current time to the next station, or 0 when
         * there is no navigation information. An empty tour gives a reply without TourStations.
         */
        public void riGetCurrentTour(Message msg){
            Bundle bundle = new Bundle();

            SeginTour tour = Kernel.getInstance().getNavigationService().getTour();

            NavigationInformation navInfo = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation();
            NavigationService service = Kernel.getInstance().getNavigationService();
            if (tour.count() > 0){
                Parcelable pArray [] = new Parcelable[tour.count()];
                int currentTimeToStation = 0;
                for (int i=0; i<tour.count();i++){
                    Station temp = tour.getStation(i);
                    if(navInfo != null) {
                        currentTimeToStation = (int)navInfo.getTimeToNextStation();
                    }
                    temp.setTimeToTarget(service.getTotalDurationToTargetWithoutSkippedOrVisited(currentTimeToStation, i));
                    pArray[i] = temp;
                }
              bundle.putParcelableArray("TourStations", pArray);
            }
            SendMessageBack(msg, RIService.RI_ERROR_NONE, MSG_RI_GET_CURRENT_TOUR, bundle);
        }
	}
	
	/**
	 * Sends message to all (event)clients registered for the given type.
	 * 
	 * @param msg The message to send.
	 */
	public void sendMessageToClients(int eventTypeFilter, Message msg) {
		// Sends the same Message object to each client subscribed to eventTypeFilter. Null entries
		// and clients without a Messenger are skipped, and a client whose send fails only logs a
		// stack trace and stays in the list.
		Iterator<ClientInfo> iter = clients.iterator();
		while (iter.hasNext()) {
			ClientInfo info = iter.next();
			if (info != null && info.isEventRegistered(eventTypeFilter)) {
				try {
					if (info.getMessenger() != null) {
						info.getMessenger().send(msg);
					}
				}
				catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public String getName() {
		return "RIService";
	}
	
}
