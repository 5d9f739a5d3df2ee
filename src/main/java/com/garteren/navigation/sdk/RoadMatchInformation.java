package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

public class RoadMatchInformation extends NativeObject {

    private Position posOnRoadBuffer;

    public RoadMatchInformation() {
    }

    /**
     * The unique identifier for street type<br>
     * e.g. 100 = Autobahn
     */
    public long getRoadType() {
        return getRoadType(jniCPtr);
    }

    private static native long getRoadType(long jniCPtr);

    public void setRoadType(long value) {
        setRoadType(jniCPtr, value);
    }

    private static native void setRoadType(long jniCPtr, long value);

    /**
     * Category of the road<br>
     * e.g. Building, Tunnel, Bridge
     */
    public long getCategory() {
        return getCat(jniCPtr);
    }

    private static native long getCat(long jniCPtr);

    public void setCategory(long value) {
        setCat(jniCPtr, value);
    }

    private static native void setCat(long jniCPtr, long value);

    /**
     * The position on the road matched by the given coordinates. <br>
     * See details on getDistToRoad for further exceptions.
     */
    public Position getPosOnRoad() {
        final long cPtr = getPosOnRoad(jniCPtr);
        if (cPtr == 0) return null;
        if (Position.getCPtr(posOnRoadBuffer) != cPtr) {
            posOnRoadBuffer = new Position(cPtr, this);
        }
        return posOnRoadBuffer;
    }

    private static native long getPosOnRoad(long jniCPtr);

    public void setPosOnRoad(Position value) {
        long addr_value = Position.getCPtr(value);
        setPosOnRoad(jniCPtr, addr_value);
    }

    private static native void setPosOnRoad(long jniCPtr, long value);

    /**
     * The vertical distance to the road link is calculated and inserted in the object.<br>
     * It depends on permitted speed, the precision of the system and of the map.
     */
    public int getDistToRoad() {
        return getDistToRoad(jniCPtr);
    }

    private static native int getDistToRoad(long jniCPtr);

    public void setDistToRoad(int value) {
        setDistToRoad(jniCPtr, value);
    }

    private static native void setDistToRoad(long jniCPtr, int value);

    /**
     * the name of the current street
     */
    public String getCurrentStreetName() {
        return getCurrentStreetName(jniCPtr);
    }

    private static native String getCurrentStreetName(long jniCPtr);

    public void setCurrentStreetName(String value) {
        if (value.length() > 127) {
            throw new InvalidParameterException("Current street name " + value + " too long.");
        }
        setCurrentStreetName(jniCPtr, value);
    }

    private static native void setCurrentStreetName(long jniCPtr, String value);

    public RoadMatchInformation(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);
}
