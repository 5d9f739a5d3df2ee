package com.garteren.navigation.segin;

import android.app.Activity;

/**
 * Observer of the IsochroneService: shows the reachable range of the
 * electric vehicle (the isochrone trace) on the map whenever the service
 * has calculated new isochrones.
 */
public class EVRangeListener extends ProcessObserver {

	private final MapView mapView;
	private final IsochroneService isochroneService;
	private final Activity activity;

	public EVRangeListener(MapView mapView, IsochroneService isochroneService, Activity activity) {
		super();
		this.mapView = mapView;
		this.isochroneService = isochroneService;
		this.activity = activity;
	}

	@Override
	public void onFinished(ErrorCode err, int processType) {
		if (activity.isFinishing()) {
			// the map of this activity is gone, no more results for it
			isochroneService.removeObserver(this);
			return;
		}
		if (err != ErrorCode.ERR_NONE) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mapView.showIsochroneTrace()) {
					mapView.update();
				}
			}
		});
	}
}
