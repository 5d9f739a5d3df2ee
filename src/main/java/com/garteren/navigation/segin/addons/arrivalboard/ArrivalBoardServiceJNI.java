/*
 * Native entry points for the service. Each takes the service pointer first. They store and look
 * up a location per station id (getLocation yields 0 when there is none), read and set the profile
 * name and two break values, and report whether the service is enabled.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

public class ArrivalBoardServiceJNI {

	public static native void addLocationForStation(long jarg1, long jarg2, long jarg3);
	public static native long getLocation(long jarg1, long stationId);
	public static native String getProfileName(long jarg1);
	public static native long getTimeToNextBreak(long jarg1);
	public static native long getBreakTime(long jarg1);
	public static native void setProfileName(long jarg1, String profile);
	public static native void setTimeToNextBreak(long jarg1, long ms);
	public static native void setBreakTime(long jarg1, long ms);
	public static native boolean isEnabled(long jarg1);
}
