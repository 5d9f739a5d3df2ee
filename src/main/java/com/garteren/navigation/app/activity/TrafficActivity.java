/*
 * Shows the traffic situation on the current route: a list of traffic items, the total delay, a
 * status icon and a switch for avoiding traffic. After the kernel check, initializeGUI builds the
 * layout and fills the delay text, icon and switch from the kernel's traffic info service, and a
 * configuration change runs that same routine again. While resumed, the activity is registered as
 * a traffic listener, and each change notice refreshes those views and the list. Toggling the
 * switch writes the "traffic_avoid" preference and sets a flag, and that flag makes leaving by
 * back or menu close force a reroute.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TrafficAdapter;
import com.garteren.navigation.app.TrafficOnRouteAdapter;
import com.garteren.navigation.app.util.DateTimeFormatter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.TrafficInfoServiceListener;

import java.util.Locale;

public class TrafficActivity extends BaseListActivity implements TrafficInfoServiceListener{
	public TrafficActivity () {
		super(true);
	}
	
	private ActionBar actionBar;							/* action bar instance */
	protected TrafficAdapter adapter;
	private TextView trafficDelayTextView;
	private TextView trafficDelayUnitTextView;
	private Button trafficStatusButton;
	private CompoundButton avoidTrafficSwitcher;
	/**
	 * Set when the user toggles the avoid switch and never cleared here. It is sent along to the
	 * details screen and decides whether leaving this screen forces rerouting.
	 */
	private boolean trafficAvoidSwitchChanged = false;
	
	@Override
	protected void onAfterKernelCheck (Bundle savedInstanceState)
	{	
		// configurate window content and behavior.
		super.onAfterKernelCheck(savedInstanceState);
		
		initializeGUI();
	}

	
	@Override
	public void onConfigurationChanged (Configuration config)
	{
		super.onConfigurationChanged (config);
		
		// switch locale
		String locale = getLocaleStringFromPreferences ();
		// The stored locale is applied before the rebuild so the recreated views load their
		// strings in that language.
		Application.setLocale (new Locale (locale), this);
		
		// rebuild the screen in the new locale
		initializeGUI ();
	}	
	
	protected String getLocaleStringFromPreferences ()
	{
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences (this);
		
		return shared.getString ("system_locale", "");		
	}	
	
	/**
	 * Replaces the whole content view, so the adapter and every view field are recreated each
	 * time. The three update calls at the end must come after the findViewById lookups because
	 * they write into those fields.
	 */
	private void initializeGUI () {
		initActionBar();
		setContentView(R.layout.traffic);
		adapter = new TrafficOnRouteAdapter(this);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		    	String text;
		    	// The cast works because this method always assigns a TrafficOnRouteAdapter to
		    	// adapter.
		    	TrafficOnRouteAdapter trafficAdapter = (TrafficOnRouteAdapter) adapter;
		    	text = trafficAdapter.getViewText(view);
		    	Intent intent = new Intent(TrafficActivity.this, TrafficDetailsActivity.class);
				Bundle bundle = new Bundle();
				// These keys match the ones TrafficDetailsActivity reads from its extras.
				bundle.putString("Text", text);
				bundle.putBoolean("TrafficAvoidSwitchChanged", trafficAvoidSwitchChanged);
				intent.putExtras(bundle);
				// The kernel is asked to enter the traffic details state with the bundle holding
				// the clicked row's text and the current switch flag.
				Kernel.getInstance().RequestAction(StateID.StateTrafficDetails, TrafficActivity.this, bundle);
		    }
		});
		
		trafficDelayTextView = (TextView)findViewById(R.id.TrafficDelayTextView);
		trafficDelayUnitTextView = (TextView)findViewById(R.id.TrafficDelayUnitTextView);
		trafficStatusButton = (Button) findViewById(R.id.TrafficDelayImage);
		
		avoidTrafficSwitcher = (CompoundButton) findViewById(R.id.avoidTrafficSwitcher);
		
		updateDelayInfo();
		updateDelayImage();
		updateAvoidTrafficSwitcher();

		
	}
	
	/**
	 * Sets the switch from the "traffic_avoid" preference, which defaults to false, before
	 * attaching the listener. On a freshly built view, this initial setChecked therefore does not
	 * count as a user change.
	 */
	private void updateAvoidTrafficSwitcher() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean avoidTraffic = prefs.getBoolean("traffic_avoid", false);
		avoidTrafficSwitcher.setChecked(avoidTraffic);
		avoidTrafficSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	// put changes in preferences to activate / deactivate traffic avoiding
	        	prefs.edit().putBoolean("traffic_avoid", isChecked).commit();
	        	trafficAvoidSwitchChanged = true;
	            // inform the engine that profile settings has changed, so the traffic avoiding for the active profil changes
	            Kernel.getInstance().getProfileManager().refreshCurrentProfile();
	            
	        }
	    });
	}

	private void updateDelayInfo () {
		// The delay is in seconds for the active route, or for the alternative route when that one
		// is active. Value and unit are formatted separately, and the value gets a leading "+".
		int trafficDelayInSeconds = Kernel.getInstance().getTrafficInfoService().getTrafficInfoDelayOnRoute(false, Kernel.getInstance().getNavigationService().getAlternativeRouteActive());
		String trafficDelayValueText = "+" + DateTimeFormatter.formatTimeSpanInMinutesAndHoursValue(trafficDelayInSeconds);
		String trafficDelayUnitText = DateTimeFormatter.formatTimeSpanInMinutesAndHoursUnit(trafficDelayInSeconds, this);
		trafficDelayTextView.setText(trafficDelayValueText);
		trafficDelayUnitTextView.setText(trafficDelayUnitText);	
	}
	
	/**
	 * It is public and takes a View, which is the form Android needs for a handler named by a
	 * layout's onClick attribute.
	 */
	public void onButtonBar_recalc(View view) {
		recalcNavigation();
	}
	
	/**
	 * Sets a newly constructed Station as the navigation start and then restarts navigation
	 * through the helper.
	 */
	private void recalcNavigation() {
		Station stLeftLocation = new Station();
		Kernel.getInstance().getNavigationService().setStartStation(stLeftLocation);
		StartNavigationHelper.startNavigation(this);
	}
	
	/**
	 * Draws the icon for the route's traffic situation above the button text. A code outside -1 to
	 * 4 matches no case and leaves the previous icon in place.
	 */
	private void updateDelayImage() {
		int trafficSituation = Kernel.getInstance().getTrafficInfoService().getTrafficSituationOnRoute(Kernel.getInstance().getNavigationService().getAlternativeRouteActive());
		Drawable trafficStatusIcon = null;
		// traffic situation: -1 no connection, 0 no traffic, 1 low, 2 mid, 3 high, 4 blocked
		switch (trafficSituation) {
			case -1:		
				trafficStatusIcon = getResources().getDrawable(R.drawable.assistant_traffic_no_connection);
				trafficStatusButton.setCompoundDrawablesWithIntrinsicBounds(null, trafficStatusIcon, null, null);
				break;
			case 0: 
				trafficStatusIcon = getResources().getDrawable(R.drawable.assistant_traffic_no);
				trafficStatusButton.setCompoundDrawablesWithIntrinsicBounds(null, trafficStatusIcon, null, null);
				break;
			case 1: 
				trafficStatusIcon = getResources().getDrawable(R.drawable.assistant_traffic_low);
				trafficStatusButton.setCompoundDrawablesWithIntrinsicBounds(null, trafficStatusIcon, null, null);
				break;
			case 2: 
				trafficStatusIcon = getResources().getDrawable(R.drawable.assistant_traffic_mid);
				trafficStatusButton.setCompoundDrawablesWithIntrinsicBounds(null, trafficStatusIcon, null, null);
				break;
			case 3: 
				trafficStatusIcon = getResources().getDrawable(R.drawable.assistant_traffic_high);
				trafficStatusButton.setCompoundDrawablesWithIntrinsicBounds(null, trafficStatusIcon, null, null);
				break;
			case 4: 
				trafficStatusIcon = getResources().getDrawable(R.drawable.assistant_traffic_blocked);
				trafficStatusButton.setCompoundDrawablesWithIntrinsicBounds(null, trafficStatusIcon, null, null);
				break;
		}
	}
	
	@Override
	protected void onResume ()
	{
		super.onResume();
					
		// The same value must be passed to removal in onPause, so that no traffic callbacks reach
		// a paused screen.
		Kernel.getInstance().getTrafficInfoService().addTrafficInfoServiceListener(this, 132812L);
	}
	

	@Override
	protected void onPause ()
	{
		super.onPause();
		
		Kernel.getInstance().getTrafficInfoService().removeTrafficInfoServiceListener(this, 132812L);		
	}		
	
	/*
	 * Traffic and Internet is not always loaded so we need a listener on data loading
	 */
	public void onTrafficInfoWillChange() {
	}
	/**
	 * The region argument is not used. Every change refreshes the delay, the icon, the switch and
	 * the list.
	 */
	public void onTrafficInfoChanged(long newLoadingRegion) {
		updateDelayInfo();
		updateDelayImage();
		updateAvoidTrafficSwitcher();
		adapter.notifyDataSetChanged();
	}
	public void onTrafficRequestFailed() {	
	}
	
	protected void initActionBar ()
	{
		actionBar = getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		 
		// set default Application icon
		setActionBarDefaultApplicationIcon();
    	
    	actionBar.setTitle(R.string.dlg_traffic_title);
	}	
	@Override
	public void onBackPressed() {
		// Rerouting happens only if the switch was toggled while this screen was open, so that the
		// route follows the new avoid setting.
		if (trafficAvoidSwitchChanged) {
			Kernel.getInstance().getGuidanceInfoService().forceRerouting();
		}
		super.onBackPressed(); 
	}
	@Override
	public void onMenuCloseButtonClicked() { 
		// Same rule as for the back key: a reroute happens only after the avoid switch was
		// toggled.
		if (trafficAvoidSwitchChanged) {
			Kernel.getInstance().getGuidanceInfoService().forceRerouting();
		}
		super.onMenuCloseButtonClicked(); 
	}	
}
