package com.garteren.navigation.sdk;

import java.security.InvalidParameterException;

public class POISearchResult extends NativeObject {

    private Position posBuffer;

    private Position posLotPointBuffer;

    public POISearchResult() {
        super();
    }

    /**
     * Returns the kind of the POI
     */
    public POISearchKind getKind() {
        for (int i = 0; i < POISearchKind.values().length; i++) {
            if (getKind(jniCPtr) == POISearchKind.values()[i].getId()) {
                return POISearchKind.values()[i];
            }
        }
        return POISearchKind.ERROR;
    }

    private static native int getKind(long jniCPtr);

    public void setKind(POISearchKind value) {
        if (value != POISearchKind.ERROR) {
            setKind(jniCPtr, value.getId());
        }
    }

    private static native void setKind(long jniCPtr, int value);

    /**
     * Returns the name of the poi.
     * If it is not a named poi it behaves like getDescription()
     */
    public String getName() {
        return getName(jniCPtr);
    }

    private static native String getName(long jniCPtr);

    public void setName(String value) {
        if (value.length() > 127) {
            throw new InvalidParameterException("Name for POISearchResult " + value + " too long.");
        }
        setName(jniCPtr, value);
    }

    private static native void setName(long jniCPtr, String value);

    /**
     * Returns the description of the poi. <br>
     * For named pois the format usualy is: name + ',' + streetname
     */
    public String getDescription() {
        return getDescription(jniCPtr);
    }

    private static native String getDescription(long jniCPtr);

    public void setDescription(String value) {
        if (value.length() > 511) {
            throw new InvalidParameterException("Description " + value + " too long.");
        }
        setDescription(jniCPtr, value);
    }

    private static native void setDescription(long jniCPtr, String value);

    /**
     * Returns the position of the poi
     */
    public Position getPos() {
        final long cPtr = getPos(jniCPtr);
        if (cPtr == 0) return null;
        if (Position.getCPtr(posBuffer) != cPtr) {
            posBuffer = new Position(cPtr, this);
        }
        return posBuffer;
    }

    private static native long getPos(long jniCPtr);

    public void setPos(Position pos) {
        long addr_pos = Position.getCPtr(pos);
        setPos(jniCPtr, addr_pos);
    }

    private static native void setPos(long jniCPtr, long pos);


    /**
     * Returns the position on the road to the poi
     */
    public Position getPosLotPoint() {
        final long cPtr = getPosLotPoint(jniCPtr);
        if (cPtr == 0) return null;
        if (Position.getCPtr(posLotPointBuffer) != cPtr) {
            posLotPointBuffer = new Position(cPtr, this);
        }
        return posLotPointBuffer;
    }

    private static native long getPosLotPoint(long jniCPtr);

    public void setPosLotPoint(Position posLotPoint) {
        long addr_posLotPoint = Position.getCPtr(posLotPoint);
        setPosLotPoint(jniCPtr, addr_posLotPoint);
    }

    private static native void setPosLotPoint(long jniCPtr, long posLotPoint);

    /**
     * Returns the distance to the poi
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
     * Returns the distance between the reference position and the position of the projection on the road to the poi.
     * Is negative, if no lot point is known.
     */
    public int getDistanceStartToLotPoint() {
        return getDistanceStartToLotPoint(jniCPtr);
    }

    private static native int getDistanceStartToLotPoint(long jniCPtr);

    public void setDistanceStartToLotPoint(int value) {
        setDistanceStartToLotPoint(jniCPtr, value);
    }

    private static native void setDistanceStartToLotPoint(long jniCPtr, int value);

    /**
     * Returns the distance between the lot point and the poi position.<br>
     * Is negative, if no lot point is known.
     */
    public int getDistanceLotPointToPOI() {
        return getDistanceLotPointToPOI(jniCPtr);
    }

    private static native int getDistanceLotPointToPOI(long jniCPtr);

    public void setDistanceLotPointToPOI(int value) {
        setDistanceLotPointToPOI(jniCPtr, value);
    }

    private static native void setDistanceLotPointToPOI(long jniCPtr, int value);


    /**
     * Returns a id indicates the layer of the result. A layer is a POI group.
     */
    public int getLayerId() {
        return getLayerId(jniCPtr);
    }

    private static native int getLayerId(long jniCPtr);

    public void setLayerId(int value) {
        setLayerId(jniCPtr, value);
    }

    private static native void setLayerId(long jniCPtr, int value);

    /**
     * Returns the name of the icon of the result. Will return an empty String if no icon could be found
     */
    public String getIconName() {
        return getIconName(jniCPtr);
    }

    private static native String getIconName(long jniCPtr);

    /**
     * Compares if the given result is equal to the current one
     *
     * @param other The other result
     * @return True if both passed result has the same position and name
     */
    public boolean equals(POISearchResult other) {
        return other != null && this.getPos().getX() == other.getPos().getX() &&
                this.getPos().getY() == other.getPos().getY() &&
                this.getName().equals(other.getName());
    }


    @Override
    public String toString() {
        return "Name: " + getName();
    }

    public POISearchResult(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public POISearchResult(long cPtr, NativeObject parent) {
        super(cPtr, parent);
    }

    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);

}
