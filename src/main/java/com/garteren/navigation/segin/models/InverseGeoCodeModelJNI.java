/*
 * Native declarations for an inverse geocoding model: create and delete it, run search with three
 * long arguments, then read position and address results as long values.
 */
package com.garteren.navigation.segin.models;

public class InverseGeoCodeModelJNI {
	public final static native long newInverseGeoCodeModel();
	public final static native void deleteInverseGeoCodeModel(long jarg1);
	public final static native void search(long jarg1, long jarg2, long jarg3);
	public final static native long getPositionResult(long jarg1);
	public final static native long getAddressResult(long jarg1);
}
