package com.garteren.navigation.app;

import com.garteren.navigation.app.view.MapViewOnRotateGestureListener;
import com.garteren.navigation.sdk.view.RotateGestureDetector;
import com.garteren.navigation.segin.MapViewNavigation;

public class NavigationMapViewOnRotateGestureListener extends MapViewOnRotateGestureListener
{
	//===========================================================================
	// Constructor

	public NavigationMapViewOnRotateGestureListener(MapViewNavigation view) {
		super(view);

		this.m_view = view;
	}

	//===========================================================================
	// Implementation of MapViewOnRotateGestureListener

	/**
	 * Called during an active rotation interaction.
	 * 
	 * Following steps are executed:
	 * <ul>
	 * <li>sets a timer for the map interaction delay,
	 * <li>pauses the map,
	 * <li>pauses the map interaction timer
	 * </ul>
	 * 
	 * @param detector
	 *            the rotate gesture detector
	 */
	@Override
	public boolean onRotate(RotateGestureDetector detector) {
		m_view.setMapInteractionTimer();
		m_view.setMapPaused();
		m_view.pauseMapInteractionTimer();
		return super.onRotate(detector);
	}

	@Override
	public boolean onRotateEnd(RotateGestureDetector detector) {
		// starts the map interaction timer
		m_view.setMapInteractionTimer();
		return super.onRotateEnd(detector);
	}
	
	//===========================================================================
	// Members
	
	private MapViewNavigation m_view;
}
