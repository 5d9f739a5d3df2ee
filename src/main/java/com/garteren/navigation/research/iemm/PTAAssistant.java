/*
 * Sets up a POI assistant that searches one named POI layer along a corridor, reading the corridor
 * width and length from preferences. The filter and line-search model are static, so all instances
 * share them. The constructor and checkForChanges both point the filter at the layer's current ID,
 * delete any old model, build a new one and then reload preferences. The adapter is a PTAAdapter,
 * and the details dialog and navigation start both reach its PTAService through it.
 */
package com.garteren.navigation.research.iemm;

import android.app.Activity;
import android.view.View;

import com.garteren.navigation.app.POIAssistantAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.controls.POIAssistant;
import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILineSearchModel;

import java.util.Arrays;

public class PTAAssistant extends POIAssistant {
	
	private static final String layerName = "rm_vrn";	
	private static POISearchFilter filter = null;
	private static POILineSearchModel model = null;

	public PTAAssistant(MainActivity activity) {
		super(activity);
		
		// Reuses the shared filter if one already exists, and then replaces its layer list with
		// only this layer's ID.
		filter = getFilter();
		int layerID = Kernel.getInstance().getPOILineSearchService().getLayerID(layerName);
		int[] layerIDs = { layerID };
		filter.setLayerIDs(layerIDs);
		
		// The old model has to be deleted first, because getModel builds a new model only while
		// the static model is null; skipping this would keep a model built for the earlier filter.
		releaseModel();
		model = getModel(filter);

		initFromPreferences();
	}
	
	@Override
	public int getLayerSearchWidth(int layerId) {
		// Falls back to 2000 when the preference is unset; layerId is ignored because only one
		// layer is searched.
		return m_preferences.getInt("poi_assistant_pta_corridor_width", 2000);
	}
	
	@Override
	public int getLayerSearchLength(int layerId) {
		return m_preferences.getInt("poi_assistant_pta_corridor_length", 5000);
	}

	public String getAssistantName() {
		return "PTA";
	}
	
	public String getAssistantTitle() {
		return getActivity().getResources().getString(R.string.poi_assistant_pta_description);
	}
	
	@Override
	public View getAssistantView() {
		return getActivity().findViewById(R.id.assistant_pta);
	}
	
	@Override
	public POISearchFilter getFilter() {
		return filter == null
				? new POISearchFilter()
				: filter;
	}
	
	@Override
	protected POILineSearchModel getModel(POISearchFilter filter) {
		if (model == null) model = new POILineSearchModel(filter);
		return model;
	}
	
	@Override
	protected void releaseModel() {
		if (model != null) { model.delete(); model = null; }
	}
	
	@Override
	protected POIAssistantAdapter createAdapter(Activity activity) {
		return new PTAAdapter(activity, this);		
	}
	
	@Override
	protected POIDetailsDialogPTA createDetailsDialog(MainActivity activity, POISearchResult item) {
		// The cast holds because createAdapter here always returns a PTAAdapter.
		PTAService ptaService = ((PTAAdapter)m_adapter).ptaService;
		return new POIDetailsDialogPTA(activity, item, ptaService);
	}
	
	@Override
	public void checkForChanges() {
		filter = getFilter();
		if(filter != null) {
			int[] newLayerIDs = { Kernel.getInstance().getPOILineSearchService().getLayerID(layerName) };
			int[] currLayerIDs = filter.getLayerIDs();
			// The model is rebuilt only when the ID changed: {5} against {7} triggers a rebuild
			// and reload, while equal arrays leave the filter and model untouched.
			if(!Arrays.equals(newLayerIDs, currLayerIDs)) {
				filter.setLayerIDs(newLayerIDs);
				releaseModel();
				model = getModel(filter);
				initFromPreferences();
			}
		}
	}
	
	// 0xffff is returned when the layer is not available
	public static boolean isAllNeededDataThere() {
		return Kernel.getInstance().getPOILineSearchService().getLayerID(layerName) != 0xffff;
	}
	
	@Override
	public void onNavigationStarted() {
		super.onNavigationStarted();
		((PTAAdapter)m_adapter).clearService();
	}

}
