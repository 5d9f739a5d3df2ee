/*
 * Click handler that zooms the map in by halving its scale and then redrawing it. When the map is
 * a MapViewNavigation, it first restarts the interaction timer and turns auto zoom off if it was
 * on.
 */
package com.garteren.navigation.app.view;

import android.view.View;

import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.segin.MapViewNavigation;

public class ZoomInListener implements View.OnClickListener {

	private MapView mapView;

	public ZoomInListener(MapView theMapView) {
		mapView = theMapView;
	}

	@Override
	public void onClick(View view) {
		if (mapView instanceof MapViewNavigation) {
			MapViewNavigation mapViewNavigation = (MapViewNavigation) mapView;
			mapViewNavigation.setMapInteractionTimer();
			if (mapViewNavigation.getAutoZoomMap()) {
				mapViewNavigation.setAutoZoomMap(false);
			}
		}
		mapView.setScale(getNewScale());
		mapView.update();
	}

	private int getNewScale() {
		// Uses integer division, so an odd scale rounds down, e.g. 5 becomes 2.
		return mapView.getScale() / 2;
	}
}
