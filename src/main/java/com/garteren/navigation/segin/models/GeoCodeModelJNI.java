/*
 * Native declarations for a geocoding model: creation and deletion, a search that takes a long, a
 * boolean, five strings and another long, and getters that return position and address results as
 * longs.
 */
package com.garteren.navigation.segin.models;

public class GeoCodeModelJNI {
	  public final static native long newGeoCodeModel();
	  public final static native void deleteGeoCodeModel(long jarg1);
	  public final static native void search(long jarg1, String jarg2, 
			  boolean jarg3, String jarg4, String jarg5, String jarg6, String jarg7, 
			  long jarg8);
	  public final static native long getPositionResult(long jarg1);
	  public final static native long getAddressResult(long jarg1);
}
