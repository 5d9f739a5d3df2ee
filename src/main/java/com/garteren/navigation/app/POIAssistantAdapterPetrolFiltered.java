package com.garteren.navigation.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.garteren.navigation.app.controls.POIAssistant;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILineSearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only petrol POIs whose fuel card flags match an 11-character filter stored in preferences;
 * an all-"X" filter turns filtering off and defers to the base adapter.
 */
public class POIAssistantAdapterPetrolFiltered extends POIAssistantAdapter {

	private String fuelcardFilter = "XXXXXXXXXXX";
	private boolean isFilterSet = false;
	
    // Optimisation: Only copy the model elements when changed
    private int previousCount = -1;
    private int previousCountAhead = -1;
    private String fuelcardFilterPrevious = "XXXXXXXXXXX";
    
    /**
     * Each entry holds an index into the model's ahead list, so filtered positions map back to the
     * original results.
     */
    private List<FilteredPOI> myModel = new ArrayList<FilteredPOI>();
   
    private class FilteredPOI {
    	int poiIndexAhead = 0;
    }
	
	
	public POIAssistantAdapterPetrolFiltered(Activity activity, POIAssistant poiAssistant) {
		
		super(activity,poiAssistant);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.registerOnSharedPreferenceChangeListener(sharedPreferenceListener);
        fuelcardFilter = preferences.getString("poi_assistant_petrol_filtered_filter", "XXXXXXXXXXX");        
        // Any stored value of the wrong length is replaced by the all-"X" default, so charAt(0)
        // through charAt(10) stay in range.
        if (fuelcardFilter.length() != 11){
        	fuelcardFilter = "XXXXXXXXXXX";
        	SharedPreferences.Editor editor = preferences.edit();
        	editor.putString("poi_assistant_petrol_filtered_filter", fuelcardFilter);
        	editor.commit();
        }
        if (fuelcardFilter.length() == 11){
        	if (fuelcardFilter.equals("XXXXXXXXXXX")){
        		isFilterSet = false;
        	} else {
        		isFilterSet = true;
        	}
        } 
        else {
        	isFilterSet = false;
        }
        
        // Zero rather than -1, so an empty model under an unchanged default filter does not
        // trigger a rebuild; a set filter still differs from fuelcardFilterPrevious and forces
        // one.
        previousCount = 0;
        previousCountAhead = 0;
        
	}
	
    @Override
    public POILineSearchModel getModel()
    {
        return model;
    }

    @Override
    public void setModel(POILineSearchModel model)
    {
        this.model = model;
        // -1 no longer matches the cached counts, so the next SynchronizeMyModel rebuilds the
        // filtered list.
        previousCount = -1;
        previousCountAhead = -1;
    }

    /**
     * Gets the number of items in the list of POIs ahead.
     * 
     * @return the number of items
     */
    @Override
    public int getCount()
    {
    	if (this.isFilterSet)
    		return myModel.size();
    	
    	return super.getCountAhead();
    }
    
