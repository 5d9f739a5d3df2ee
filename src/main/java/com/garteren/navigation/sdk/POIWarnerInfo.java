package com.garteren.navigation.sdk;

public class POIWarnerInfo extends NativeObject {
    public POIWarnerInfo() {
    }

    /**
     * Returns Type of the current warning resp. the poi last seen. As used in IconLayer, 2=radarPhotoBox, 3=radarPhoto, 4=poi<br>
     */
    public int getType() {
        return getType(jniCPtr);
    }

    private static native int getType(long jniCPtr);

    public void setType(int value) {
        setType(jniCPtr, value);
    }

    private static native void setType(long jniCPtr, int value);

    /**
     * Returns if the last seen poi has changed, and gives the reason.<br>
     * True if the content of poi or a poi after this one has changed.
     */
    public boolean getPoiChanged() {
        return getPoiChanged(jniCPtr);
    }

    private static native boolean getPoiChanged(long jniCPtr);

    public void setPoiChanged(boolean value) {
        setPoiChanged(jniCPtr, value);
    }

    private static native void setPoiChanged(long jniCPtr, boolean value);

    /**
     * Returns the distance to the next poi.
     */
    public int getDistance() {
        return getDistance(jniCPtr);
    }

    private static native int getDistance(long jniCPtr);

    public void setDistance(int value) {
        setDistance(jniCPtr, value);
    }

    private static native void setDistance(long jniCPtr, int value);

    /**
     * Returns the velocity the vehicle is recommended to have at the next poi to ensure a speed below the warnstufe.<br>
     * This velocity is already adjusted to record gps fluctuations and possible acceleration.
     */
    public int getVelocity() {
        return getVelocity(jniCPtr);
    }

    private static native int getVelocity(long jniCPtr);

    public void setVelocity(int value) {
        setVelocity(jniCPtr, value);
    }

    private static native void setVelocity(long jniCPtr, int value);

    /**
     * Returns the distance to the next poi when it appears/changes.
     */
    public int getDistNear() {
        return getDistNear(jniCPtr);
    }

    private static native int getDistNear(long jniCPtr);

    public void setDistNear(int value) {
        setDistNear(jniCPtr, value);
    }

    private static native void setDistNear(long jniCPtr, int value);

    /**
     * Returns the distance to the next poi when it disappears.<br>
     * 0 if the next poi's not followed by a radar poi.
     */
    public int getDistFar() {
        return getDistFar(jniCPtr);
    }

    private static native int getDistFar(long jniCPtr);

    public void setDistFar(int value) {
        setDistFar(jniCPtr, value);
    }

    private static native void setDistFar(long jniCPtr, int value);

    /**
     * Returns speeding zone type.<br>
     * Warning: atm this can only be delivered correctly if distNear and distFar are less than 1000 m...<br>
     * IPTVGeSpeedWarnerObserver for use in Traffic-Line.
     */
    public int getZoneType() {
        return getZoneType(jniCPtr);
    }

    private static native int getZoneType(long jniCPtr);

    public void setZoneType(int value) {
        setZoneType(jniCPtr, value);
    }

    private static native void setZoneType(long jniCPtr, int value);

    /**
     * Returns Speeding zone length.<br>
     * IPTVGeSpeedWarnerObserver for use in Traffic-Line.
     */
    public int getZoneLength() {
        return getZoneLength(jniCPtr);
    }

    private static native int getZoneLength(long jniCPtr);

    public void setZoneLength(int value) {
        setZoneLength(jniCPtr, value);
    }

    private static native void setZoneLength(long jniCPtr, int value);

    @Override
    public String toString() {
        return "Type: " + getType() +
                " \nPOI changed: " + getPoiChanged() +
                " \nDistance: " + getDistance() +
                " \nVelocity: " + getVelocity() +
                " \n### Distances ### " +
                "\nDistance Near: " + getDistNear() +
                " \nDistance Far: " + getDistFar();
    }


    public POIWarnerInfo(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);
}
