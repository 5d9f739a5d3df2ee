package com.garteren.navigation.segin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.sdk.RouteInformation;

import java.util.HashSet;
import java.util.Set;

public class NavigationService {
	private long jniCPtr;

	public NavigationService(long jniCPtr) {
		this.jniCPtr = jniCPtr;
	}

	public static long getCPtr(NavigationService obj) {
		// A null station maps to 0, the handle native calls receive for "no object".
		return (obj == null) ? 0 : obj.jniCPtr;
	}
	
	public void calculateRoute() {
		NavigationServiceJNI.calculateRoute(jniCPtr);
	}
	
	public void addTargetStation(Station destination) {
		NavigationServiceJNI.addTargetStation(jniCPtr, Station.getCPtr(destination));
	}
	
	public void insertBeforeCurrentTarget(Station destination) {
		NavigationServiceJNI.insertBeforeCurrentTarget(jniCPtr, Station.getCPtr(destination));
	}
	
	public boolean addBCRStations(String dir, boolean send_instant) {
		return NavigationServiceJNI.addBCRStations(jniCPtr, dir, send_instant);
	}
	
	public boolean removeAllBCRStations() {
		return NavigationServiceJNI.removeAllBCRStations(jniCPtr);
	}

	public void setEnsureNavigationMode(boolean enable) {
		Context context = Application.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putBoolean("ensure_navigation", enable);
        // commit() writes synchronously; its success flag is ignored.
        editor.commit();
	}
	
	public boolean isEnsureNavigationEnabled() {
		Context context = Application.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // False until setEnsureNavigationMode has stored a value.
        return preferences.getBoolean("ensure_navigation", false);
	}
	
	public Station getCurrentTargetStation() {
		long cPtr = NavigationServiceJNI.getCurrentTargetStation(jniCPtr);
		// A 0 handle from native means no current target, returned as null.
		Station result = (cPtr == 0) ? null : new Station(cPtr, true); 
		return result;
	}
	
	public Station getTargetStationAt(int pos) {
		long cPtr = NavigationServiceJNI.getTargetStationAt(jniCPtr, pos);
		Station result = (cPtr == 0) ? null : new Station(cPtr, true); 
		return result;
	}
	
	public void hilightTargetStationAt(int pos, int status) {
		 NavigationServiceJNI.hilightTargetStationAt(jniCPtr, pos, status);
	}
	
	public Station getRemainingTargetAt(int pos) {
		long cPtr = NavigationServiceJNI.getRemainingTargetAt(jniCPtr, pos);
		Station result = (cPtr == 0) ? null : new Station(cPtr, true); 
		return result;
	}
	
	public Station getStartStation() {
		long cPtr = NavigationServiceJNI.getStartStation(jniCPtr);
		Station result = (cPtr == 0) ? null : new Station(cPtr, true); 
		return result;
	}
	
	public void setStartStation(Station start) {
		NavigationServiceJNI.setStartStation(jniCPtr, Station.getCPtr(start));
	}
	
	public void clearTargetStations() {
		NavigationServiceJNI.clearTargetStations(jniCPtr);
	}
	
	public boolean isTrackingMode() {
		return NavigationServiceJNI.isTrackingMode(jniCPtr);
	}
	
	public void stopNavigation() {
		NavigationServiceJNI.stopNavigation(jniCPtr);
	}

	/**
	 * Stops the current tour.
	 */
	public void stopTour() {
		NavigationServiceJNI.stopTour(jniCPtr);
	}
	
	/**
	 * Registers process observer.
	 * @param observer Observer
	 */
	public void registerProcessObserver( ProcessObserver observer ) {
		NavigationServiceJNI.registerProcessObserver( jniCPtr , ProcessObserver.getCPtr( observer ) );
	}
	
