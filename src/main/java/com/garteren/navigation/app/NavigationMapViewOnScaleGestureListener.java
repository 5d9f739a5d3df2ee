/*
 * Pauses the map and its interaction timer while the user pinches to zoom, and restarts the timer
 * when the gesture ends; the zoom itself is left to the base listener.
 */
package com.garteren.navigation.app;

import com.garteren.navigation.app.view.MapViewOnScaleGestureListener;
import com.garteren.navigation.sdk.compatibility.ScaleGestureDetector;
import com.garteren.navigation.segin.MapViewNavigation;

public class NavigationMapViewOnScaleGestureListener extends MapViewOnScaleGestureListener
{
	//===========================================================================
	// Constructor

	public NavigationMapViewOnScaleGestureListener(MapViewNavigation view) {
		super(view);

		// Kept as a MapViewNavigation reference for the timer and pause calls made in onScale and
		// onScaleEnd.
		this.m_view = view;
	}

	//===========================================================================
	// Implementation of MapViewOnScaleGestureListener

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// starts the map interaction timer
		m_view.setMapInteractionTimer();
		// On each scale step the timer is set, the map paused and the timer paused again, so it
		// cannot expire partway through a pinch.
		m_view.setMapPaused();
		m_view.pauseMapInteractionTimer();
		return super.onScale(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// Restarting the timer here means its countdown only begins once the pinch is over.
		m_view.setMapInteractionTimer();
		super.onScaleEnd(detector);
	}
	
	//===========================================================================
	// Members
	
	private MapViewNavigation m_view;
}
