/*
 * Native declarations for a POI layer model that is created from a String. Later calls take the
 * model's long value first. count, getSelected, select and activatePOILayer deal in int indexes,
 * and getPOILayer and getPOILayerImage return a String for an index.
 */
package com.garteren.navigation.segin.models;

public class POILayerModelJNI {

	public final static native long newPOILayerModel(String string);

	public final static native void deletePOILayerModel(long jarg1);

	public final static native int count(long jarg1);

	public final static native void activatePOILayer(long jarg1, int index, boolean activate);

	public final static native int getSelected(long jarg1);

	public final static native void select(long jarg1, int index);

	public final static native String getPOILayer(long jarg1, int index);

	public final static native String getPOILayerImage(long jarg1, int index);

}