	/**
	 * Unregisters process observer.
	 * @param observer Observer
	 */
	public void unregisterProcessObserver( ProcessObserver observer ) {
		NavigationServiceJNI.unregisterProcessObserver( jniCPtr , ProcessObserver.getCPtr( observer ) );
	}
	public void skipCurrentTargetStation(){
		//store position of station in tour to be skipped
		int posOfstation2beSkiped = getNumberOfTargetStations() - getNumberOfRemainingTargetStations();
		// The position must be taken before skipping, since skipping changes the remaining count.
		// With 5 targets and 3 remaining, the station at position 2 is skipped.
		NavigationServiceJNI.skipCurrentTargetStation(jniCPtr);
		// When nothing remains, the position equals the target count, so no listener is notified.
		if ((posOfstation2beSkiped >= 0) && (posOfstation2beSkiped < getNumberOfTargetStations() )) {
			notifyTourListeners(CurrentTourEvents.CURRENT_TOUR_CHANGE_STATUS_OF_STATION, getTargetStationAt(posOfstation2beSkiped ) );
		}
	}
	public boolean allDestinationsReached(){
		return NavigationServiceJNI.allDestinationsReached(jniCPtr);
	}
	
	public RouteInformation getRouteInformation(int id) {
		long cPtr = 0;
		// Any exception from the native lookup is reported as null, the same as a 0 handle.
		try {
			cPtr = NavigationServiceJNI.getRouteInformation(jniCPtr, id);
		} catch (Exception ex) {
			return null;
		}
		RouteInformation result = (cPtr == 0) ? null : new RouteInformation(cPtr, true); 
		return result;
	}
	
	public RouteInformation getAlternativeRouteInformation(int id, int altId) {
        long cPtr = NavigationServiceJNI.getAlternativeRouteInformation(jniCPtr, id, altId);
        RouteInformation result = (cPtr == 0) ? null : new RouteInformation(cPtr, true); 
        return result;
	}
	
	public int getAlternativeRouteCount() {
        return NavigationServiceJNI.getAlternativeRouteCount(jniCPtr);
	}
	
	public int getAlternativeRouteActive() {
        return NavigationServiceJNI.getAlternativeRouteActive(jniCPtr);
	}

	public void setAlternativeRouteActive(int alternativeRouteNumber) {
		NavigationServiceJNI.setAlternativeRouteActive(jniCPtr, alternativeRouteNumber);
	}

	public int getNumberOfTargetStations() {
		return NavigationServiceJNI.getNumberOfTargetStations(jniCPtr);
	}
	public int getNumberOfRemainingTargetStations() {
		return NavigationServiceJNI.getNumberOfRemainingTargetStations(jniCPtr);
	}

	public void removeStationImages() {
		NavigationServiceJNI.removeStationImages(jniCPtr);
	}
	
	public SeginTour getTour(){
		long cPtr = NavigationServiceJNI.getTour(jniCPtr);		
		// Unlike stations and route information, the tour wrapper is built with false.
		SeginTour askedTour = (cPtr == 0) ? null : new SeginTour(cPtr, false);
		return askedTour;
	}
	
	/**
	 * Returns the total time from the current position to the given station
	 * of the current tour.
	 * @param index The index of the station to which the total time is to be returned.
	 * @return The total time.
	 */
	public long getTotalDurationToTarget(int index) {
		long result = 0;
		RouteInformation routeInformation = getRouteInformation(index);
		// Without route information the total is 0.
		if (routeInformation != null) {
			result = routeInformation.getDuration();
		}
		return result;
	}
	
