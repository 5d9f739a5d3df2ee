/*
 * Static native interface to the central engine object. getInstance returns its pointer, and every
 * other method takes that pointer first. The getters that take only that pointer and return long
 * hand back pointers to sub-services and models, while the String getters return paths, a build
 * number and similar text. Setup and teardown go through separate lifecycle methods, and two of
 * them declare checked exceptions.
 */
package com.garteren.navigation.segin;

import android.app.Application;
import android.graphics.Bitmap;

import com.garteren.navigation.segin.exception.InvalidMapException;
import com.garteren.navigation.segin.exception.NoGPSLogFileException;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.exception.SeginException;
import com.garteren.navigation.segin.exception.UserDataException;

public class KernelJNI {

    public static native long getInstance();

    public static native void deleteKernel(long jarg1);

    /**
     * Takes the platform android.app.Application, not the app's own Application class used
     * elsewhere in this package.
     */
    public static native void setAndroidApp(Application jarg1);

    public static native long getMapService(long jarg1);

    public static native long getRegistration(long jarg1);

    public static native long getCurrentRoutingEngine(long jarg1);

    /**
     * The int argument here and in getRoutingEngine selects an engine, and getRoutingEngineCount
     * reports how many exist.
     */
    public static native void setCurrentRoutingEngine(long jarg1, int jarg2);

    public static native long getGuidanceInfoService(long jarg1);

    public static native long getGPSService(long jarg1);

    public static native boolean importPreferences(long jarg1, boolean jarg2);

    public static native boolean exportPreferences(long jarg1);

    public static native long getNavigationService(long jarg1);

    public static native long getTrafficInfoService(long jarg1);

    public static native String getBuildNumber(long jarg1);

    public static native boolean isInitialized(long jarg1);

    public static native long getArrivalBoardModel(long jarg1);

    public static native long getManeuverGenerator(long jarg1);

    public static native long getGeoCodeModel(long jarg1);

    public static native long getInverseGeoCodeModel(long jarg1);

    public static native long getPOISearchModel(long jarg1);

    public static native long getArrivalBoardService(long jarg1);

    public static native long getPOILineSearchService(long jarg1);

    public static native long getUserDataAccess(long jarg1);

    public static native long getProfileManager(long jarg1);

    public static native long getKeyRingManager(long jarg1);

    public static native long getQuerySigner(long jarg1);

    public static native long getTourModel(long jarg1);

    public static native String getRenderingPath(long jarg1);

    public static native long getAddressModelFactory(long jarg1);

    public static native long getCountryModel(long jarg1);

    /**
     * The version is exposed as three ints: major, minor and release number.
     */
    public static native int getMajorVersion(long jarg1);

    public static native int getMinorVersion(long jarg1);

    public static native int getReleaseNumber(long jarg1);

    public static native long loadTestEnvironment(long jarg1, String jarg2);

    public static native boolean saveTestEnvironment(long jarg1);

    public static native String getSdcardPath(long jarg1);

    public static native String getDataPath(long jarg1);

    public static native long getRoutingEngine(long jarg1, int jarg2);

    public static native int getRoutingEngineCount(long jarg1);

    public static native long getStateController(long jarg1);

    public static native void setSDKDebugMode(long jarg1, boolean jarg2);

    public static native long getIsochroneService(long jarg1);

    public static native long getMobileDataService(long jarg1);

    /**
     * Takes five strings and a flag and may throw the checked UserDataException.
     */
    public static native boolean prepare(long jarg1, String jarg2, String jarg3, String jarg4, boolean jarg5, String jarg6) throws UserDataException;

    public static native void update(long jarg1);

    /**
     * finalizeNative and deleteKernel are separate calls that take the same kernel pointer.
     */
    public static native void finalizeNative(long jarg1);

    public static native void removeMap(long jarg1, String jarg2);

    public static native void addMap(long jarg1, String jarg2, String jarg3);

    public static native void dumpKeyRingDB(long jarg1);

    public static native void eventLoop(long jarg1);

    /**
     * The POI warner is controlled natively: initPOIWarner, deactivatePOIWarner, and
     * isPOIWarnerActive to query its state.
     */
    public static native void initPOIWarner(long jarg1);

    public static native void deactivatePOIWarner(long jarg1);

    public static native boolean isPOIWarnerActive(long jarg1);

    /**
     * isInTunnel and isDay each return current engine state as a boolean.
     */
    public static native boolean isInTunnel(long jarg1);

    public static native boolean isDay(long jarg1);

    public static native void removeFromMap(long jarg1, Bitmap jarg2);

    /**
     * addPOIs takes two strings, while removePOIs takes one.
     */
    public static native void addPOIs(long jarg1, String jarg2, String jarg3);

    public static native void removePOIs(long jarg1, String jarg2);

    public static native void notifyPreferenceChanged(long jarg1, String jarg2);

    public static native long getCrashBootService(long jarg1);

    /**
     * Returns a boolean licence check computed from two strings and an int.
     */
    public static native boolean isRILicensed(long jarg1, String jarg2, String jarg3, int jarg4);

    /**
     * Declares several checked exceptions, for missing or invalid maps, a missing GPS log file and
     * general engine errors, which callers must handle or declare.
     */
    public static native void initialize(long jarg1, boolean jarg2) throws NoMapException, InvalidMapException, NoGPSLogFileException, SeginException;
}
