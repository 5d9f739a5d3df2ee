/*
 * Fills the POI assistant's list rows with public-transport details for each search result. When
 * the shared PTAService holds information for a result, its departure time replaces the distance,
 * and its arrival time and cost fill the two extra description lines. Rows are recycled through a
 * ViewHolder stored as the view's tag. The selected item gets a highlighted background; other
 * items show a PNG icon loaded from the rendering path and cached in bmpMap by icon name.
 */
package com.garteren.navigation.research.iemm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garteren.navigation.app.POIAssistantAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.controls.POIAssistant;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.segin.Kernel;

public class PTAAdapter extends POIAssistantAdapter {

    public PTAAdapter(Activity activity, POIAssistant poiAssistant) {
        super(activity, poiAssistant);
    }

	/**
	 * Static, so every adapter instance reads and resets this one service; getView looks each
	 * result up in it.
	 */
	public static PTAService ptaService = new PTAService();
	
	/**
	 * Because the service is shared, clearing it here empties the information for all adapters at
	 * once.
	 */
	public void clearService() {
		ptaService.ptaInformations.clear();
		ptaService.destinationId = -1;
	}
	
	@Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;
        if (view == null)
        {
            view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.assistant_entry, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            // Visibility is set only when a row is first inflated; recycled rows keep it from that
            // first pass.
            holder.poiEntryDescription2.setVisibility(View.VISIBLE);
            holder.poiEntryDescription3.setVisibility(View.VISIBLE);
            holder.poiEntryDescription2.setText("Ankunft --:--");
        	holder.poiEntryDescription3.setText("Kosten 0,00 EUR");
        } else
        {
            holder = (ViewHolder) view.getTag();
        }
        

        POISearchResult item = model.getResultAhead(position);
        // Shows the empty row when the model has no result at this position or the list has no
        // entries.
        if (item == null || getCount() < 1)
        {
        	setEmptyView(holder);
        } else
        {
            setDistanceAndUnit(item, holder);
            holder.poiEntryDescription1.setText(item.getName());
            
            // The placeholders are written again on every bind, so a recycled row does not keep
            // the arrival or cost text of a previous item.
            holder.poiEntryDescription2.setText("Ankunft --:--");
            holder.poiEntryDescription3.setText("Kosten 0,00 EUR");
            // Partly use PTAService informations
            PTAService.PTAInformation ptaInformation = ptaService.getPTAInformation(item);
            if (ptaInformation != null) {
	            // An empty departure time leaves the distance value and unit set just above.
	            if (!ptaInformation.departureTime.isEmpty()) {
                    holder.poiEntryDistanceValue.setText(ptaInformation.departureTime);
	            }
	            if (!ptaInformation.departureTime.isEmpty()) {
	            	holder.poiEntryDistanceUnit.setText("Uhr");
	            }
	            if (!ptaInformation.arrivalTime.isEmpty()) {
	            	holder.poiEntryDescription2.setText("Ankunft " + ptaInformation.arrivalTime + " Uhr");
	            }
	            if (!ptaInformation.totalCost.isEmpty()) {
	            	holder.poiEntryDescription3.setText("Kosten " + ptaInformation.totalCost);
	            }
            }
            // The selected row shows the "more" image instead of the item's own POI icon.
            if (item.equals(selectedItem))
            {
                holder.poiEntryIconWithout.setImageResource(R.drawable.assistant_more);
                holder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_selected);
            } else
            {
                holder.poiEntryBackground.setBackgroundResource(R.drawable.assistant_entry_normal);
                Drawable drw = bmpMap.get(item.getIconName());
                // The first row with a given icon name decodes the PNG file; later rows reuse the
                // cached drawable.
                if (drw == null)
                {
                    String filePath = Kernel
                            .getInstance().getRenderingPath()
                            + "/bmp/" + item.getIconName() + ".png";
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    drw = new BitmapDrawable(getContext().getResources(), bmp);
                    bmpMap.put(item.getIconName(), drw);
                }

                holder.poiEntryIconWithout.setImageDrawable(drw);
            }

        }
        return view;
    }
}
