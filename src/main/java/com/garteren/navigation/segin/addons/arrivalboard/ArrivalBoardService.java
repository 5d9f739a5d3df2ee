/*
 * Wraps a native arrival board service behind a long pointer, and forwards station locations,
 * profile name, break values and the enabled flag to ArrivalBoardServiceJNI. chooseArrivalBoard
 * reads the "arrivalservice_notification" preference. Only NOTIFICATION_On starts a model search
 * at the station's position. Any other value calls onPreviousDestinationSelected at once. When the
 * search completes, the callback picks a location and then opens a dialog or keeps the previous
 * destination.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.Station;

public class ArrivalBoardService {

	private transient long jniCPtr;

	public ArrivalBoardService(long cPtr) {
		jniCPtr = cPtr;
	}

	public static long getCPtr(ArrivalBoardService obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	public final static String NOTIFICATION_On = "ArrivalBoard_Notification_On";
	public final static String NOTIFICATION_AUTO = "ArrivalBoard_Notification_Auto";
	public final static String NOTIFICATION_Off = "ArrivalBoard_Notification_Off";

	/**
	 * These are the callbacks chooseArrivalBoard reports through. onFinishedSearch always comes
	 * first once a search ends.
	 */
	public static interface OnArrivalBoardSelection
	{
		public abstract void onFinishedSearch();
		public abstract void onArrivalBoardSelected(Location location);
		public abstract void onPreviousDestinationSelected();
		public abstract void onFailure();
	}

	public void chooseArrivalBoard(final Activity activity, final Station stat, final OnArrivalBoardSelection onArrivalBoardSelection)
	{
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		// If the preference is not set, the default is Off, which keeps the previous destination.
		String notification = sharedPreferences.getString("arrivalservice_notification", NOTIFICATION_Off); 
		
		if(notification.equals(NOTIFICATION_On))
		{
			final ArrivalBoardModel model = Kernel.getInstance().getArrivalBoardModel();
			model.search(stat.getPosition(), 
					new ProcessObserver()
			{
				@Override
				public void onFinished(ErrorCode errorCode, int id) {
					onArrivalBoardSelection.onFinishedSearch();
					
					Location loc = null;
					
					// An empty station location id skips the scan, which leaves loc null.
					if(!stat.getLocationId().isEmpty()) {
						for (int i = 0; i < model.count(); ++i) {
							Location theLoc = model.getResult(i);
							
							if(theLoc.getLocationId().equals(stat.getLocationId())) {
								loc = theLoc;
								// If the station has a stored location whose location id matches,
								// that stored one replaces the search result.
								Location setLoc = getLocation(stat.getId());
								
								if(setLoc != null && setLoc.getLocationId().equals(loc.getLocationId())) {
									loc = setLoc;
								}
								
								// The scan stops at the first result whose location id matches.
								break;
							}
						}
					}
	
					if(loc != null) {
						/*
						 * there is a loc for the destination of the route
						 */
						CustomDataDialog dlg = new CustomDataDialog(activity, loc, onArrivalBoardSelection);
						dlg.show();
					}
					else {
						/*
						 * no loc for the destination found: keep the destination if there are no results, otherwise open arrivalboard search
						 */
						if(model.count() < 1) {
							onArrivalBoardSelection.onPreviousDestinationSelected();
						}
						else {
							SearchArrivalBoardsDialog dialog = new SearchArrivalBoardsDialog(activity, model, onArrivalBoardSelection);
							dialog.show();
						}
					}
				}
			}
			);
		
		} else {
			onArrivalBoardSelection.onPreviousDestinationSelected();
		}
	}
	
	public void addLocationForStation(long stationId, Location location) {
		ArrivalBoardServiceJNI.addLocationForStation(jniCPtr, stationId, Location.getCPtr(location));
	}

	/**
	 * The wrapper is built with false, unlike ArrivalBoardModel.getResult, which passes true.
	 */
	public Location getLocation(long stationId) { // null if no location for given id
		long cPtr = ArrivalBoardServiceJNI.getLocation(jniCPtr, stationId);
		if(cPtr == 0) return null;
		return new Location(cPtr, false);
	}

	public String getProfileName() {
		return ArrivalBoardServiceJNI.getProfileName(jniCPtr);
	}

	public long getTimeToNextBreak() {
		return ArrivalBoardServiceJNI.getTimeToNextBreak(jniCPtr);
	}

	public long getBreakTime() {
		return ArrivalBoardServiceJNI.getBreakTime(jniCPtr);
	}

	public void setProfileName(String profile) {
		ArrivalBoardServiceJNI.setProfileName(jniCPtr, profile);
	}

	public void setTimeToNextBreak(long ms) {
		ArrivalBoardServiceJNI.setTimeToNextBreak(jniCPtr, ms);
	}

	public void setBreakTime(long ms) {
		ArrivalBoardServiceJNI.setBreakTime(jniCPtr, ms);
	}
	
	public boolean isEnabled() {
		return ArrivalBoardServiceJNI.isEnabled(jniCPtr);
	}
}
