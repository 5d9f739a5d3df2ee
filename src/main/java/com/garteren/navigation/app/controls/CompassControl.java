/*
 * Shows a compass view that follows the map's orientation, refreshed on each GPS fix and on each
 * touch. Tapping it switches the map between north-up and course-up, unless the map is in 3D mode.
 * The latest GPS course is cached so the tap handler can turn the map to it. GPS updates are
 * registered in onResume and removed in onPause. The compass starts visible and is hidden for any
 * junction type other than UNDEFINED.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.view.KompassView;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapViewNavigation;

/**
 * Compass control
 * 
 */
public class CompassControl extends NavigationControl implements View.OnClickListener, GPSListener, ActivityLifecycleListener {
	
    MapViewNavigation view;
	private int course = 0;
	private MessageControl msgCtrl;
	
	public CompassControl(Activity activity, MapViewNavigation myview, MessageControl msgCtrl) {
		super(activity);
		view = myview;
		this.msgCtrl = msgCtrl;
				
		main = activity.findViewById(R.id.kompass);
		main.setOnClickListener(this);
		main.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onGPS(GPSData gps)
	{
		((KompassView)main).setOrientation(view.getOrientation());
		// Kept for onClick, which needs the last known course when switching back to course-up.
		course = gps.getCourse();
	}

	@Override
	public void onClick(View v) {
		// In 3D mode taps are ignored entirely.
		if( !view.get3dMode())
		{
			boolean isNorthenAdjusted = view.getNorthenAdjusted();
			if(isNorthenAdjusted == false)
				isNorthenAdjusted = true;
			else
				isNorthenAdjusted = false;
			
			view.setNorthenAdjusted(isNorthenAdjusted);
			// The map orientation is only set directly while user interaction is running;
			// otherwise only the north-up flag changes. Example: course 90 gives orientation 90 +
			// 270 = 360 when leaving north-up.
			if( view.isUserInteractionRunning()) {
				if( isNorthenAdjusted )
					view.setOrientation( 0);
				else
					view.setOrientation(course + 270);
			}
		}
	}

	public void onJunction(int junctionTypeValue) {
		// Hidden whenever a defined junction type is reported, and shown again once the type is
		// UNDEFINED.
		if (JunctionType.UNDEFINED == JunctionType.fromValue(junctionTypeValue))
			main.setVisibility(View.VISIBLE);
		else
			main.setVisibility(View.GONE);
	}

	@Override
	public void onNavigationStopped() {
		layoutControl();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((KompassView)main).setOrientation(view.getOrientation());
		return super.onTouchEvent(event);
	}

	@Override
	public String getName() {
		return "CompassControl";
	}

	@Override
	public void onCreate() {}

	@Override
	public void onStart() {}

	@Override
	public void onRestart() {}

	@Override
	public void onResume() {
		// Registered under getId() so the same key removes it in onPause.
		Kernel.getInstance().getGPSService().addGPSListener(this, getId());
        layoutControl();
	}

	@Override
	public void onPause() {
		Kernel.getInstance().getGPSService().removeGPSListener(this, getId());
	}

	@Override
    public void onStop() {}

	@Override
	public void onDestroy() {}
	
    private void layoutControl() {
    	if (main == null)
    		return;
    	
    }
}
