/*
 * Sets up a corridor search for charging points along the route. The layer is looked up by a name
 * stored in preferences, placed in a filter, and one search model is built from that filter. The
 * filter and model are static, so all instances share them. The constructor and checkForChanges
 * both release the old model before building a new one, because getModel only creates a model when
 * none exists.
 */
package com.garteren.navigation.app.controls;

import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILineSearchModel;

import java.util.Arrays;

/**
 * ChargingPointAssistant displays the assistant tab for searching charging points and also
 * displays the corresponding map marker symbols in the Map View
 * 
 */
public class ChargingPointAssistant extends POIAssistant
{
	private static String layerName = "Ladestationen";
	
	private static POISearchFilter   filter = null;
	private static POILineSearchModel model = null;
	private int layerID;
	
	/**
	 * Constructor
	 * @param activity defines the Android context
	 */
	public ChargingPointAssistant(MainActivity activity)
	{
		super(activity);
		
    	// The stored name replaces the static default, which isAllNeededDataThere and
    	// checkForChanges also read.
    	layerName = m_preferences.getString("poi_assistant_charging_points_layer", "Ladestationen");
        layerID = Kernel.getInstance().getPOILineSearchService().getLayerID(layerName);        
        filter = getFilter();
        
        int[] layerIDs = {layerID};
        filter.setLayerIDs(layerIDs);
        
        // Without this release, getModel would return a model left by an earlier instance that was
        // built with the old filter.
        releaseModel();
        model = getModel(filter);
                
        initFromPreferences();
	}
	
	@Override
	public void checkForChanges()
	{
		filter = getFilter();
		if(filter != null)
		{
			int[] newLayerIDs = {Kernel.getInstance().getPOILineSearchService().getLayerID(layerName)};
			int[] currLayerIDs = filter.getLayerIDs();
			// The model is rebuilt only when the layer ID for the current name differs from the
			// one already in the filter.
			if(!Arrays.equals(newLayerIDs, currLayerIDs))
			{
				filter.setLayerIDs(newLayerIDs);
				releaseModel();
				model = getModel(filter);
				initFromPreferences();
			}
		}
	}
	
	/** returns true if all necessary information has been set i.e. if the ChargingPointAssistant button can be activated */
	public static boolean isAllNeededDataThere()
	{
		return Kernel.getInstance().getPOILineSearchService().getLayerID(layerName) != 0xFFFF;
    }
	
	@Override
	public int getLayerSearchWidth(int layerId)
	{                
		// Width and length come from preferences (defaults 50 and 1000), whatever layerId is
		// passed.
		return m_preferences.getInt("poi_assistant_charging_points_corridor_width", 50);
	}
	
	@Override
	public int getLayerSearchLength(int layerId)
	{
		return m_preferences.getInt("poi_assistant_charging_points_corridor_length", 1000);
	}

	@Override
	public String getAssistantName()
	{
		return "ChargingPoints";
	}

	@Override
	public String getAssistantTitle()
	{
		return getActivity().getResources().getString(R.string.poi_assistant_charging_points_description);
	}

	@Override
	public View getAssistantView()
	{
		return getActivity().findViewById(R.id.assistant_charging_point);
	}

	@Override
	public POISearchFilter getFilter()
	{
		// While none is cached, this returns a new filter without storing it; the constructor
		// keeps it by assigning the result.
		return (filter == null) ? new POISearchFilter() : filter;
	}

	@Override
    protected POILineSearchModel getModel(POISearchFilter filter)
    {
		// A cached model is reused even if a different filter is passed, so callers release it
		// first to force a new one.
		if (model == null) {
			model = new POILineSearchModel(filter);
		}
		return model;
	}

	@Override
	protected void releaseModel()
	{
		if (model != null) {
			model.delete();
			model = null;
		}
	}
}
