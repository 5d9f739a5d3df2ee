/*
 * Callback interface whose single method receives a GPSData update.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.GPSData;

public interface GPSListener {

    public void onGPS(GPSData gps);
}
