/*
 * Native declarations for house number search: creation, deletion, search and writeSelection,
 * declared in addition to whatever SearchModelJNI supplies.
 */
package com.garteren.navigation.segin.models;

public class HouseNrSearchModelJNI extends SearchModelJNI {	
	public final static native long newHouseNrSearchModel();
	public final static native void deleteHouseNrSearchModel(long jarg1);
	public final static native void search(long jarg1, String jarg2, long jarg3, long jarg4, long jarg5);
	public final static native void writeSelection(long jarg1, long jarg3, long jarg4, long jarg5);
}