    /**
     * Gets the number of ahead items
     *  
     */
    @Override
    public int getCountAhead(){
    	if (this.isFilterSet)
    		return myModel.size();
    	
    	return super.getCountAhead();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     * 
     * @param position
     *          Position of the item whose data we want within the adapter's
     *          data set.
     * @return The data at the specified position in the data set.
     */
    @Override
    public POISearchResult getItem(int position)
    {
        return super.getItem(position);
    }    
    
    @Override
    public POISearchResult getItemAhead(int position){
    	POISearchResult ret = null;
    	if (this.isFilterSet){
    		// Positions past the filtered list yield null instead of throwing.
    		if (position < myModel.size()){
    			int originalPositionAhead = myModel.get(position).poiIndexAhead;
    			ret = super.getItemAhead(originalPositionAhead);
    		}
    	} else {
    		ret = super.getItemAhead(position);
    	}
    	return ret;
    }

    /**
     * Get the row ID for the item at position in the data set.
     * 
     * @param position
     *          The position of the item within the adapter's data set whose row
     *          id we want
     * @return The ID of the item at the specified position.
     */
    @Override
    public long getItemId(int position)
    {
    	// Returns the position itself whenever the filtered list is non-empty, otherwise 0.
    	return myModel.size() > 0 ? position : 0;
    }
    
    @Override
    public void selectItem(int position)
    {
    	// When filtered, the position is resolved through the index map; a negative position
    	// clears the selection.
    	if (this.isFilterSet)
	    	if (position >= 0)
	    		selectedItem = getItemAhead(position);
	    	else
	    		selectedItem = null;
    	else 
    		super.selectItem(position);
    }

    @Override
	public void notifyDataSetChanged() {
    	
    	super.notifyDataSetChanged();
    	
    	//
    	// not filtered
    	//
    	if (!this.isFilterSet){
    		super.notifyDataSetChanged();
            return;
    	}
    	
    	//
    	// filtered
    	//
    	
    	SynchronizeMyModel();
    	
    	if (myModel != null)
    	{
    		
    		int nrItemsAhead = getCountAhead();        	
    		
			LinearLayout noResult = (LinearLayout) poiAssistant.getAssistantView().findViewById(R.id.assistantNoResultFound);
            GridView grid = (GridView) poiAssistant.getAssistantView().findViewById(R.id.assistantGridView);
            // Tracking mode hides both the grid and the no-result message, whatever the count.
            if (Kernel.getInstance().getNavigationService().isTrackingMode()) {
            	noResult.setVisibility(View.GONE);
            	grid.setVisibility(View.GONE);
            } else if (nrItemsAhead == 0) {
            	noResult.setVisibility(View.VISIBLE);
            	grid.setVisibility(View.GONE);
            } else {
            	noResult.setVisibility(View.GONE);
            	grid.setVisibility(View.VISIBLE);
            }
			
			// Test if the selected poi still exists
			boolean selectedFound = false;
			// Compared with equals against the filtered results only, so a selection that no
			// longer passes the filter is dropped.
			if (selectedItem != null)
			{
				for (int i=0; i<nrItemsAhead; i++)
				{
					POISearchResult item = getItemAhead(i);
					if (selectedItem.equals(item))
					{
						selectedFound = true;
						break;
					}
				}
			}
			if (!selectedFound)
			{
				selectedItem = null;
			}
    	}
    }
    
    /**
     * Get a View that displays the data at the specified position in the data
     * set. You can either create a View manually or inflate it from an XML
     * layout file. When the View is inflated, the parent View (GridView,
     * ListView...) will apply layout parameters defined in the layout file. You
     * can also query the data item for the View from a model: for instance, by
     * providing a ContentProvider with a custom cursor adapter.
     * 
     * @param position
     *          The position of the item within the adapter's data set of the
     *          item whose view we want.
     * @param view
     *          The old view to reuse, if possible.
     * @param parent
     *          The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
    	View ret = view;
    	if (this.isFilterSet){
    	
	        // ViewHolder pattern
	        ViewHolder holder = null;
	        if (view == null) 
	        {
	            LayoutInflater inflater = LayoutInflater.from(getContext());
	            view = (LinearLayout) inflater.inflate(R.layout.assistant_entry, parent, false);
	            holder = new ViewHolder(view);
	            view.setTag(holder);
	        } 
	        else 
	        {
	            holder = (ViewHolder) view.getTag();
	        }     
	        
	        // Get model object
	        POISearchResult item = getItemAhead(position);
	        
	        // Check for empty list and fill view if item is available
	        if (item == null || getCount() < 1) {
	            setEmptyView(holder);
	        } else {            
	            setDistanceAndUnit(item, holder);
	            
	            holder.poiEntryDescription1.setText(item.getName());

	            // Check for selection and fill remaining components of view
	            if (item.equals(selectedItem)) {
	                holder.poiEntryIconWithout.setImageResource(R.drawable.assistant_more);
	
	                holder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_selected);
	                
	            } else {
	                // Load item symbol
	                
	                // Normal item
	            	holder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_normal);
	            	
	            	// Icons are cached by name, so each PNG under "<renderingPath>/bmp/" is
	            	// decoded at most once per adapter; a failed decode is cached too.
	            	Drawable drw = bmpMap.get(item.getIconName());
	            	if (drw == null)
	            	{
	    				String renderingPath = Kernel.getInstance().getRenderingPath();
	    				String iconName = item.getIconName();
	    				String filePath = renderingPath + "/bmp/" + iconName + ".png";
	    				Bitmap bmp = BitmapFactory.decodeFile(filePath);
	    				drw = new BitmapDrawable(getContext().getResources(), bmp);
	            		bmpMap.put(item.getIconName(), drw);
	            	}
	    			
	                holder.poiEntryIconWithout.setImageDrawable(drw);
	            }
	        }
	        ret = view;
    	}
    	else
    	{
    		ret = super.getView(position, view, parent);
    	}
        
        return ret;
    }
    
    /**
     * The second '#'-separated field holds the flags, e.g. "Name#X00X000000". A missing field, or
     * one shorter than 10 characters, counts as no flags and fits only when filter position 0 is
     * 'X'. Only the first 10 flag characters are read.
     */
    private boolean checkIfItemDescriptionFitsFilter(String description) {
    	if(description == null || description.isEmpty()) return false;

    	boolean fits = false;
    	
    	String[] info = description.split("#");
    	if (info.length > 1){
	    	if (info[1].length() >= 10){
				/*
				 * The second field of the description holds the fuel card flags
				 * of the POI, which are compared against the filter.
    			 */
				if (fuelcardFilter.charAt(0) == 'X' && info[1].equals("0000000000")) {					
					fits = true;
				} else {
					
					for(int i=0; i<10; i++){
			    		boolean matchesAtLeastOneFilter = checkFuelCardFilter(i ,info[1]);
			    		if (matchesAtLeastOneFilter){
			    			fits = true;
			    			break;
			    		}
			    	}
					
				}
	    	} else {

				/*
				 * No fuel card flags: the POI fits only if the first filter position is "X"
				 */
				if (fuelcardFilter.charAt(0) == 'X') {					
					fits = true;
				}
	    	}
    	} else {
			if (fuelcardFilter.charAt(0) == 'X') {					
				fits = true;
			}
    	}
    	return fits;
    }
    
    /**
     * The filter is offset by one because position 0 is the no-flags switch. Example: filter
     * "0X000000000" and flags "X000000000" match at i = 0.
     */
    private boolean checkFuelCardFilter(int i, String fuelCardArray){
    	if ((this.fuelcardFilter.charAt(i+1) == 'X') && (fuelCardArray.charAt(i) == 'X'))
    		return true;
    	else 
    		return false;
    }
    
    private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceListener = 
    	new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (key.equals("poi_assistant_petrol_filtered_filter")){
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			        fuelcardFilter = preferences.getString("poi_assistant_petrol_filtered_filter", "XXXXXXXXXXX");
			        if (fuelcardFilter.length() == 11){
			        	if (fuelcardFilter.equals("XXXXXXXXXXX")){
			        		isFilterSet = false;
			        	} else {
			        		isFilterSet = true;
			        	}
			        } 
			        else {
			        	isFilterSet = false;
			        }
				}
			}    		
    	};
    
    
    /**
     * Synchronize my list with the model to filter the POI based on the settings 
     */
    private void SynchronizeMyModel(){
    	
    	// If still valid, don't change
    	int count = model.count();
    	int countAhead = model.countAhead();
        // The filter is reread on every sync, so a preference change also triggers a rebuild here.
        fuelcardFilter = PreferenceManager.getDefaultSharedPreferences(activity).getString("poi_assistant_petrol_filtered_filter", "XXXXXXXXXXX");
    		
    	if (count != previousCount ||   
        		countAhead != previousCountAhead  ||
        		!fuelcardFilterPrevious.equals(fuelcardFilter))
    	{
		    	// Renew the data
		    	myModel.clear();
		    	// Only the ahead results are filtered; count serves only as a change signal.
		    	for(int i=0; i<countAhead; i++){		    	
			    	
		    		boolean fitsTheFilter = checkIfItemDescriptionFitsFilter(model.getResultAhead(i).getDescription());
		    		if (fitsTheFilter){
		    			FilteredPOI fp = new FilteredPOI();
		    			fp.poiIndexAhead = i;
		    			
		    			myModel.add(fp);
		    		}
		    	}
		    	
		    	// Update our data
		    	previousCount = count;
		    	previousCountAhead = countAhead;
		    	fuelcardFilterPrevious = fuelcardFilter;
    	}
    }
}
