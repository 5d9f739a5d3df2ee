/*
 * Shows the text of one traffic item picked on the traffic list. After the kernel check it builds
 * the layout, then reads "Text" and "TrafficAvoidSwitchChanged" from the intent extras. It keeps
 * the text in a field so a configuration change can set it again on the rebuilt layout. The flag
 * forces a reroute when the screen is closed through the menu.
 */
package com.garteren.navigation.app.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;

import java.util.Locale;

public class TrafficDetailsActivity extends BaseActivity{
	public TrafficDetailsActivity () {
		super(true);
	}
	private ActionBar actionBar;							/* action bar instance */
	private String text;
	/**
	 * Copied from the list screen's extras. It stays false when no extras arrive.
	 */
	boolean trafficAvoidSwitchChanged = false;
	@Override
	protected void onAfterKernelCheck (Bundle savedInstanceState)
	{	
		// configurate window content and behavior.
		super.onAfterKernelCheck(savedInstanceState);
		
		initializeGUI();
		
		// Extras are read after initializeGUI because the text view exists only once the layout is
		// set.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			text = extras.getString("Text");
			TextView textView = (TextView) findViewById(R.id.trafficDetailsText);
			if (text != null && textView != null) {
				textView.setText(text);
			}
			// If the key is absent, getBoolean returns false, so no reroute is forced.
			trafficAvoidSwitchChanged = extras.getBoolean("TrafficAvoidSwitchChanged");
		}
	}

	
	@Override
	public void onConfigurationChanged (Configuration config)
	{
		super.onConfigurationChanged (config);
		
		// switch locale
		String locale = getLocaleStringFromPreferences ();
		Application.setLocale (new Locale (locale), this);
		
		// rebuild the screen in the new locale
		initializeGUI ();

		// rebuild text
		TextView textView = (TextView) findViewById(R.id.trafficDetailsText);
		// The rebuilt layout starts empty, so the saved text is set again. If no text was
		// received, the view is left as the layout defines it.
		if (text != null && textView != null) {
			textView.setText(text);
		}
	}	
	
	@Override
	protected String getLocaleStringFromPreferences ()
	{
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences (this);
		
		return shared.getString ("system_locale", "");		
	}	
	
	private void initializeGUI () {
		setContentView(R.layout.traffic_details);
		initActionBar();
	}
	
	protected void initActionBar ()
	{
		actionBar = getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		 
		// set default Application icon
		setActionBarDefaultApplicationIcon();
    	
    	actionBar.setTitle(R.string.dlg_traffic_title);
	}	
	
	public void onButtonBarOkClicked (View view)
	{
		// The OK button leaves the screen the same way as the system back key.
		onBackPressed ();
	}
	
	
	@Override
	public void onMenuCloseButtonClicked() { 
		if (trafficAvoidSwitchChanged) {
			Kernel.getInstance().getGuidanceInfoService().forceRerouting();
		}
		super.onMenuCloseButtonClicked(); 
	}
}
