/*
 * Declares the static native functions that MapService forwards to. Each takes the native map
 * service pointer first and any object arguments as native pointers.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.NoMapException;

public class MapServiceJNI {




    /**
     * initialize and changeMapByPosition are the only entry points declared to throw
     * NoMapException.
     */
    public static native void initialize(long mapService) throws NoMapException;

    public static native void deleteMapService(long mapService);

    public static native void restoreMap(long mapService, int mapType);

    public static native void saveMap(long mapService, int mapType);

    public static native String getMapCopyRight(long mapService);

    public static native void changeMapByPosition(long mapService, long centerPosition) throws NoMapException;

    public static native boolean isPositionInCurrentMap(long mapService, long position);

    public static native boolean isPositionInAnyMap(long mapService, long position);

    /**
     * Returns a native pointer, or 0 when there is none; MapService wraps nonzero results with
     * ownership.
     */
    public static native long getMapInfoOfCurentMap(long mapService);

    public static native long getGlobalMapInfo(long mapService);


    public static native boolean checkPointInCorridor(long mapService, long trace, long position, int tolerance);
}
