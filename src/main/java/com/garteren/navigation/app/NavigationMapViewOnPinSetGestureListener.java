/*
 * Handles single-finger taps on the map: it either moves the pin image with the set id to the
 * tapped spot or, in tap-only mode, just tells the map view a tap happened. A pin id has to be set
 * before taps can place anything.
 */
package com.garteren.navigation.app;

import com.garteren.navigation.sdk.CoordinateSystem;
import com.garteren.navigation.sdk.NavigationSDK;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.view.MultiFingerTapGestureDetector;
import com.garteren.navigation.segin.MapView;

public class NavigationMapViewOnPinSetGestureListener extends
		MultiFingerTapGestureDetector.SimpleOnMultiFingerTapGestureListener {

	/**
	 * -1 means no pin is set, so outside tap-only mode taps are ignored.
	 */
	private int pinId = -1;
	MapView mapView;

	private boolean doOnlyListenToTaps = false; // true..Tap -> updatePinPos,
												// false..Tap -> setPinPos

	public NavigationMapViewOnPinSetGestureListener(MapView v) {
		mapView = v;
	}

	public void setPinId(int pinId_) {
		pinId = pinId_;
	}

	public void setDoOnlyListenToTaps(boolean doListenToTaps) {
		doOnlyListenToTaps = doListenToTaps;
	}

	@Override
	public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector) {

		// Tap-only mode takes priority over pin placement.
		if (doOnlyListenToTaps) {
			mapView.updatePinPosListenerMapTapped();
		} else if (pinId != -1) {
			// Taps with more than one finger are ignored here.
			if (detector.getPointerCount() == 1) {
				int x = (int) detector.getDownPositionX();
				int y = (int) detector.getDownPositionY();
				Position posTemp = new Position(
						x, y);
				// The pixel position where the finger went down is converted to Mercator before
				// the pin is moved, the pin listener is told and the map is redrawn.
				Position posMercator = mapView
						.transformCoordinates(CoordinateSystem.PIXEL, posTemp,
								CoordinateSystem.MERCATOR);
				NavigationSDK.positionImage(pinId, posMercator);
				mapView.updatePinPosListener(posMercator);
				mapView.update();
			}
		}
		// Always returns true, even when the tap was ignored.
		return true;
	}
};
