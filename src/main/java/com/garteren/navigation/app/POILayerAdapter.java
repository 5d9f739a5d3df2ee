package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILayerModel;

import java.lang.reflect.Field;

/**
 * Spinner rows for POI layers, each showing a name and an icon.
 */
public class POILayerAdapter extends POILayerAdapterBase
{
    /**
     * Create new adapter.
     * 
     * @param context
     *          Context the list adapter is created in.
     */
    public POILayerAdapter(Context context, int textViewResourceId, POILayerModel model)
    {
        super(context, textViewResourceId, model);
    }
 
    /**
     * Get a View that displays the data at the specified position in the data
     * set. Strings in adapters correspond to layers to be displayed. Each
     * layer has a name and a specific symbol.
     * 
     * @param position
     *          The position of the item within the adapter's data set of the
     *          item whose view we want.
     * @param convertView
     *          The old view to reuse, if possible.
     * @param parent
     *          The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent)
    {
    	LinearLayout view = null;
    	
        // An empty model yields a null row view.
        if (model.count() < 1)
            return view;
        
        String layerName = model.getPoiLayer(position);
        
        view = (LinearLayout) convertView;
        if (view == null)
        {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            // With no parent passed, attachToRoot has no effect and layout params from the row's
            // root are not applied.
            view = (LinearLayout) layoutInflater.inflate(R.layout.poi_layer_row, null, true);
        }
        
        // Set layer name
        TextView description = (TextView) view.findViewById(R.id.poiLayerText);
        description.setText(layerName);
        
        // Load layer symbol
        ImageView image = (ImageView) view.findViewById(R.id.poiLayerImage);

        try
        {
            Class<R.drawable> res = R.drawable.class;
            // Looks up a bundled drawable by the lowercased image name, e.g. "Fuel" becomes
            // R.drawable.fuel. A missing field throws, which sends the lookup to the external
            // folder.
            Field field = res.getField(model.getPoiLayerImage(position).toLowerCase());
            int drawableId = field.getInt(null);
             
            image.setImageResource(drawableId);
        }
        catch (Exception e)
        {
            // Get bitmap from the external drawable path
            if (context instanceof Activity)
            {
                Activity activity = context;
                
				// Uses the unlowered name, appended directly to the external path, e.g.
				// "Fuel.png".
				String bitmapPath = Kernel.getInstance().getExternalDrawablePath(activity) + model.getPoiLayerImage(position) + ".png";
				Bitmap bmp = BitmapFactory.decodeFile(bitmapPath);
				if (bmp != null)
				{
					Drawable poiDrawable = new BitmapDrawable(activity.getResources(), bmp);
					image.setImageDrawable(poiDrawable);
				}
				else
				{
					// Used when the PNG cannot be decoded, and when the context is not an
					// Activity.
					image.setImageResource(R.drawable.p_fallback); 
				}
            }
            else
            {
                image.setImageResource(R.drawable.p_fallback); 
            }
        }
        
        return view;
    }
}
