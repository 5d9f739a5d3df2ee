/*
 * Shows a grid of map designs built by MapDesignSelectAdapter from a new RendererInfoModel. After
 * the kernel check it sets the layout, attaches the adapter to the grid and registers a preference
 * listener. When the day or night map design setting changes, the listener refreshes the grid so
 * the selection shown matches the stored preference.
 */
package com.garteren.navigation.app.activity.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.widget.GridView;

import com.garteren.navigation.app.MapDesignSelectAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.segin.models.RendererInfoModel;

public class MapDesignSelectActivity extends BaseActivity {

	private GridView grid;
	private MapDesignSelectAdapter adapter;
	 public MapDesignSelectActivity() {
		 super(true);
	 }
	
	protected void onAfterKernelCheck (Bundle savedInstanceState) 
	{
		// call super-method
		super.onAfterKernelCheck(savedInstanceState);
		
		setContentView (R.layout.map_design_select);
		initActionBar ();
		
		grid = (GridView) findViewById(R.id.map_design_select_grid);
		adapter = new MapDesignSelectAdapter(this, R.layout.map_design_select_item, R.id.map_design_name, R.id.map_design_image, new RendererInfoModel());
		grid.setAdapter(adapter);
		
		// listener fuer shared preference changed
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this);
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly. Without a strong reference, the listener could be garbage collected and
        // stop receiving changes.
        prefs.registerOnSharedPreferenceChangeListener (sharedPreferenceListener);
	}
	
    @Override
    protected void onResume() 
    {
    	super.onResume();
    }
    
	
	protected void initActionBar ()
	{
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(true);
		 
		// set default Application icon
		setActionBarDefaultApplicationIcon();
    	
		actionBar.setTitle(R.string.dlg_settings_map_design);
	}

	// Shared Preferences Listener for changed preferences in general
	private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener () 
    {
		public void onSharedPreferenceChanged (SharedPreferences sharedPrefs, String key) 
	    {
			// Only the two map design keys trigger a refresh. Changes to any other preference are
			// ignored.
			if (key.equals("map_design_settings_day_ini") ||
					key.equals("map_design_settings_night_ini") ) {
				adapter.notifyDataSetChanged();
				// Setting the same adapter again after notifying resets the grid and rebuilds its
				// item views, instead of only rebinding the views already on screen.
				grid.setAdapter(adapter);
			}
		}
    };

}
