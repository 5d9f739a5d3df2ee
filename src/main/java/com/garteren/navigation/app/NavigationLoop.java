/*
 * Runs an Android service that keeps a periodic kernel update loop going and, while a route is
 * being followed, shows a foreground notification with the destination, remaining time, distance
 * and arrival time. Intents with the actions "start", "stop" and "stop_navigation" drive it, and
 * "start" has to come first because it initializes the GPS listener and registers the service for
 * navigation callbacks. Application foreground changes restart the loop, or stop it in tracking
 * mode unless the keep-running preference is set. The running flag is shared by start, stop and
 * the self-reposting runnable, which ends its chain at the next tick once the flag is cleared.
 */
package com.garteren.navigation.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.garteren.navigation.ApplicationForegroundListener;
import com.garteren.navigation.app.activity.BringNavigatorToFrontActivity;
import com.garteren.navigation.app.controls.NavigationControl;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.sdk.TruckWarnings;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.RerouteEvent;
import com.garteren.navigation.segin.SignPostArrow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class provides the navigation loop.
 */
public class NavigationLoop extends Service implements NavigationListener,
		ApplicationForegroundListener.ForegroundStatusChanged {
	/**
	 * Registers for foreground changes right at construction and draws a unique id from the shared
	 * NavigationControl.lastId counter; onDestroy removes the registration.
	 */
	public NavigationLoop() {
		super();
		Application.getInstance().getForegroundListener().addListener(this);
		generateId();
	}
	/**
	 * Milliseconds between loop ticks; postDelayed uses it as the delay for every tick, including
	 * the first one.
	 */
	public final static long TIMER_DELAY_MAX = 200;
	/**
	 * A fixed id makes startForeground and the later notify calls in onUpdate replace one
	 * notification instead of stacking several.
	 */
	private final static int NOTIFICATION_ID = 12345;
	
	/**
	 * This field is true only while the navigation loop is running.
	 */
	private AtomicBoolean running = new AtomicBoolean(false);

	/**
	 * A single builder is reused by every createNotification call, so each call overwrites the
	 * title, the text and the action list set by the previous one.
	 */
	private NotificationCompat.Builder builder = null;
	private AddressItem destination;
	
	/**
	 * Creates the notification builder.
	 */
	{
		builder = new NotificationCompat.Builder(this);
	}
	
	/**
	 * Starts the periodic display update mechanism. This command is ignored if
	 * the display update mechanism is already running.
	 */
	public void startNotification() {
		// The guard stops a second runnable chain and a second GPS start when the loop is already
		// running.
		if ( !running.get() ) {
			running.set(true);
			scheduleNotification(TIMER_DELAY_MAX);
			gpsListener.start();
		}
	}
	
	/**
	 * Each run triggers a kernel update and posts itself again after TIMER_DELAY_MAX, so calling
	 * this directly while a chain is running starts a second, parallel chain.
	 */
	public void scheduleNotification(final long timerDelay) {
		Kernel.getInstance().getMessageHandler()
		.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The flag is read at run time, so a tick that was already posted when
						// stopNotification cleared it does nothing and the chain ends.
						if ( running.get() ) {
							Kernel.getInstance().update();
							
							scheduleNotification(TIMER_DELAY_MAX);
						}
					}
				}, timerDelay);
	}
	
	/**
	 * Stops the periodic display update mechanism.
	 */
	public void stopNotification() {
		// Besides ending the loop and GPS, stopping also removes the foreground notification.
		if ( running.get() ) {
			running.set(false);
			stopForeground(true);
			gpsListener.stop();
		}
	}

	private GPSLocationListener gpsListener = new GPSLocationListener();
	
	public GPSLocationListener getGpsListener() {
		return gpsListener;
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

	@Override
	public void onApplicationComesToForeground() {
		// start NavigationLoop if already initialized.
		if (Kernel.getInstance().isInitialized()) {
			startNotification();
		}
	}
	
	@Override
	public void onApplicationGoesToBackground() {
		NavigationService ns = Kernel.getInstance().getNavigationService();
		// The loop only stops when no route is being followed (tracking mode) and the user has not
		// chosen to keep running in the background; during guidance it keeps going.
		if (ns.isTrackingMode() && !keepGPSAlive()) {
			stopNotification();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// An intent without an action falls through to the default handling and changes
			// nothing.
			if (action == null) {
				return super.onStartCommand(intent, flags, startId);
			}
			if (action.equals("start")) {
				// The GPS service is handed over before startNotification so that
				// gpsListener.start has something to start.
				gpsListener.initialize(Kernel.getInstance().getGPSService());
				startNotification();
				Kernel.getInstance().getGuidanceInfoService().addNavigationListener(this);
			} else if (action.equals("stop")) {
				stopNotification();
			} else if (action.equals("stop_navigation")) {
				// This action comes from the notification's stop button: it ends guidance and
				// removes the notification, halts the loop only when the app is in the background
				// with keep-running off, and closes system dialogs so the notification shade
				// collapses.
				Kernel.getInstance().getNavigationService().stopNavigation();
				stopForeground(true);
				boolean isInForeground = Application.getInstance().getForegroundListener().isInForeground();
				if (!isInForeground && !keepGPSAlive())
					stopNotification();
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * The loop is stopped before the listeners are removed so no further tick runs against this
	 * service.
	 */
	public void onDestroy() {
		super.onDestroy();
		stopNotification();
		Kernel.getInstance().getGuidanceInfoService().removeNavigationListener(this);
		Application.getInstance().getForegroundListener().removeListener(this);
	}
	
	public class LocalBinder extends Binder {
		public NavigationLoop getServiceInstance() {
			return NavigationLoop.this;
		}
	}
	
	@Override
	public void onNavigationStarted() {
		NavigationService ns = Kernel.getInstance().getNavigationService();
		// The destination is kept so onUpdate can reuse its formatted address in every refresh.
		destination = new AddressItem(ns.getCurrentTargetStation());
		
		// No notification appears in route selection mode; otherwise route 0 supplies arrival
		// time, duration and length, or the current time with zero time and distance when it has
		// no information.
		if (!ns.isRouteSelectionMode()) {
			RouteInformation ri = ns.getRouteInformation(0);
			if(ri != null) {
				startForeground(NOTIFICATION_ID, createNotification(destination.getFormattedAddress(), 
						ri.getEstimatedTimeOfArrival(), ri.getDuration(), ri.getLength()));
			} else {
				startForeground(NOTIFICATION_ID, createNotification(destination.getFormattedAddress(), 
						new Date(), 0, 0));
			}
		}
	}

	@Override
	public void onNavigationStopped() {
		stopForeground(true);
	}

	@Override
	public void onUpdate(NavigationInformation info) {
		// Reposting under NOTIFICATION_ID replaces the content of the foreground notification with
		// the latest arrival time, time to go and distance.
		NotificationManager notMan = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notMan.notify(NOTIFICATION_ID, createNotification(destination.getFormattedAddress(), 
				info.getEstimatedTimeOfArrival(), info.getTimeToDestination(), info.getDistToDestination()));
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private Notification createNotification(String destination, Date eta, long ete, long distance) {
		// The stop button sends this service an intent with action "stop_navigation", which
		// onStartCommand handles.
		Intent intent = new Intent(this, NavigationLoop.class);
		intent.setAction("stop_navigation");
		PendingIntent stopPendingIntent = PendingIntent.getService(this, 5446657, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Intent i = new Intent(this, BringNavigatorToFrontActivity.class);
		// Tapping the notification opens BringNavigatorToFrontActivity; FLAG_UPDATE_CURRENT makes
		// an existing matching pending intent take the new intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(Kernel.getInstance().getCurrentActivity(), 134456, i, PendingIntent.FLAG_UPDATE_CURRENT);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		
		// The text fills the notification_navigation_infos template with the formatted duration,
		// the localized distance and the arrival time as HH:mm.
		builder.setContentIntent(contentIntent)
			.setContentTitle(destination)
			.setContentText(String.format(getString(R.string.notification_navigation_infos), formatTimeSpan(ete), NavigationSDK.getLocalizedDistanceString(distance, true, false, ""), format.format(eta)))
			.setAutoCancel(true)
			.setPriority(Notification.PRIORITY_MAX)
			.setSmallIcon(R.drawable.notification_icon);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The action list is cleared first because the builder is reused; without it every
			// update would add another stop button.
			builder.mActions.clear();
			builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.menu_main_stopNavigation), stopPendingIntent);
		}
			return builder.build();
	}
	
	/**
	 * Under one day the result is hours and leftover minutes, e.g. 5400 s gives daysLong 0, hours
	 * 1, min 90 − 60 = 30; from one day up it is fractional days, e.g. 129600 s gives 1.5.
	 */
	String formatTimeSpan(long seconds) {
		double days = seconds / 86400.0;
		long daysLong = TimeUnit.SECONDS.toDays(seconds);
		long hours = TimeUnit.SECONDS.toHours(seconds) - (daysLong * 24);
		long min  = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60);
		if(daysLong >= 1)
			return String.format(getString(R.string.notification_navigation_infos_unit_days), days);
		else
			return String.format(getString(R.string.notification_navigation_infos_unit_min), hours, min);
	}

	/**
	 * Takes the current value of the shared static counter and advances it, so each instance built
	 * this way gets its own number.
	 */
	private void generateId() {
		id = NavigationControl.lastId;
		NavigationControl.lastId++;
	}

	/**
	 * Any stored value other than "NoGPS" means keep running in the background; a missing
	 * preference counts as "NoGPS".
	 */
	boolean keepGPSAlive() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		return !settings.getString("system_keep_running_in_background", "NoGPS").equals("NoGPS");
	}
	
	/**
	 * The remaining navigation callbacks are left empty; the notification only reacts to start,
	 * stop and update events.
	 */
	@Override
	public void onSpeedLimit(int speedMPSCar, int speedMPSTruck,
			boolean carSpeedLimitIsValid, boolean truckSpeedLimitIsValid,
			int nextSpeedMPSCar, int nextSpeedMPSTruck, long distToNextCar,
			long distToNextTruck, int roadTypeOfNextSpeedLimitCar,
			int roadTypeOfNextSpeedLimitTruck, int velocity) { }

	@Override
	public void onTruckWarnings(TruckWarnings warningsCurrentSegment,
			TruckWarnings warningsNextSegment) { }

	@Override
	public void onAreaAlert(int areaAlert, String areaLayerId) { }

	@Override
	public void onBorderCrossed(int fromCountryCode, int toCountryCode) { }

	@Override
	public void onClosedArea(boolean closedAreaFound) { }

	@Override
	public void onManoever(ManoeverArrow manoever, int distTo,
			ManoeverArrow followingManoever) { }

	@Override
	public void onVoiceManeuverHint(String voiceManueverHint) { }

	@Override
	public void onTunnelEntered() { }

	@Override
	public void onTunnelLeft() { }

	@Override
	public void onJunctionShow(int drivingOrientation, boolean drivingOutwards) { }

	@Override
	public void onJunctionHide() { }

	@Override
	public void onTracking(NavigationInformation navInfo) { }

	@Override
	public void onSignPost(SignPostArrow arrow, SignPostInfo spInfo) { }

	@Override
	public void onDestinationReached() { }

	@Override
	public void onRadarPOI(POIWarnerInfo radarPOIInfo, int dist, boolean isDistCalculated) { }

	@Override
	public void onBuddyAlert(int eventId, int wiId) { }

	@Override
	public String getName() { return "NavigationLoop"; }

	/**
	 * Set once by generateId during construction.
	 */
	private long id;
	public long getId() { return id; }

	@Override
	public void onRerouteEventOccured(RerouteEvent e) { }
}
