/*
 * Declares static native entry points for user data: counts and indexed lookups of destinations
 * and favourites, home and office destinations, adding, changing and deleting destinations,
 * resetting navigation counters, input search results, and key/value entries. Every method takes a
 * long as its first argument. Only addDestination and addInputSearchResult declare
 * DiskFullException, so only their callers must handle it.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;

public class UserDataAccessJNI {
	public static native long getDestinationCount(long jarg1);
	public static native long getFavoriteDestinationCount(long jarg1);
	/**
	 * Callers must catch or pass on DiskFullException.
	 */
	public static native void addDestination(long jarg1, long jarg2) throws DiskFullException;
	public static native long getHomeDestination(long jarg1);
	public static native long getOfficeDestination(long jarg1);
	/**
	 * The int picks one entry by position, in the same way as getFavoriteDestination below.
	 */
	public static native long getDestination(long jarg1, int location);
	public static native long getFavoriteDestination(long jarg1, int location);
	public static native void modifyDestinationState(long jarg1, long jarg2);
	public static native void deleteDestination(long jarg1, long jarg2);
	public static native void resetNavigationCounter(long jarg1, long jarg2);
	public static native void resetNavigationCounterOfAllDestinations(long jarg1);
	public static native void deleteAllNonSpecialDestinations(long jarg1);
	public static native int getInputSearchResultCount(long jarg1,int jarg2,String jarg3,String jarg4, String jarg5, String jarg6);
	public static native long getInputSearchResult(long jarg1,int jarg2,int jarg3,String jarg4,String jarg5, String jarg6, String jarg7);
	/**
	 * Like addDestination, this can throw DiskFullException.
	 */
	public static native void addInputSearchResult(long jarg1, long jarg2) throws DiskFullException;
	public static native void deleteUserDataAccess(long jarg1);
	public static native void addValueByKey(long jarg1, long jarg2);
	public static native long getValueByKey(long jarg1, String key, int location);
}
