/*
 * Pauses the navigation map for the length of a drag: when a drag begins, it sets the map
 * interaction timer, pauses the map and holds the timer, then runs the base drag handling. When
 * the drag ends, it sets the timer again before the base end handling.
 */
package com.garteren.navigation.app;

import com.garteren.navigation.app.view.MapViewOnDragGestureListener;
import com.garteren.navigation.sdk.view.DragGestureDetector;
import com.garteren.navigation.segin.MapViewNavigation;

public class NavigationMapViewOnDragGestureListener extends MapViewOnDragGestureListener
{
	//===========================================================================
	// Constructor

	public NavigationMapViewOnDragGestureListener(MapViewNavigation view) {
		super(view);

		// This is the same view passed to super, kept with its MapViewNavigation type so the timer
		// and pause calls can be made on it.
		this.m_view = view;
	}

	//===========================================================================
	// Implementation of MapViewOnDragGestureListener

	@Override
	public boolean onDragBegin(DragGestureDetector detector) {
		// starts the map interaction timer
		m_view.setMapInteractionTimer();
		// pauses the map
		m_view.setMapPaused();
		// pauses the map interaction timer
		m_view.pauseMapInteractionTimer();
		// The base handling runs only after the map is paused, and its result is returned
		// unchanged.
		return super.onDragBegin(detector);
	}

	@Override
	public boolean onDragEnd(DragGestureDetector detector) {
		// starts the map interaction timer
		m_view.setMapInteractionTimer();
		// The timer is held from drag begin until here, so it only counts down once the finger is
		// lifted.
		return super.onDragEnd(detector);
	}
	
	//===========================================================================
	// Members
	
	private MapViewNavigation m_view;
}
