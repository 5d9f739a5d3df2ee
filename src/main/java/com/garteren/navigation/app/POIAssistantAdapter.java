package com.garteren.navigation.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.controls.POIAssistant;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILineSearchModel;

import java.util.HashMap;
import java.util.Map;

public class POIAssistantAdapter extends ArrayAdapter<POISearchResult>
{
    protected Activity activity;
    protected POILineSearchModel model;
    protected POISearchResult selectedItem = null;
    protected Map<String, Drawable> bmpMap;
    
    protected POIAssistant poiAssistant = null;
    
    /**
     * Create new adapter.
     * 
     * @param activity
     *          Activity the list adapter is created in.
     */
    public POIAssistantAdapter(Activity activity, POIAssistant poiAssistant)
    {
        super(activity, R.layout.assistant_entry);
        this.activity = activity;
        this.poiAssistant = poiAssistant;
        this.bmpMap = new HashMap<String, Drawable>();
    }
    
    public POILineSearchModel getModel()
    {
        return model;
    }

    public void setModel(POILineSearchModel model)
    {
        this.model = model;
    }

    /**
     * Gets the number of items in the list of POIs ahead.
     * 
     * @return the number of items
     */
    @Override
    public int getCount()
    {
        return getCountAhead();
    }
    
    public int getCountAhead(){
    	return model == null ? 0 : model.countAhead();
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
        return model.getResult(position);
    }
    
    
    
    public POISearchResult getItemAhead(int position){
    	return model.getResultAhead(position);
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
        return getCount() > 0 ? position : 0;
    }
    
    public void selectItem(int position)
    {
    	if (position >= 0)
    		selectedItem = getItemAhead(position);
    	else
    		selectedItem = null;
    }

    @Override
	public void notifyDataSetChanged() {
    	
    	super.notifyDataSetChanged();
    	
    	if (model != null)
    	{
    		
    		int nrItemsAhead = model.countAhead(); 
        	
			LinearLayout noResult = (LinearLayout) poiAssistant.getAssistantView().findViewById(R.id.assistantNoResultFound);
            GridView grid = (GridView) poiAssistant.getAssistantView().findViewById(R.id.assistantGridView);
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
			if (selectedItem != null)
			{
				for (int i=0; i<nrItemsAhead; i++)
				{
					POISearchResult item = model.getResultAhead(i);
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
        POISearchResult item = model.getResultAhead(position);
        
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
        
        return view;
    }
    protected static class ViewHolder {
        public TextView poiEntryInfoNumber;
        public TextView poiEntryDescription1;
        public TextView poiEntryDescription2;
        public TextView poiEntryDescription3;
        public ImageView poiEntryIconWith;
        public ImageView poiEntryIconWithout;
        public TextView poiEntryDistanceValue;
        public TextView poiEntryDistanceUnit;
        public LinearLayout poiEntryBackground;

        public ViewHolder(View view) {
            this.poiEntryInfoNumber = (TextView) view.findViewById(R.id.assistantPoiEntryInfoNumber);
            this.poiEntryDescription1 = (TextView) view.findViewById(R.id.assistantPoiEntryDescription1);
            this.poiEntryDescription2 = (TextView) view.findViewById(R.id.assistantPoiEntryDescription2);
            this.poiEntryDescription3 = (TextView) view.findViewById(R.id.assistantPoiEntryDescription3);
            this.poiEntryIconWith = (ImageView) view.findViewById(R.id.assistantPoiEntryIconWithNumber);
            this.poiEntryIconWithout = (ImageView) view.findViewById(R.id.assistantPoiEntryIconWithoutNumber);
            this.poiEntryDistanceValue = (TextView) view.findViewById(R.id.assistantPoiEntryDistanceValue);
            this.poiEntryDistanceUnit = (TextView) view.findViewById(R.id.assistantPoiEntryDistanceUnit);
            this.poiEntryBackground = (LinearLayout) view.findViewById(R.id.assistantPoiEntryBackground);
            
            this.poiEntryInfoNumber.setVisibility(View.GONE);
            this.poiEntryDescription1.setVisibility(View.VISIBLE);
            this.poiEntryDescription2.setVisibility(View.GONE);
            this.poiEntryDescription3.setVisibility(View.GONE);
            this.poiEntryIconWithout.setVisibility(View.VISIBLE);
            this.poiEntryIconWith.setVisibility(View.GONE);
            this.poiEntryDistanceValue.setVisibility(View.VISIBLE);
            this.poiEntryDistanceUnit.setVisibility(View.VISIBLE);
            this.poiEntryBackground.setVisibility(View.VISIBLE);
        }
    }
    protected void setDistanceAndUnit(POISearchResult item, ViewHolder holder)
    {
 long currentPointInMeters = 
                Kernel.getInstance().getGuidanceInfoService().getNavigationInformation().getDistToDestination();
        long destinationPointInMeters = Kernel.getInstance().getNavigationService().getRouteInformation(-1).getLength();
        

        long currentRouteProgressInMeters = Math.min(Math.max(destinationPointInMeters - currentPointInMeters, 0), destinationPointInMeters);

        long distanceFromCurrentPositionToPOI = item.getDistanceStartToLotPoint() - currentRouteProgressInMeters;
        

        String distance = DateTimeFormatter.formatDistance(distanceFromCurrentPositionToPOI + item.getDistanceLotPointToPOI(), false);
        String text = "?";
        String unit = "";
        if (distance != null && !distance.isEmpty())
        {
            int iUnit = distance.lastIndexOf(" ");
            if (iUnit > 0)
            {
                text = distance.substring(0,iUnit);
                unit = distance.substring(iUnit+1, distance.length());
            }
        }
        
        holder.poiEntryDistanceValue.setText(text);
        holder.poiEntryDistanceUnit.setText(unit);
    }
    /**
     * Fill view with empty values (for no results view).
     * 
     * @param holder
     *          View holder containing the views.
     */
    protected void setEmptyView(ViewHolder holder) 
    {
        holder.poiEntryInfoNumber.setText("");
        holder.poiEntryDescription1.setText("");
        holder.poiEntryDescription2.setText("");
        holder.poiEntryDescription3.setText("");
        holder.poiEntryDistanceValue.setText("");
        holder.poiEntryDistanceUnit.setText("");
        holder.poiEntryIconWith.setImageResource(android.R.color.transparent);
        holder.poiEntryIconWithout.setImageResource(android.R.color.transparent);
    }
    
    /**
     * Get selected item
     */
    public POISearchResult getSelectedItem()
    {
    	return selectedItem;
    }
}
