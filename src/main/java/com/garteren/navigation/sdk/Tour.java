package com.garteren.navigation.sdk;

import java.util.Iterator;

/**
 * Holds the route result info
 * 
 */
public class Tour extends NativeObject {
	
	/**
	 * Creates a new instance.
	 * @param start Start Waypoint.
	 * @throws NavigationException Thrown in case of failure.
	 */
	public Tour(WayPoint start) throws NavigationException {
		super();
		if (start == null) {
			throw new NullPointerException();
		}
		jniCPtr = createTour(WayPoint.getCPtr(start));
		jniCMemOwn = true;
	}

	native long createTour(long startPtr);

    native void deleteInstance(long handle);

    native long createInstance();

	/**
	 * Adds smart voice points.
	 * @param waypoints SVP waypoints.
	 * @throws NavigationException Thrown in case of failure.
	 */
	public void addSVPs(NativeArray<SVPWayPoint> waypoints)
			throws NavigationException {
		if (waypoints == null) {
			throw new NullPointerException();
		}
		if (waypoints.size() >= 1) {			
			addSVPs(jniCPtr, SVPWayPoint.getCPtr(waypoints.get(0)), waypoints.size());
		}
	}

	/**
	 * Adds way points.
	 * @param waypoints Way points.
	 * @throws NavigationException Thrown in case of failure.
	 */
	public void addStations(NativeArray<WayPoint> waypoints)
			throws NavigationException {
		if (waypoints == null) {
			throw new NullPointerException();
		}
		Iterator<WayPoint> it = waypoints.iterator();
		while (it.hasNext()) {
			WayPoint next = it.next();
			addStation(jniCPtr, WayPoint.getCPtr(next));
		}
	}

	/**
	 * Adds a way point.
	 * @param waypoint Way point.
	 * @throws NavigationException Thrown in case of failure.
	 */
	public void addStation(WayPoint waypoint) throws NavigationException {
		if (waypoint == null) {
			throw new NullPointerException();
		}
		addStation(jniCPtr, WayPoint.getCPtr(waypoint));
	}

	native void addStation(long cPtr, long waypointPtr);

	native void addSVPs(long cPtr, long waypointPtr, long offset);
}
