/*
 * Runs the same corridor search as the petrol assistant, but over the layer named by layerName
 * here, with its own preference keys and its own result adapter and details dialog. Its static
 * filter and model belong to this class, so they are separate from the plain petrol assistant's,
 * while all instances of this class share them. The constructor and checkForChanges set the layer
 * ID on the filter and replace the model, releasing the previous one first.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;

import com.garteren.navigation.app.POIAssistantAdapter;
import com.garteren.navigation.app.POIAssistantAdapterPetrolFiltered;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.dialog.POIDetailsDialogPetrolFiltered;
import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILineSearchModel;

import java.util.Arrays;

public class PetrolFilteredAssistant extends POIAssistant {

	private static final String layerName = "TankstellenIncs";
	
	private static POISearchFilter filter = null;
	private static POILineSearchModel model = null; // static filter -> static model
	// (because model is based on filter).
	
	public PetrolFilteredAssistant(MainActivity activity) {
		super(activity);
		
		filter = getFilter();
		int layerID = Kernel.getInstance().getPOILineSearchService()
		.getLayerID(layerName);
		int[] layerIDs = { layerID };
		filter.setLayerIDs(layerIDs);
		
		// Releasing first is needed because getModel returns any existing model unchanged, which
		// would keep the one built before the layer ID was set.
		releaseModel();
		model = getModel(filter);
		initFromPreferences();
	}

	
	@Override
	public void checkForChanges() {
	
		filter = getFilter();
		
		if (filter != null) {
			int layerID = Kernel.getInstance().getPOILineSearchService().getLayerID(layerName);
			int[] newLayerIDs = { layerID };
			int[] currLayerIDs = filter.getLayerIDs();
		
			// Arrays.equals compares the one-element arrays by content; when the layer ID is
			// unchanged the current model and preferences stay as they are.
			if (!Arrays.equals(newLayerIDs, currLayerIDs)) {
				filter.setLayerIDs(newLayerIDs);
				releaseModel();
				model = getModel(filter);
				initFromPreferences();
			}
		}
	}


	public static boolean isAllNeededDataThere() {
		
		int layerID = Kernel.getInstance().getPOILineSearchService().getLayerID(layerName);

		return layerID != 0xFFFF; 
	}
	
	@Override
	public int getLayerSearchWidth(int layerId) {
		// Width and length do not depend on layerId; they default to 50 and 1000 when the keys are
		// unset.
		return m_preferences.getInt("poi_assistant_petrol_filtered_corridor_width", 50);
	}

	@Override
	public int getLayerSearchLength(int layerId) {
		
		return m_preferences.getInt("poi_assistant_petrol_filtered_corridor_length", 1000);
	}


	@Override
	public String getAssistantName() {

		return "PetrolFiltered";
	}


	@Override
	public String getAssistantTitle() {

		return getActivity().getResources().getString(R.string.poi_assistant_petrol_filtered_description);
	}


	@Override
	public View getAssistantView() {
		return getActivity().findViewById(R.id.assistant_petrol_filtered);
	}

	@Override
	public POISearchFilter getFilter() {

		// Hands out a new filter while none is stored; it is kept only because the constructor
		// assigns the result to the static field.
		return (filter == null) ? new POISearchFilter() : filter;
	}

	@Override
	protected POILineSearchModel getModel(POISearchFilter filter) {
		if (model == null) {
			model = new POILineSearchModel(filter);
		}
		return model;
	}

	@Override
	protected void releaseModel() {
		if (model != null) {
			model.delete();
			model = null;
		}
	}
	
	/**
	 * Result rows and the details dialog use the petrol-filtered types, so they can show data
	 * specific to this layer.
	 */
	@Override
	protected POIAssistantAdapter createAdapter(Activity activity) {
		return new POIAssistantAdapterPetrolFiltered(activity, this);
	}
	
	@Override
	protected POIDetailsDialogPetrolFiltered createDetailsDialog(MainActivity activity, POISearchResult item) {
		return new POIDetailsDialogPetrolFiltered(activity, item);
	}
	
	
}
