/*
 * Java handle over a native GPS service object, where each method passes the stored pointer to
 * GPSServiceJNI. The ownership flag decides whether delete frees the native object; finalize also
 * calls delete, and after delete the pointer is 0. The position getters each cache one non-owning
 * GPSData wrapper and reuse it while the native side returns the same pointer. The RI setting is
 * kept in the default SharedPreferences, not in native code.
 */
package com.garteren.navigation.segin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.preferences.GPSMode;

public class GPSService {
    private long jniCPtr;
    private boolean jniCMemOwn;

    public GPSService(long cPtr, boolean cMemoryOwn) {
        jniCMemOwn = cMemoryOwn;
        jniCPtr = cPtr;
    }

    public static long getCPtr(GPSService obj) {
        // Returns 0 for null, the same value the getters treat as meaning no object.
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    @Override
    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    /**
     * Synchronized and idempotent: a second call finds the pointer at 0 and does nothing, and a
     * non-owning instance only clears its pointer.
     */
    public synchronized void delete() {
        if (jniCPtr != 0) {
            if (jniCMemOwn) {
                jniCMemOwn = false;
                GPSServiceJNI.deleteGPSService(jniCPtr);
            }
            jniCPtr = 0;
        }
    }

    public void updateGPS() {
        GPSServiceJNI.updateGPS(jniCPtr);
    }

    public void addGPSListener(GPSListener listener, long pluginId) {
        GPSServiceJNI.addGPSListener(jniCPtr, listener, pluginId);
    }

    public void removeGPSListener(GPSListener listener, long pluginId) {
        GPSServiceJNI.removeGPSListener(jniCPtr, listener, pluginId);
    }

    public void pushNMEA(String nmea) {
        GPSServiceJNI.pushNMEA(jniCPtr, nmea);
    }

    public String getSimulationFilePath() {
        return GPSServiceJNI.getSimulationFilePath(jniCPtr);
    }

    public GPSMode getGPSMode() {
        // The mode crosses the native boundary as a string and is mapped back with
        // GPSMode.getFromValue.
        String gpsModeString = GPSServiceJNI.getGPSMode(jniCPtr);
        return GPSMode.getFromValue(gpsModeString);
    }

    public void handleNewGPSMode(GPSMode gpsMode) throws Exception {
        GPSServiceJNI.handleNewGPSMode(jniCPtr, gpsMode.getValue());
    }

    public void storeLastValidPosInPrefs() {
        GPSServiceJNI.storeLastValidPosInPrefs(jniCPtr);
    }

    public void pushGPSData(GPSData data) {
        GPSServiceJNI.pushGPSData(jniCPtr, GPSData.getCPtr(data));
    }

    private GPSData currentGPSData;

    public GPSData getCurrentGPSPos() {
        long cPtr = GPSServiceJNI.getCurrentGPSPos(jniCPtr);
        // Reuses the cached wrapper if it still holds the returned pointer and returns null for 0.
        // Otherwise it caches a new wrapper that is marked as not owning the native data.
        return (GPSData.getCPtr(currentGPSData) == cPtr) ? currentGPSData : (cPtr == 0) ? null : (currentGPSData = new GPSData(cPtr, false));
    }

    private GPSData lastGPSData;

    public GPSData getLastGPSData() {
        long cPtr = GPSServiceJNI.getLastGPSData(jniCPtr);
        // Same caching as getCurrentGPSPos, but with its own cache field.
        return (GPSData.getCPtr(lastGPSData) == cPtr) ? lastGPSData : (cPtr == 0) ? null : (lastGPSData = new GPSData(cPtr, false));
    }

    private GPSData latestValidGPSData;

    public GPSData getLastValidGPSPos() {
        long cPtr = GPSServiceJNI.getLastValidGPSPos(jniCPtr);
        return (GPSData.getCPtr(latestValidGPSData) == cPtr) ? latestValidGPSData : (cPtr == 0) ? null : (latestValidGPSData = new GPSData(cPtr, false));
    }


    public void enablePushing() {
        GPSServiceJNI.enablePushing(jniCPtr);
    }

    public void disablePushing() {
        GPSServiceJNI.disablePushing(jniCPtr);
    }

    public void setLocationFromRI(boolean locationFromRI) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
        // commit writes synchronously, and useLocationFromRI reads false when the key is unset.
        pref.edit().putBoolean("gps_over_ri", locationFromRI).commit();
    }

    public boolean useLocationFromRI() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
        return pref.getBoolean("gps_over_ri", false);
    }
}
