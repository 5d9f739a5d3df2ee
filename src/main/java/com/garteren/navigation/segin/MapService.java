/*
 * Holds a pointer to a native map service and forwards each call to a static native in
 * MapServiceJNI, passing that pointer first and Position or Trace arguments as their own native
 * pointers. The jniCMemOwn flag says whether this object must free the native memory. Map
 * information results come back as new owning wrappers, or null when native returns 0.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.GlobalMapInformation;
import com.garteren.navigation.sdk.MapInformation;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.Trace;
import com.garteren.navigation.segin.exception.NoMapException;

public class MapService {
    /**
     * Cleared before the native delete, so the native object is freed at most once.
     */
    private boolean jniCMemOwn;
    private long jniCPtr;


    public MapService(long jniCPtr, boolean jniCMemOwn) {
        this.jniCMemOwn = jniCMemOwn;
        this.jniCPtr = jniCPtr;
    }

    /**
     * Raw pointer for handing this object to native calls; a null object maps to 0.
     */
    public static long getCPtr(MapService obj){
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    public void initialize() throws NoMapException {
        MapServiceJNI.initialize(jniCPtr);
    }


    @Override
    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    /**
     * Once jniCPtr is 0, later calls do nothing, so an explicit delete followed by finalize does
     * not free twice. A non-owning wrapper only drops its pointer.
     */
    public synchronized void delete() {
        if (jniCPtr != 0) {
            if (jniCMemOwn) {
                jniCMemOwn = false;
                MapServiceJNI.deleteMapService(jniCPtr);
            }
            jniCPtr = 0;
        }
    }

    public void restoreMap(int mapType) {
        MapServiceJNI.restoreMap(jniCPtr, mapType);
    }

    public void saveMap(int mapType) {
        MapServiceJNI.saveMap(jniCPtr, mapType);
    }

    public String getMapCopyRight() {
        return MapServiceJNI.getMapCopyRight(jniCPtr);
    }

    public void changeMapByPosition(Position centerPosition) throws NoMapException {
        MapServiceJNI.changeMapByPosition(jniCPtr, Position.getCPtr(centerPosition));
    }


    public boolean isPositionInCurrentMap(Position position) {
        return MapServiceJNI.isPositionInCurrentMap(jniCPtr, Position.getCPtr(position));
    }

    public boolean isPositionInAnyMap(Position position) {
        return MapServiceJNI.isPositionInAnyMap(jniCPtr, Position.getCPtr(position));
    }

    public MapInformation getMapInfoOfCurentMap() {
        // A 0 result means no information is available. Otherwise it is wrapped with ownership
        // true, so the returned object is responsible for freeing it.
        long cPtr = MapServiceJNI.getMapInfoOfCurentMap(jniCPtr);
        if (cPtr == 0) {
            return null;
        }
        return new MapInformation(cPtr, true);
    }

    public GlobalMapInformation getGlobalMapInfo() {
        long cPtr = MapServiceJNI.getGlobalMapInfo(jniCPtr);
        if (cPtr == 0) {
            return null;
        }
        return new GlobalMapInformation(cPtr, true);
    }


    public boolean checkGPSPositionInCorridor(Position posMerc, Trace currentTrace, int nTolerance) {
        // The JNI function takes the trace before the position, the reverse of this method's
        // parameter order.
        return MapServiceJNI.checkPointInCorridor(jniCPtr, Trace.getCPtr(currentTrace), Position.getCPtr(posMerc), nTolerance);
    }



}
