package com.garteren.navigation.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garteren.navigation.app.controls.POIAssistant;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;

public class POIAssistantAdapterTruckParking extends POIAssistantAdapter 
{
	
	String info_parking_nr = " ";
	
	/**
     * Create new adapter.
     * 
     * @param activity
     *          Activity the list adapter is created in.
     */
    public POIAssistantAdapterTruckParking(Activity activity, POIAssistant poiAssistant)
    {
        super(activity, poiAssistant);
    }



    
    /**
     * Get a View that displays the two (or 3) lines of POIs ahead info
     * in the data set. You can either create a View manually or inflate it from an XML
     * layout file. When the View is inflated, the parent View (GridView,
     * ListView...) will apply layout parameters defined in the layout file. You
     * can also query the data item for the View from a model: for instance, by
     * providing a ContentProvider with a custom cursor adapter.
     * 
     * @param position
     *          The position of the item within the adapter's data set of the
     *          item whose view we want, can be from 0 to data_count-1)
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
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = (LinearLayout) inflater.inflate(R.layout.assistant_entry, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);          
        } else {
            holder = (ViewHolder) view.getTag();
        }       
        
        // Get model object
        POISearchResult item = model.getResultAhead(position);
        
        // Check for empty list and fill view if item is available
        if (item == null || getCount() < 1) {
            setEmptyView(holder);
        } else {
        	setDistanceAndUnit(item, holder);
        	
        	holder.poiEntryInfoNumber.setVisibility(View.VISIBLE);
        	holder.poiEntryIconWithout.setVisibility(View.GONE);
        	holder.poiEntryIconWith.setVisibility(View.VISIBLE);
        	
        	setDistanceAndUnit(item, holder);
        	
            holder.poiEntryDescription1.setText(item.getName());

            String renderingPath = Kernel.getInstance().getRenderingPath();
            String iconName = item.getIconName();

            // Check for selection and fill remaining components of view
            if (item.equals(selectedItem)) {
                holder.poiEntryIconWith.setImageResource(R.drawable.assistant_more);

                holder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_selected);
                
            } else {
                // Load item symbol
                
                // Normal item
            	holder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_normal);
            	
            	Drawable drw = bmpMap.get(item.getIconName());
            	if (drw == null)
            	{
            		String filePath = renderingPath + "/bmp/" + iconName + ".png";
    				Bitmap bmp = BitmapFactory.decodeFile(filePath);
    				drw = new BitmapDrawable(getContext().getResources(), bmp);
            		bmpMap.put(item.getIconName(), drw);
            	}
    			
                holder.poiEntryIconWith.setImageDrawable(drw); 
            }
            
            extractTruckParkingInformation(item.getDescription());
            holder.poiEntryInfoNumber.setText(info_parking_nr);
        }  

        return view;
    }
    private void extractTruckParkingInformation(String description) {
    	info_parking_nr = " ";
    	if(description == null || description.isEmpty()) return;
    	String[] info = description.split("#");
    	if (info.length >= 4){
    		info_parking_nr = info[3];
    		if (info_parking_nr.equals("0") || info_parking_nr.equals("-1"))
    			info_parking_nr = " ";
    	}
    }    
}
