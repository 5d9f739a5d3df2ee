/*
 * Declares the static native calls behind a navigation service. In every method the first long
 * argument is the address of the native service object. Stations, the tour and route details come
 * back as long values, not Java objects, while counts and indices come back as ints. Several calls
 * work in pairs: register and unregister an observer, set and get the start station, set and get
 * the active alternative route, and set and query route selection mode.
 */
package com.garteren.navigation.segin;

public class NavigationServiceJNI {
	public final static native void calculateRoute(long jarg1);
	/**
	 * Adds a station to the end of the tour.
	 * @param jarg2 Station to be added
	 */
	public final static native void addTargetStation(long jarg1, long jarg2);
	/**
	 * Unlike addTargetStation, which appends, this places the station given by jarg2 ahead of the
	 * current target.
	 */
	public final static native void insertBeforeCurrentTarget(long jarg1, long jarg2);
	/**
	 * Takes a string and a flag besides the address and reports the outcome as a boolean.
	 */
	public final static native boolean addBCRStations(long jarg1, String jarg2, boolean jarg3);
	public final static native boolean removeAllBCRStations(long jarg1);
	public final static native long getCurrentTargetStation(long jarg1);	
	public final static native long getTargetStationAt(long jarg1, int jarg2);
	/**
	 * Takes two int arguments, where the other indexed lookups take one.
	 */
	public final static native long hilightTargetStationAt(long jarg1, int jarg2, int jarg3);
	public final static native long getRemainingTargetAt(long jarg1, int jarg2);
	public final static native long getStartStation(long jarg1);
	public final static native void setStartStation(long jarg1, long jarg2);
	public final static native void clearTargetStations(long jarg1);
	public final static native boolean isTrackingMode(long jarg1);
	public final static native void stopTour(long jarg1);
	public final static native void stopNavigation(long jarg1);
	/**
	 * observer is a second native address, for example one returned by
	 * ProcessObserverJNI.newProcessObserver; unregisterProcessObserver takes the same pair of
	 * addresses.
	 */
	public final static native void registerProcessObserver(long objarg1, long observer);
	public final static native void unregisterProcessObserver(long objarg1, long observer);
	public final static native void skipCurrentTargetStation(long objarg1);
	public final static native boolean allDestinationsReached(long objarg1);
	public final static native void removeStationImages(long objarg1);
	public final static native long getRouteInformation(long objarg1, int routeIdx);
	/**
	 * routeIdx selects the route and alternativeNumber selects one of its alternatives;
	 * getAlternativeRouteCount gives the number of alternatives.
	 */
	public final static native long getAlternativeRouteInformation(long objarg1, int routeIdx, int alternativeNumber);
	public final static native int getAlternativeRouteCount(long objarg1);
	public final static native int getAlternativeRouteActive(long objarg1);
	public final static native void setAlternativeRouteActive(long objarg1, int alternativeRouteIdx);
    public final static native int getNumberOfTargetStations(long jarg1);
    public final static native int getNumberOfRemainingTargetStations(long jarg1);
    public final static native long getTour(long jarg1);    
    public final static native String getCurrentBCRFilePath(long jarg1);
	public final static native void setRouteSelectionMode(long jarg1, boolean mode);
	public final static native boolean isRouteSelectionMode(long jarg1);
}
