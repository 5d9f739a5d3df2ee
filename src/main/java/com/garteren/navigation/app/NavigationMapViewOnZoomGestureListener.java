package com.garteren.navigation.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garteren.navigation.app.view.ZoomButtons;
import com.garteren.navigation.app.view.ZoomInListener;
import com.garteren.navigation.app.view.ZoomOutListener;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.sdk.CoordinateSystem;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.view.MultiFingerTapGestureDetector;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.MapViewNavigation;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserHintHelper;

public class NavigationMapViewOnZoomGestureListener extends
		MultiFingerTapGestureDetector.SimpleOnMultiFingerTapGestureListener {

	private MapViewNavigation mapView;
	private LinearLayout overlayButtonBar;
	private LinearLayout standardButtonBar;
	private ZoomInListener zoomInListener;
	private ZoomOutListener zoomOutListener;

	private int minDistForClickedStation = 90;//X density dpi

	private ButtonBarFadeOutHandler handler = new ButtonBarFadeOutHandler();


	public NavigationMapViewOnZoomGestureListener(MapViewNavigation v) {
		mapView = v;

		zoomInListener = new ZoomInListener(v);
		zoomOutListener = new ZoomOutListener(v);

		// get the density of displayMetrics to listen to a ranged area around
		// the station
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mapView.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
			minDistForClickedStation = 60;
		} else if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM
				&& displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			minDistForClickedStation = 90;
		} else {
			minDistForClickedStation = 120;
		}
	}

	public LinearLayout getOverlayButtonBar() {
		if (overlayButtonBar == null) {
			overlayButtonBar = (LinearLayout) ((Activity) this.mapView
					.getContext()).findViewById(R.id.main_tap_menu);
		}
		return overlayButtonBar;
	}

	public LinearLayout getStandardButtonBar() {
		if (standardButtonBar == null) {
			standardButtonBar = (LinearLayout) ((Activity) this.mapView
					.getContext()).findViewById(R.id.main_button_bar);
		}
		return standardButtonBar;
	}

	public boolean onMultiFingerDoubleTap(
			MultiFingerTapGestureDetector detector) {
		if (detector.getPointerCount() == 1) {
			Log.d("", "BEG " + getClass().getSimpleName() + "::onDoubleTap");

			zoomInListener.onClick(mapView);

			Log.d("", "END " + getClass().getSimpleName() + "::onDoubleTap");
		}
		return true;
	}

	@Override
	public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector) {
		if (detector.getPointerCount() == 1) {

			Log.d("", "BEG " + getClass().getSimpleName()
					+ "::onSingleTapConfirmed");

			// if a station was clicked or touched, a user hint is shown and the
			// menu will not be toggled
			if (!checkIfStationWasClicked(detector.getDownPositionX(),
					detector.getDownPositionY())) {
				ZoomButtons zoomButtons = (ZoomButtons) (((Activity) this.mapView
						.getContext()).findViewById(R.id.buttons_zoom));
				zoomButtons.showWithFadeIn();

				toggleButtonBar();
				sheduleButtonBarFadeout();
			}

			Log.d("", "END " + getClass().getSimpleName()
					+ "::onSingleTapConfirmed");
		} else if (detector.getPointerCount() == 2) {
			Log.d("", "BEG " + getClass().getSimpleName() + "::onTwoFingerTap");

			zoomOutListener.onClick(mapView);

			Log.d("", "END " + getClass().getSimpleName() + "::onTwoFingerTap");
		}

		return true;
	}

	/**
	 * Checks if the user clicked or touched station and hilights the station.
	 * 
	 * Distance from touch to station is < minDistForClickedStation
	 * 
	 * if a station was clicked or touched, a user hint is shown and the menu
	 * will not be toggled
	 * 
	 * @param posX
	 *            x pixel position of the touch
	 * @param posY
	 *            y pixel position of the touch
	 * @return true if a station was clicked
	 */
	private boolean checkIfStationWasClicked(float posX, float posY) {
		int numberOfStations = Kernel.getInstance().getNavigationService()
				.getNumberOfTargetStations();
		String name = null;
		int index = -1;

		// if not max value the value wont be updated, if the station is far
		// away
		double minDist = Double.MAX_VALUE;

		for (int i = 0; i < numberOfStations; i++) {
			Station station = Kernel.getInstance().getNavigationService()
					.getTargetStationAt(i);
			Position stationPosMercator = station.getPosition();

			// transform station position from mercator to pixel
			Position stationPosPixel = mapView.transformCoordinates(
					CoordinateSystem.MERCATOR, stationPosMercator,
					CoordinateSystem.PIXEL);

			// store current distance between touch event and pinPos
			double currentDist = Math.hypot(stationPosPixel.getX() - posX,
					stationPosPixel.getY() - posY);

			// keep the nearest station
			if (currentDist < minDist) {
				minDist = currentDist;
				AddressItem addressItem = new AddressItem(station);
				name = addressItem.getFormattedAddress();
				station.getImage();

				index = i;
			}

		}

		if (minDist < minDistForClickedStation) {
			if (!Kernel.getInstance().getNavigationService()
					.isTrackingMode()) {
				UserHintHelper uhh = Kernel.getInstance().getUserHintHelper();
				uhh.showUserHintBigSign(name, 10000, "buttonbar_station",
						mapView.getContext().getResources()
								.getColor(R.color.actionbar_background), -1);
			}

			Kernel.getInstance().getNavigationService()
					.hilightTargetStationAt(index, 10000);

			mapView.setMapInteractionTimer();
			mapView.setMapPaused();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Toggles the visibility of the overlay button bar. In portrait mode the
	 * standard button bar gets the previous visibility of the overlay button
	 * bar.
	 * 
	 * @return The visibility of the overlay button bar before toggling.
	 */
	private int toggleButtonBar() {
		int visibility = getOverlayButtonBar().getVisibility();

		if (visibility == View.VISIBLE) {
			getOverlayButtonBar().setVisibility(View.GONE);
		} else {
			getOverlayButtonBar().setVisibility(View.VISIBLE);
		}

		// in portrait mode the standard button bar is updated too
		if (Application
				.getScreenOrientation((Activity) this.mapView.getContext()) == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout sbb = this.getStandardButtonBar();
			if (sbb != null) {
				this.getStandardButtonBar().setVisibility(visibility);
			}
		}

		return visibility;
	}

	private void sheduleButtonBarFadeout() {
		if (handler.hasMessages(ButtonBarFadeOutHandler.MSG_BUTTON_BAR_FADEOUT)) {
			handler.removeMessages(ButtonBarFadeOutHandler.MSG_BUTTON_BAR_FADEOUT);
		}

		handler.sendEmptyMessageDelayed(
				ButtonBarFadeOutHandler.MSG_BUTTON_BAR_FADEOUT,
				10000L);
	}

	class ButtonBarFadeOutHandler extends Handler {
		public static final int MSG_BUTTON_BAR_FADEOUT = 3000;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BUTTON_BAR_FADEOUT:
				// Blends out the overlay button bar
				getOverlayButtonBar().setVisibility(View.GONE);

				// The standard button bar may be missing from the layout
				LinearLayout sbb = getStandardButtonBar();
				if (sbb != null) {
					getStandardButtonBar().setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
