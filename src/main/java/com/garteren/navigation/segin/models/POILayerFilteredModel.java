/*
 * Shows a POILayerModel with the layer named "SafetyLayer" hidden. The constructor maps each
 * visible position to its index in the base model, and each overridden accessor translates its
 * index through that map before delegating.
 */
package com.garteren.navigation.segin.models;

import java.util.ArrayList;

/**
  * POILayerModel wrapper that hides the safety POI layer.
  */
public class POILayerFilteredModel extends POILayerModel {
	
	private ArrayList<Integer> poiLayerIndices = new ArrayList<>();
	private ArrayList<String> poiLayersToFilterOut = new ArrayList<>();
	
	public POILayerFilteredModel(String countryCode) {
		super(countryCode);
		// Create list of POILayer indices with filtered out POILayers
		poiLayersToFilterOut.add("SafetyLayer");
		// Example: base layers A, SafetyLayer, B give indices [0, 2], so filtered index 1 maps to
		// base index 2.
		for (int i = 0; i < super.count(); i++) {
			String poiLayer = super.getPoiLayer(i);
			if (poiLayersToFilterOut.contains(poiLayer) == false) {
				poiLayerIndices.add(i);
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	@Override
	public int count() { return poiLayerIndices.size(); }
	
	@Override
	public void activatePoiLayer(int index, boolean activate) {
		// An index outside 0 to count()-1 makes ArrayList.get throw IndexOutOfBoundsException.
		int myIndex = poiLayerIndices.get(index);
		super.activatePoiLayer(myIndex, activate);
	}
	
	@Override
	public int getSelected()	{
		int selected = super.getSelected();
		// A hidden base selection gives -1 here, which is reported as 0.
		int retVal = poiLayerIndices.indexOf(selected);
		if (retVal < 0) { retVal = 0; }
		return retVal;
	}
	
	@Override
	public void select(int index) {
		int myIndex = poiLayerIndices.get(index);
		super.select(myIndex);
	}
	
	@Override
	public String getPoiLayer(int index) {
		int myIndex = poiLayerIndices.get(index);
		return super.getPoiLayer(myIndex);
	}
	
	@Override
	public String getPoiLayerImage(int index) {
		int myIndex = poiLayerIndices.get(index);
		return super.getPoiLayerImage(myIndex);
	}
}
