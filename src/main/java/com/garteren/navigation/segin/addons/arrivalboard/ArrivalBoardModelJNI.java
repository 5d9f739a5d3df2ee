/*
 * Native entry points for running a search, counting results and fetching one result by index.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

public class ArrivalBoardModelJNI {
	public static native void search(long jarg1, long jarg2, long jarg3);
	public static native int count(long jarg1);
	public static native long getResult(long jarg1, int idx);
}
