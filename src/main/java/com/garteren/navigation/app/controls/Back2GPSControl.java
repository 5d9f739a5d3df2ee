package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.MapViewNavigation;

/**
 * Shows a arrow-button by clicking this the dragged (gesture scrolling) map
 * is repositioned to the center of current position
 * 
 */
public class Back2GPSControl extends NavigationControl implements View.OnClickListener {

	MapViewNavigation mapView;
	
	public Back2GPSControl( Activity activity, MapViewNavigation mv) {
		super(activity);
		mapView = mv;
		main = activity.findViewById(R.id.BackToGPS);
		main.setOnClickListener(this);
	}
	
	@Override
	public void onUpdate(NavigationInformation navInfo) {}

	@Override
	public void onNavigationStopped() {}

	@Override
	public void onClick(View v) {
		mapView.finishMapInteractionTimer();
	}
	
	
}
