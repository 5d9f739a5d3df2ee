/*
 * Abstract list adapter that also receives navigation, activity lifecycle and traffic-info events,
 * and exposes route length, distance travelled and per-bar position, length and color for drawing
 * traffic along a route.
 */
package com.garteren.navigation.app;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.garteren.navigation.app.controls.ActivityLifecycleListener;
import com.garteren.navigation.segin.NavigationListener;
import com.garteren.navigation.segin.TrafficInfoServiceListener;

public abstract class TrafficAdapter extends BaseAdapter implements NavigationListener, ActivityLifecycleListener, TrafficInfoServiceListener {
	/**
	 * Selects the implementation createAdapter builds: true gives the mock adapter, false the real
	 * one.
	 */
	private static boolean mocked = false;

	public static TrafficAdapter createAdapter(Activity activity) {
		if(mocked) return new TrafficOnRouteAdapterMock(activity);
		else return new TrafficOnRouteAdapter(activity);
	}

	public abstract int getRouteLength();

	public abstract int getCountForBar();

	public abstract int getPositionForBar(int index);

	public abstract int getLengthForBar(int index);

	public abstract int getColorForBar(int index);

	public abstract int getDistOnRouteFromStart();

}
