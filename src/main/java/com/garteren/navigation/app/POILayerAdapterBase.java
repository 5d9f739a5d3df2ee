package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garteren.navigation.segin.models.POILayerModel;

public abstract class POILayerAdapterBase extends ArrayAdapter<String>
{
    protected final Activity context;
    protected POILayerModel model;
    protected SharedPreferences preferences;
    
    /**
     * Create new adapter.
     * 
     * @param context
     *          Context the list adapter is created in.
     * @param textViewResourceId
     *          Resource id of text view.
     * @param model
     *          Model that provides active POI layers.
     */
    public POILayerAdapterBase(Context context, int textViewResourceId, POILayerModel model)
    {
        super(context, textViewResourceId);
        this.context = (Activity) context;
        this.model = model;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * Gets the number of items in the list of POI layers.
     * 
     * @return the number of items
     */
    @Override
    public int getCount()
    {
        return model.count();
    }
        
    /**
     * Get the data item associated with the specified position in the data set.
     * 
     * @return The data at the specified position in the data set.
     */
    @Override
    public String getItem(int position)
    {
        return model.getPoiLayer(position);
    }
    
    /**
     * Get the row ID for the item at position in the data set.
     * 
     * @return The ID of the item at the specified position.
     */
    @Override
    public long getItemId(int position)
    {
        return model.count() > 0 ? position : 0;
    }
    
    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     * 
     * @param position
     *          The position of the item within the adapter's data set of the
     *          item whose view we want.
     * @param convertView
     *          The old view to reuse, if possible. Note: You should check that
     *          this view is non-null and of an appropriate type before using.
     *          If it is not possible to convert this view to display the
     *          correct data, this method can create a new view.
     * @param parent
     *          The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }
    
    public abstract View getCustomView(int position, View convertView, ViewGroup parent);
}
