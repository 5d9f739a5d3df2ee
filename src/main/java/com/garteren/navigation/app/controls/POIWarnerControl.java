/*
 * Drives the POI/radar warning part of a SpeedAndRadarView that other controls also use, all from
 * onRadarPOI. When the POI passes every check and the view can be claimed, it sets a blinker rate,
 * the current speed, the POI speed sign and the distance bar. Otherwise, if it still holds the
 * view, it clears those parts and releases it. Both preference switches are read on every call, so
 * changing them takes effect on the next POI report.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.MetricFormatter;
import com.garteren.navigation.app.view.SpeedAndRadarView;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POIWarnerInfo;
import com.garteren.navigation.segin.Kernel;

/**
 * POI-Warner im SpeedAndRadarView-Element
 */
public class POIWarnerControl extends NavigationControl implements ActivityLifecycleListener {
	
	/** SharedPreferences-Werte */
	private SharedPreferences preferences;		

	private SpeedAndRadarView view;
	
	// Schwellenwerte zur Blinker-Aktivierung
	private float blinkFast = 0.6f;
	/**
	 * Fractions of the far distance, for example with distFar 1000 m: under 100 m CONST, under 250
	 * m FASTER, under 600 m FAST, otherwise NORMAL.
	 */
	private float blinkFaster = 0.25f;
	private float keepOn = 0.10f;
	
	
	public POIWarnerControl(Activity parent) {		
		super(parent);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(parent);
		
		view = (SpeedAndRadarView) parent.findViewById(R.id.speedAndRadarView);
	}
	
	@Override
	public void onUpdate(NavigationInformation navInfo) {
		// Nothing to do here. The onRadarPOI() method does the work ...
	}
	
	@Override
	public void onRadarPOI(POIWarnerInfo info, int currentVelocity, boolean poiLotcorrectionFound) {
		
		// A POI needs lot correction found, the warner preference on, a type other than NONE, the
		// red-light preference for red lights, either zone type or distance within distFar, and a
		// positive POI speed.
		if(poiLotcorrectionFound && isPOIWarnerVisible() && info.getType() != POIWarnerType.NONE.getValue() && (info.getType() != POIWarnerType.RED_LIGHT.getValue() || isRedLightWarnerActive()) && (info.getType() == POIWarnerType.ZONE.getValue() || info.getDistance() <= info.getDistFar()) && info.getVelocity() > 0) {
			// If another control holds the view, nothing is drawn and nothing is released.
			if (view.claimControl(this)) {

				// Geschwindigkeiten konvertieren Kmh <-> Mph
				int localizedCurrentVelocity = MetricFormatter.convertVelocityToCurrentCountryUnit(currentVelocity, false);
				// Converted values are only displayed, while the comparison below uses the
				// unconverted speeds.
				int localizedPOIVelocity = MetricFormatter.convertVelocityToCurrentCountryUnit(info.getVelocity(), true);

				
				// Prüfen ob Blinker anzeigen oder nicht
				if (currentVelocity > info.getVelocity()) {	
					// For a zone POI nothing is drawn in either branch, though the view stays
					// claimed.
					if (info.getType() != POIWarnerType.ZONE.getValue()) {
						// Blinkrate erhöhen bei steigender Annäherung an den POI 
						if (info.getDistance() < info.getDistFar() * keepOn ) {
							view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.CONST); // Dauerleuchten					
						} else if (info.getDistance() < info.getDistFar()  * blinkFaster) {
							view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.FASTER);
						} else if (info.getDistance() < info.getDistFar() * blinkFast) {
							view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.FAST);
						} else { 
							view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.NORMAL);
						}
						view.showSpeedTracker(localizedCurrentVelocity, Kernel.getInstance().isInTunnel(), true);
						view.showSign(localizedPOIVelocity, true);
					}
					
				} else {
					// Equal speeds land here, so the blinker is OFF when driving exactly at the
					// POI speed.
					if (info.getType() != POIWarnerType.ZONE.getValue()) {
						view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.OFF);	
						view.showSpeedTracker(localizedCurrentVelocity, Kernel.getInstance().isInTunnel(), false);
						view.showSign(localizedPOIVelocity, false);
					}
				}
				if (info.getType() != POIWarnerType.ZONE.getValue()) {
					view.showDistToRadar(info.getDistance(), info.getDistFar());
				}
			}
		} else {
			// Only clears and releases if it holds the view, so content drawn by another control
			// is never cleared here.
			if (view.hasControl(this)) {
				view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.GONE);
				view.hideSpeedTracker();
				view.hideSign();
				view.hideDistToRadar();
				view.releaseControl(this);
			}
		}
	}
	
	@Override
	public void onSpeedLimit(int currentSpeedLimitCar, int currentSpeedLimitTruck,
			boolean currentSpeedLimitCarIsImplicit, boolean currentSpeedLimitTruckIsImplicit, int nextSpeedLimitCar,
			int nextSpeedLimitTruck, long distToNextSpeedLimitCar,
			long distToNextSpeedLimitTruck, int roadTypeOfNextSpeedLimitCar, int roadTypeOfNextSpeedLimitTruck, int velocity) {
	}
	
	@Override
	public void onAreaAlert(int areaAlertType, String areaLayerName)
	{
		
	}

	@Override
	public String getName() {
		return this.getClass().getName();
	}

	@Override
	public void hide() {
		view.hidePoiWarner();
	}

	private boolean isRedLightWarnerActive() {
		// Both switches default to false, so the warner stays hidden until the preference is set.
		return preferences.getBoolean("poi_warner_traffic_light_enable", false);
	}

	private boolean isPOIWarnerVisible() {
		return preferences.getBoolean("poi_warner_visibility_enable", false);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		// Pause, stop and destroy only remove the blinker, without releasing the view.
		view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.GONE);
	}

	@Override
	public void onStop() {
		view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.GONE);
	}

	@Override
	public void onDestroy() {
		view.setBlinkerMode(SpeedAndRadarView.BlinkerMode.GONE);
	}
	
	@Override
	public void onNavigationStopped() {		
		super.onNavigationStopped();
		// Hides the warner after stopping without releasing control of the view.
		view.hidePoiWarner();
	}
}
