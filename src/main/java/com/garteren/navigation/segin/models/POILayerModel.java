package com.garteren.navigation.segin.models;

public class POILayerModel {

	private boolean jniCMemOwn;
	private long jniCPtr;

	public POILayerModel(String isoCode) {
		this(POILayerModelJNI.newPOILayerModel(isoCode), true);
	}

	public POILayerModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(POILayerModel obj) {
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				POILayerModelJNI.deletePOILayerModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	/**
	 * @return The number of available poiLayer items in the model.
	 */
	public int count() {
		return POILayerModelJNI.count(jniCPtr);
	}

	/**
	 * Activates or deactivates a poiLayer displayed in the map
	 *
	 * @param index    Index of poiLayer which will be active or deactive
	 * @param activate Activate (true) poiLayer or deactivate (false)
	 */
	public void activatePoiLayer(int index, boolean activate) {
		POILayerModelJNI.activatePOILayer(jniCPtr, index, activate);
	}

	/**
	 * @return The currently selected item of the model.
	 */
	public int getSelected() {
		return POILayerModelJNI.getSelected(jniCPtr);
	}

	/**
	 * Selects the item at the given index.
	 *
	 * @param index
	 */
	public void select(int index) {
		POILayerModelJNI.select(jniCPtr, index);
	}

	/**
	 * @param index
	 * @return The POILayer at the index
	 */
	public String getPoiLayer(int index) {
		return POILayerModelJNI.getPOILayer(jniCPtr, index);
	}

	/**
	 * @param index
	 * @return The POILayer image identifier name at the index
	 */
	public String getPoiLayerImage(int index) {
		return POILayerModelJNI.getPOILayerImage(jniCPtr, index);
	}
}
