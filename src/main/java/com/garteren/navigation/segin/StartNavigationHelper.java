package com.garteren.navigation.segin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardService;
import com.garteren.navigation.segin.addons.arrivalboard.Location;

public class StartNavigationHelper {
	
	private static boolean isOnline(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Searches an arrivalboard for the destination, then starts navigation.
	 * 
	 * @param destination - the current target
	 * @param context - the calling activity
	 */
	public static void startNavigationWithArrivalBoardSearch(Station destination, final Activity context) {
		startNavigationWithArrivalBoardSearch(destination, context, -1);
	}
	
	/**
	 * Searches an arrivalboard for the destination, then starts navigation.
	 * 
	 * @param destination - the current target
	 * @param context - the calling activity
	 */
	public static void startNavigationWithArrivalBoardSearch(Station destination, final Activity context, final int restoreMapId) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String notification = sp.getString("arrivalservice_notification", "ArrivalBoard_Notification_Off");
		
		ArrivalBoardService arrivalLib = Kernel.getInstance().getArrivalBoardService();
		if (arrivalLib.isEnabled() && !notification.equals("ArrivalBoard_Notification_Off") && isOnline(context)) {
			final ProgressDialog dlg;
			dlg = ProgressDialog.show(context,
					context.getString(R.string.dlg_settings_arrivalboard_search_progress_title),
					context.getString(R.string.dlg_settings_arrivalboard_search_progress_msg), true);
			dlg.setCancelable(false);
			arrivalLib.chooseArrivalBoard(context, destination, new ArrivalBoardService.OnArrivalBoardSelection() {
				public void onArrivalBoardSelected(Location board) {
					startNavigation(board, context, restoreMapId);
				}
				public void onPreviousDestinationSelected() {
					startNavigation(destination, context, restoreMapId);
				}
				public void onFailure() {
				}
				public void onFinishedSearch() {
					if (dlg.isShowing()) {
						dlg.dismiss();
					}
				}
			});
		} else {
			startNavigation(destination, context, restoreMapId);
		}
	}
	
	/**
	 * Searches an arrivalboard for the first destination of the current tour, then starts navigation.
	 * Replaces first destination by arrivalboard location, shows the RouteInfoView.
	 * @param context the calling activity
	 */
	public static void startNavigationTourWithArrivalBoardSearch(final Activity context) {
		startNavigationTourWithArrivalBoardSearch(context, true);
	}
	
	/**
	 * Searches an arrivalboard for the first destination of the current tour, then starts navigation.
	 * Replaces first destination by arrivalboard location, shows the RouteInfoView.
	 * @param context the calling activity
	 * @param showRouteOverview Show a route overview before navigation
	 */
	public static void startNavigationTourWithArrivalBoardSearch(final Activity context, final boolean showRouteOverview) {
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String notification = sp.getString("arrivalservice_notification", "ArrivalBoard_Notification_Off");
		
		ArrivalBoardService arrivalLib = Kernel.getInstance().getArrivalBoardService();
		if (arrivalLib.isEnabled() && !notification.equals("ArrivalBoard_Notification_Off") && isOnline(context)) {
			final Station destination = Kernel.getInstance().getNavigationService().getTour().remainingTargetAt(0);
			final ProgressDialog dlg;
			dlg = ProgressDialog.show(context,
					context.getString(R.string.dlg_settings_arrivalboard_search_progress_title),
					context.getString(R.string.dlg_settings_arrivalboard_search_progress_msg), true);
			dlg.setCancelable(false);
			arrivalLib.chooseArrivalBoard(context, destination, new ArrivalBoardService.OnArrivalBoardSelection() {
				public void onArrivalBoardSelected(Location board) {
					startTourNavigation(board, context, showRouteOverview);
				}
				public void onPreviousDestinationSelected() {
					startNavigation(context, showRouteOverview);
				}
				public void onFailure() {
				}
				public void onFinishedSearch() {
					if (dlg.isShowing()) {
						dlg.dismiss();
					}
				}
			});
		} else {
			startNavigation(context, showRouteOverview);
		}
	}

	/**
	 * Replaces first target station of the Kernels current tour by the given location and starts navigation.
	 * @param location - the arrivalboard
	 * @param context - the calling activity
	 * @param showRouteOverview 
	 */
	private static void startTourNavigation(Location location, Activity context, boolean showRouteOverview) {
		Kernel.getInstance().getArrivalBoardService().addLocationForStation(Kernel.getInstance().getNavigationService().getCurrentTargetStation().getId(),
				location);
		Station dest = Kernel.getInstance().getNavigationService().getTour().remainingTargetAt(0);
		dest.setLocationId(location.getLocationId());
		dest.setName(location.getName());
		if(showRouteOverview){
			Kernel.getInstance().RequestAction(StateID.StateMapView, context, "startNavigation");
		}
		else {
			Kernel.getInstance().RequestAction(StateID.StateMapView, context, "startNavigationNoOverview");
		}
	}
	
	public static void startNavigation(Location destination, Context context){
		startNavigation(destination, context, -1);
	}
	
	public static void startNavigation(Context context){
		startNavigation(context, true);
	}
	
	/**
	 * Starts navigating to kernel's current tour
	 * @param context the calling activity
	 * @param showRouteOverview Show route overview before navigation
	 */
	public static void startNavigation(Context context, final boolean showRouteOverview){
		if(showRouteOverview) {
			Kernel.getInstance().RequestAction(StateID.StateMapView, context, "startNavigation");
		} else {
			Kernel.getInstance().RequestAction(StateID.StateMapView, context, "startNavigationNoOverview");
		}
	}
	
	/**
	 * Starts navigating to kernel's current tour without showing a route overview
	 * @param context the calling activity
	 */
	public static void startNavigationWithoutRouteOverview(Context context){
		startNavigation(context, false);
	}

	public static void startNavigation(Location destination, Context context, int restoreMapId){
		Station start = new Station();
		Kernel.getInstance().getNavigationService().setStartStation(start);
		Kernel.getInstance().getNavigationService().clearTargetStations();
		Kernel.getInstance().getNavigationService().addTargetStation(destination.toStation());
		Kernel.getInstance().getArrivalBoardService().addLocationForStation(Kernel.getInstance().getNavigationService().getCurrentTargetStation().getId(),
				destination);
		if (restoreMapId > 0) {
			Kernel.getInstance().getMapService().restoreMap(restoreMapId);
		}
		Kernel.getInstance().RequestAction(StateID.StateMapView, context, "startNavigation");
	}
	
	public static void startNavigation(Station destination, Context context){
		startNavigation(destination, context, -1);
	}

	/**
	 * Starts navigation
	 * 
	 * @param destination - the target
	 * @param context - the calling context
	 * @param restoreMapId - restores the map with given Id if > 0
	 */
	public static void startNavigation(Station destination, Context context, int restoreMapId){
		Station start = new Station();
		Kernel.getInstance().getNavigationService().setStartStation(start);
		Kernel.getInstance().getNavigationService().clearTargetStations();
		Kernel.getInstance().getNavigationService().addTargetStation(destination);
		if (restoreMapId > 0) {
			Kernel.getInstance().getMapService().restoreMap(restoreMapId);
		}
		Kernel.getInstance().RequestAction(StateID.StateMapView, context, "startNavigation");
	}

}
