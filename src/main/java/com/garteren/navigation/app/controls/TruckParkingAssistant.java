/*
 * Configures a truck-parking point-of-interest search that looks along the route in two named
 * layers, each with its own corridor width. The filter and model are static, so all instances
 * share one of each. initialize builds them, and checkForChanges rebuilds them when the kernel
 * reports different IDs for the layer names. Every rebuild releases the old model before asking
 * for a new one, because getModel hands back any existing model untouched.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;

import com.garteren.navigation.app.POIAssistantAdapter;
import com.garteren.navigation.app.POIAssistantAdapterTruckParking;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.dialog.POIDetailsDialogTruckParking;
import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILineSearchModel;

import java.util.Arrays;

public class TruckParkingAssistant extends POIAssistant
{
	// static list with default values
	private static final String layerNames[] = { "tpe", "Industriegebiete" };
	/**
	 * Passed as the corridor widths next to the layer ID array, which is built in the same order,
	 * so both arrays must keep equal length and matching order.
	 */
	private static final int layerWidths[] = { 1000, 3000 };	// default for layerNames[0]: 1000m, for layerNames[1]: 3000m

	/**
	 * Shared by all instances, and null until the first initialize call stores the filter that
	 * getFilter returns.
	 */
	private static POISearchFilter filter = null;
	private static POILineSearchModel model = null;

	@Override
	public String getAssistantName()
	{
		return "TruckParking";
	}

	@Override
	public String getAssistantTitle()
	{
		return getActivity().getResources().getString(R.string.poi_assistant_truck_parking_description);
	}

	@Override
	public View getAssistantView()
	{
		return getActivity().findViewById(R.id.assistant_truck_parking);
	}

	@Override
	public int getLayerSearchWidth(int layerId)
	{
		// The layerId argument is ignored, so every layer gets the same stored corridor width, or
		// 1000 when the preference is unset.
		return m_preferences.getInt("poi_assistant_truck_parking_corridor_width", 1000);
	}

	@Override
	public int getLayerSearchLength(int layerId)
	{
		// Like the width, one stored length serves every layer, and it is 10000 when the
		// preference is unset.
		return m_preferences.getInt("poi_assistant_truck_parking_corridor_length", 10000);
	}

	public TruckParkingAssistant(MainActivity activity)
	{
		super(activity);
		initialize();
	}

	// initialize search filter and overall model (singleton)
	public void initialize()
	{
		// On the first call this receives a fresh filter, and this assignment is what keeps it.
		filter = getFilter();

		// set layer parameters
		int[] layerIDs = {
				Kernel.getInstance().getPOILineSearchService().getLayerID(layerNames[0]),
				Kernel.getInstance().getPOILineSearchService().getLayerID(layerNames[1])
		};
		filter.setLayerIDs(layerIDs);
		filter.setCorridorSearchWidths(layerWidths);

		// Without this release, getModel would return the previous model, built for the old
		// filter, instead of creating one for the new layer IDs.
		releaseModel();
		model = getModel(filter);

		initFromPreferences();
	}

	@Override
	public void checkForChanges()
	{
		filter = getFilter();
		if (null != filter)
		{
			int[] currLayerIDs = filter.getLayerIDs();
			int[] newLayerIDs =
			{
					Kernel.getInstance().getPOILineSearchService().getLayerID(layerNames[0]),
					Kernel.getInstance().getPOILineSearchService().getLayerID(layerNames[1])
			};
	
			// Layer id's are subject to change - if they have to be updated, release the model & recreate a new one
			if (!Arrays.equals(newLayerIDs, currLayerIDs))
			{
				// Reached only when at least one ID differs, element by element, from what the
				// filter holds. If the IDs are unchanged, the model stays as it is.
				filter.setLayerIDs(newLayerIDs);
				filter.setCorridorSearchWidths(layerWidths);
	
				releaseModel();
				model = getModel(filter);
				
				initFromPreferences();
			}
		}
	}

	// true if at least one of the layers is found (0xffff means no such layer)
	public static boolean isAllNeededDataThere()
	{
		int layerID1 = Kernel.getInstance().getPOILineSearchService().getLayerID(layerNames[0]);
		int layerID2 = Kernel.getInstance().getPOILineSearchService().getLayerID(layerNames[1]);

		// Both lookups query the kernel on every call, and nothing is cached in the static fields.
		return layerID1 != 0xffff || layerID2 != 0xffff;
	}

	// return filter & model
	@Override
	public POISearchFilter getFilter()
	{
		// Never returns null. With no shared filter, it returns a new empty one without storing
		// it.
		if (filter == null)
			return new POISearchFilter();
		return filter;
	}

	@Override
	protected POILineSearchModel getModel(POISearchFilter filter)
	{
		// Creates the model from the given filter only when none exists. Otherwise the argument is
		// ignored and the existing model comes back.
		if (model == null)
			model = new POILineSearchModel(filter);
		return model;
	}
	
	@Override
	protected void releaseModel()
	{
		if (null != model)
		{
			// Setting the field to null after delete lets the next getModel call build a new model
			// instead of returning the deleted one.
			model.delete();
			model = null;
		}
	}

	@Override
	protected POIAssistantAdapter createAdapter(Activity activity)
	{
		return new POIAssistantAdapterTruckParking(activity, this);
	}

	@Override
	protected POIDetailsDialogTruckParking createDetailsDialog(MainActivity activity, POISearchResult item)
	{
		return new POIDetailsDialogTruckParking(activity, item);
	}
}
