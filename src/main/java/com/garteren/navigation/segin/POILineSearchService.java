/*
 * Wraps a native POI line search object, which it refers to by address. Each method forwards to
 * POILineSearchServiceJNI with that address. The ownership flag decides whether delete frees the
 * native object. Whether delete is called directly or from finalize, the native free happens at
 * most once, and afterwards the address is zero.
 */
package com.garteren.navigation.segin;

public class POILineSearchService {
		private long jniCPtr;
		private boolean jniCMemOwn;

		public POILineSearchService(long jniCPtr, boolean jniCMemOwn) {
			this.jniCMemOwn = jniCMemOwn;
			this.jniCPtr = jniCPtr;
		}

		/**
		 * Returns 0 for a null wrapper, so native code receives a zero address.
		 */
		public static long getCPtr(POILineSearchService obj) {
			return (obj == null) ? 0 : obj.jniCPtr;
		}

		@Override
		protected void finalize() throws Throwable {
			delete();
			super.finalize();
		}

		/**
		 * Synchronized so that an explicit delete and finalization cannot both free the object.
		 * Clearing the flag before the native call means a repeated call skips the free.
		 */
		public synchronized void delete() {
			if (jniCPtr != 0) {
				if (jniCMemOwn) {
					jniCMemOwn = false;
					POILineSearchServiceJNI.deletePOILineSearchService(jniCPtr);
				}
				jniCPtr = 0;
			}
		}
		
		public void activate(String layer, int searchWidth, int searchLength) {
			POILineSearchServiceJNI.activate(jniCPtr, layer, searchWidth, searchLength);
		}

		public void deactivate(String layer) {
			POILineSearchServiceJNI.deactivate(jniCPtr, layer);
		}

		/**
		 * Identifies the layer by the ID that getLayerID returns, instead of by name.
		 */
		public void activate(int layerID, int searchWidth, int searchLength) {
			POILineSearchServiceJNI.activateId(jniCPtr, layerID, searchWidth, searchLength);
		}
		
		public void deactivate(int layerID) {
			POILineSearchServiceJNI.deactivateId(jniCPtr, layerID);
		}
		
		public void setActiveFilterId(int id) {
			POILineSearchServiceJNI.setActiveFilterId(jniCPtr, id);
		}

		public void update(boolean forceRefresh) {
			POILineSearchServiceJNI.update(jniCPtr, forceRefresh);
		}
		
		
		public int getLayerID(java.lang.String layerName) {
			return POILineSearchServiceJNI.getLayerID(jniCPtr, layerName);
		}

		public void reset() {
			POILineSearchServiceJNI.reset(jniCPtr);
		}

}
