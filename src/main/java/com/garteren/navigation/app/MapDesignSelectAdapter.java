/*
 * Shows the map designs of a RendererInfoModel as views with a name and a preview image, and
 * stores the design the user touches in the default shared preferences. getView takes each design
 * name from the model, loads its preview from the engine's external drawable path and marks the
 * view selected when the name matches the one stored for the current mode. A click calls select,
 * which tells the model the position and writes the name under the key of the mode. The mode is
 * read from "map_day_night" on each call, so a change to the setting applies at once.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.RendererInfoModel;
import com.garteren.navigation.segin.preferences.DayNightMode;

/**
 * Adapter for the grid of map designs (renderer infos).
 * Touching a design selects it for the day/night mode the map is set to:
 * for day mode in "map_design_settings_day_ini", for night mode in "map_design_settings_night_ini",
 * for automatic mode in both.
 */
public class MapDesignSelectAdapter extends ArrayAdapter<String> {
	private static final String DAY_KEY = "map_design_settings_day_ini";
	private static final String NIGHT_KEY = "map_design_settings_night_ini";

	private final Activity context;
	private final int layoutId;
	private final int nameId;
	private final int imageId;
	private final RendererInfoModel model;
	private final SharedPreferences preferences;

	public MapDesignSelectAdapter(Context context, int layoutId, int nameId, int imageId, RendererInfoModel model) {
		super(context, layoutId);
		// The cast fails unless an Activity is passed; getView needs it for its layout inflater.
		this.context = (Activity) context;
		this.layoutId = layoutId;
		this.nameId = nameId;
		this.imageId = imageId;
		this.model = model;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getCount() {
		// The count and the items come from the model, not from the ArrayAdapter's own list, which
		// stays empty.
		return model.count();
	}

	@Override
	public String getItem(int position) {
		return model.getRendererInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled convertView still holds the previous design's text, image, selection and
			// listener, so each of them is set again below for this position.
			view = context.getLayoutInflater().inflate(layoutId, null, true);
		}

		final String design = getItem(position);

		TextView name = (TextView) view.findViewById(nameId);
		name.setText(design);

		// the preview of a design is found in the external drawable directory
		ImageView image = (ImageView) view.findViewById(imageId);
		// The design name is appended to the path, e.g. a design "Classic" gives "<drawable
		// path>Classic.png".
		String bitmapPath = Kernel.getInstance().getExternalDrawablePath(context) + design + ".png";
		Bitmap bmp = BitmapFactory.decodeFile(bitmapPath);
		if (bmp != null) {
			image.setImageDrawable(new BitmapDrawable(context.getResources(), bmp));
		} else {
			// Clears the image so that a recycled view does not keep the previous design's preview
			// when this one has none.
			image.setImageDrawable(null);
		}

		// In AUTO mode this compares against the day key, which is correct because select writes
		// the same design under both keys in that mode.
		view.setSelected(design != null && design.equals(preferences.getString(getKeyOfCurrentMode(), null)));

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(position);
			}
		});

		return view;
	}

	/**
	 * Selects the design at the given position for the current day/night mode.
	 */
	public void select(int position) {
		String design = getItem(position);
		model.select(position);

		SharedPreferences.Editor editor = preferences.edit();
		if (getDayNightMode() == DayNightMode.AUTO) {
			editor.putString(DAY_KEY, design);
			editor.putString(NIGHT_KEY, design);
		} else {
			editor.putString(getKeyOfCurrentMode(), design);
		}
		editor.commit();
	}

	private DayNightMode getDayNightMode() {
		// When no mode has been stored, AUTO is assumed.
		return DayNightMode.getFromValue(preferences.getString("map_day_night", DayNightMode.AUTO.getValue()));
	}

	private String getKeyOfCurrentMode() {
		return getDayNightMode() == DayNightMode.NIGHT ? NIGHT_KEY : DAY_KEY;
	}
}
