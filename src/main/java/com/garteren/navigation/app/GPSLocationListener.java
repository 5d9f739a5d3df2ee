package com.garteren.navigation.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garteren.navigation.segin.GPSConverter;
import com.garteren.navigation.segin.GPSService;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.preferences.GPSMode;

/**
 * Hands the positions of the device's GPS to the engine's GPS service while the navigation
 * loop runs: in the GPS mode REAL_GPS_LOCATION the locations, in REAL_GPS_NMEA the NMEA
 * sentences. Locations from elsewhere (the remote interface, the location simulation)
 * come in through sendMockLocation().
 */
public class GPSLocationListener implements LocationListener, OnNmeaMessageListener {

	private static final String TAG = "GPSLocationListener";

	private GPSService gpsService;
	private LocationManager locationManager;
	private boolean started = false;

	/**
	 * @param gpsService the engine's GPS service which gets the positions
	 */
	public void initialize(GPSService gpsService) {
		this.gpsService = gpsService;
	}

	/**
	 * Starts listening to the device's GPS.
	 */
	public void start() {
		if (started) {
			return;
		}
		locationManager = (LocationManager) Application.getContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
			locationManager.addNmeaListener(this, new Handler(Looper.getMainLooper()));
			started = true;
		} catch (SecurityException e) {
			Log.e(TAG, "No permission to access the GPS: " + e.getMessage());
		}
	}

	/**
	 * Stops listening to the device's GPS.
	 */
	public void stop() {
		if (!started) {
			return;
		}
		locationManager.removeUpdates(this);
		locationManager.removeNmeaListener(this);
		started = false;
	}

	/**
	 * Hands a location, which does not come from the device's GPS, to the GPS service.
	 */
	public void sendMockLocation(Location location) {
		if (gpsService != null) {
			gpsService.pushGPSData(GPSConverter.getGPSData(location));
		}
	}

	private boolean isDeviceGPSUsed(GPSMode mode) {
		return gpsService != null && !gpsService.useLocationFromRI() && gpsService.getGPSMode() == mode;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (isDeviceGPSUsed(GPSMode.REAL_GPS_LOCATION)) {
			gpsService.pushGPSData(GPSConverter.getGPSData(location));
		}
	}

	@Override
	public void onNmeaMessage(String message, long timestamp) {
		if (isDeviceGPSUsed(GPSMode.REAL_GPS_NMEA)) {
			gpsService.pushNMEA(message);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