	/**
	 * Gets the total time from the current position to the given station
	 * of the current tour. Skipped or visted stations are not taken into account.
	 * @param timeToFirstStation The time to the first station; used instead of its route duration if greater than 0.
	 * @param index The index of the station to which the total time is to be returned.
	 * @return The total time.
	 */
	public long getTotalDurationToTargetWithoutSkippedOrVisited(int timeToFirstStation, int index) {
		long result = 0;
		// Route information is indexed by open legs only, so this counter advances only for
		// stations that are neither skipped nor visited.
		int seginRouteIndex = 0;
		// With station 0 visited and stations 1 and 2 open, index 2 sums routes 0 and 1. Every
		// station up to index must exist, because each one is dereferenced.
		for (int i = 0; i <= index; i++) {
			Station station = getTargetStationAt(i);
			if (!station.isSkipped() && !station.isVisited()) {
				// The supplied time replaces route 0 only when station 0 is still open. The
				// counter still advances, so route 0 is not added as well.
				if ((i == 0) && (timeToFirstStation > 0)) {
					result += timeToFirstStation;
				} else {
					RouteInformation routeInformation = getRouteInformation(seginRouteIndex);
					if (routeInformation != null) {
						result += routeInformation.getDuration();
					}
				}
				seginRouteIndex++;
			}
		}	
		return result;
	}

	/**
	 * Returns the directory and file prefix of the loaded BCR folder.
	 * @return The path.
	 */
	public String getCurrentBCRFilePath() {
		return NavigationServiceJNI.getCurrentBCRFilePath(jniCPtr);
	}
	
	
	/**
	 * Enable/disable auto route alternative selection.
	 * If true, client needs to select a route later with setAlternativeRouteActive. 		
	 * @param active true for client route selection
	 */
	public void setRouteSelectionMode(boolean active) {
		NavigationServiceJNI.setRouteSelectionMode(jniCPtr, active);
	}

	
	public boolean isRouteSelectionMode() {
		return NavigationServiceJNI.isRouteSelectionMode(jniCPtr);
	}

	/**
	 * List of current tour listeners
	 */
	private Set<CurrentTourListener> tourListeners = new HashSet<CurrentTourListener>();
	/**
	 * Adds a {@link CurrentTourListener} to be informed about changes to the current tour.
	 * @param currentTourListener the listener to add.
	 */
	public void addCurrentTourListener( CurrentTourListener currentTourListener ) {
		// A HashSet ignores duplicate adds, and listeners are notified in no fixed order.
		tourListeners.add(currentTourListener);
	}
	
	/**
	 * Removes a {@link CurrentTourListener} that should no longer be informed about changes to the current tour.
	 * @param currentTourListener the listener to remove.
	 */
	public void removeCurrentTourListener( CurrentTourListener currentTourListener ) {
		tourListeners.remove( currentTourListener );
	}

	/**
	 * Notify the current tour listeners.
	 * @param event The event that occurred.
	 * @param station The station that changed.
	 */
	public void notifyTourListeners(CurrentTourEvents event, Station station) {
		// Listeners must not add or remove listeners from inside a callback. The set is being
		// iterated, and changing it would throw ConcurrentModificationException.
		for( CurrentTourListener listener : tourListeners ) {
			switch (event) {
				case CURRENT_TOUR_ADD_STATION:
					listener.onAddStation( station );
					break;
				case CURRENT_TOUR_INSERT_STATION:
					listener.onInsertStation(station);
					break;
				case CURRENT_TOUR_MOVE_STATION:
					listener.onMoveStation(station);
					break;
				case CURRENT_TOUR_DELETE_STATION:
					listener.onDeleteStation(station);
					break;
				case CURRENT_TOUR_CHANGE_STATION:
					listener.onChangeStation( station );
					break;
				case CURRENT_TOUR_CHANGE_STATUS_OF_STATION:
					listener.onChangeStatusOfStation(station);
					break;
				// A new CurrentTourEvents constant needs its own case here, or its events are
				// silently dropped.
				default:
					break;
			}
		}
	}
	
	/**
	 * Enum for current tour event types
	 */
	public enum CurrentTourEvents {
		CURRENT_TOUR_ADD_STATION,
		CURRENT_TOUR_INSERT_STATION,
		CURRENT_TOUR_MOVE_STATION,
		CURRENT_TOUR_DELETE_STATION,
		CURRENT_TOUR_CHANGE_STATION,
		CURRENT_TOUR_CHANGE_STATUS_OF_STATION
	}
}
