/*
 * Builds each row of a checkable POI layer list: it inflates or reuses a row layout, shows the
 * layer name, picks an icon and sets the checkbox from a stored integer flag. The model's image
 * name is lowercased and looked up by reflection among the bundled drawables. If that lookup
 * throws, a PNG of the same name is decoded from the external drawable directory, and a fixed
 * fallback drawable is used when that fails too. The model, preferences and context read here come
 * from the base class.
 */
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POILayerModel;

import java.lang.reflect.Field;

/**
 * Adapter to display items of POILayerModel
 */
public class POILayerAdapterCheckable extends POILayerAdapterBase {
	public POILayerAdapterCheckable(Context context, int textViewResourceId,
			POILayerModel model) {
		super(context, textViewResourceId, model);
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = null;
		// An empty model yields a null row, so position is never passed to the model in that case.
		if (model.count() < 1)
			return row;
		String poiName = model.getPoiLayer(position);
		RelativeLayout rowLayout;

		// A recycled view is cast straight to RelativeLayout, so it must come from the same row
		// layout.
		rowLayout = (RelativeLayout) convertView;
		if (rowLayout == null)
		{
			LayoutInflater inflater = context.getLayoutInflater();
			rowLayout = (RelativeLayout) inflater.inflate(R.layout.poi_layer_row_checkable, null, true);
		}
		row = rowLayout;

		TextView poiLayerTextView = (TextView) rowLayout.findViewById(R.id.poiLayerText);
		poiLayerTextView.setText(poiName);
		CheckBox poiLayerCheckBox = (CheckBox) rowLayout.findViewById(R.id.poiLayerCheckBox);
		ImageView poiLayerImage = (ImageView) rowLayout.findViewById(R.id.poiLayerImage);

		// Lowercased for the reflective lookup, e.g. an image name "Fuel" is looked up as the
		// field fuel.
		String icon = model.getPoiLayerImage(position).toLowerCase();

		try
		{
			Class res = R.drawable.class;
			// getField throws NoSuchFieldException when no bundled drawable has this name, which
			// moves control to the catch block.
			Field field = res.getField(icon);
			// The resource id is a static field, so no instance is passed to getInt.
			int drawableId = field.getInt(null);
			poiLayerImage.setImageResource(drawableId);
		}
		catch (Exception e)
		{
			// not a bundled drawable: try the external drawable directory
			if (context instanceof Activity) {
				Activity activity = context;
				// The file path uses the image name as the model gives it, not lowercased, plus
				// ".png", e.g. "Fuel" gives the external path followed by Fuel.png.
				String bitmapPath = Kernel.getInstance().getExternalDrawablePath(activity)+model.getPoiLayerImage(position)+".png";
				Bitmap bmp = BitmapFactory.decodeFile(bitmapPath);
				if (bmp!=null) {
					Drawable drawable = new BitmapDrawable(activity.getResources(), bmp);
					poiLayerImage.setImageDrawable(drawable);
				} else {
					poiLayerImage.setImageResource(R.drawable.p_fallback);
				}
			} else {
				poiLayerImage.setImageResource(R.drawable.p_fallback);
			}
		}

		// The key uses the unlowered image name, e.g. "map_poi_Fuel"; a missing key reads as 0 and
		// leaves the box unchecked, and any nonzero value checks it.
		String key = "map_poi_"+model.getPoiLayerImage(position);
		int checked = preferences.getInt(key, 0);
		
		poiLayerCheckBox.setChecked(checked!=0);

		return row;
	}
}
