/*
 * Native entry points behind POILineSearchService. Every method takes the native object's address
 * first. A search layer can be named either by string or by its numeric ID.
 */
package com.garteren.navigation.segin;

public class POILineSearchServiceJNI {
	/**
	 * In the code shown, this is called only from POILineSearchService.delete, and only when the
	 * wrapper owns the object.
	 */
	public final static native void deletePOILineSearchService(long jCPtr);
	public final static native void activate(long jCPtr, java.lang.String searchLayerName, int searchWidth, int searchLength);	
	public final static native void deactivate(long jCPtr, java.lang.String searchLayerName);
	public final static native void activateId(long jCPtr, int searchLayerID, int searchWidth, int searchLength);
	public final static native void deactivateId(long jCPtr, int searchLayerID);
	public final static native void setActiveFilterId(long jCPtr, int filterId);
	public final static native void update(long jCPtr, boolean forceRefresh);
	public final static native int getLayerID(long jCPtr, java.lang.String layerName);
	public final static native void reset(long jCPtr);
}
