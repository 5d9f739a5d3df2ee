/*
 * Static native entry points behind GPSService, each taking the native service pointer as its
 * first argument. Methods that return long hand back native pointers, and GPSService treats 0 as
 * absent.
 */
package com.garteren.navigation.segin;

public class GPSServiceJNI {

    public static native void updateGPS(long jarg1);

    public static native void addGPSListener(long jarg1, com.garteren.navigation.segin.GPSListener jarg2, long jarg3);

    public static native void removeGPSListener(long jarg1, com.garteren.navigation.segin.GPSListener jarg2, long jarg3);

    public static native void pushNMEA(long jarg1, String jarg2);

    public static native String getSimulationFilePath(long jarg1);

    public static native String getGPSMode(long jarg1);

    /**
     * Declares a checked Exception, which GPSService.handleNewGPSMode passes on to its caller.
     */
    public static native void handleNewGPSMode(long jarg1, String jarg2) throws Exception;

    public static native void storeLastValidPosInPrefs(long jarg1);

    /**
     * The second argument is a GPSData pointer.
     */
    public static native void pushGPSData(long jarg1, long jarg2);

    public static native long getCurrentGPSPos(long jarg1);

    public static native long getLastGPSData(long jarg1);

    public static native long getLastValidGPSPos(long jarg1);

    public static native void enablePushing(long jarg1);

    public static native void disablePushing(long jarg1);

    public static native void deleteGPSService(long jarg1);
}
