package com.garteren.navigation.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class representing a position given in internal map coordinates.
 * Positions in this coordinate system can be used with the functions of the
 * Navigation SDK.
 * Then units for both, x and y coordinates are the unit [m].
 * Direction of the coordinates is as follows:
 * from west to east (x coordinate) and
 * from south to north (y coordinate)
 */
public class Position extends NativeObject implements Parcelable {
    /**
     * Create a new Position object with given coordinates.
     *
     * @param x x-coordinate of a position
     * @param y y-coordinate of a position
     */
    public Position(int x, int y) {
        super();
        setX(x);
        setY(y);
    }

    /**
     * Create a new Position object.
     */
    public Position() {
        super();
    }

    /**
     * Create a new Position object as a copy of an existing one.
     *
     * @param pos The Position to copy.
     */
    public Position(Position pos) {
        // Copies the coordinate values rather than reusing the pointer of pos.
        this(pos.getX(), pos.getY());
    }

    /**
     * Transform this position into a geo position.
     */
    public GeoPosition toGeoPosition() {
        return new GeoPosition(toGeoPosition(jniCPtr), true);
    }

    /**
     * Takes longitude first, then latitude, the reverse of the setter order below.
     */
    public static Position fromGeoDez(double lon, double lat) {
        GeoPosition pos = new GeoPosition();
        pos.setLatitude(lat);
        pos.setLongitude(lon);
        return pos.toPosition();
    }

    /**
     * Get the x coordinate of this position.
     */
    public int getX() {
        // Coordinates are held only on the native side and are read through jniCPtr on every call.
        return getX(jniCPtr);
    }

    private static native int getX(long cPtr);

    /**
     * Get the y coordinate of this position.
     */
    public int getY() {
        return getY(jniCPtr);
    }

    private static native int getY(long cPtr);

    /**
     * Set the x coordinate of this position.
     *
     * @param val New value for x coordinate
     */
    public void setX(int val) {
        setX(jniCPtr, val);
    }

    private static native void setX(long cPtr, int val);

    /**
     * Set the y coordinate of this position.
     *
     * @param val New value for y coordinate
     */
    public void setY(int val) {
        setY(jniCPtr, val);
    }

    private static native void setY(long cPtr, int val);

    private static native long toGeoPosition(long cPtr);

    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);


    /**
     * Overriden method of interface Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads x then y, the order writeToParcel writes them; both orders must change together.
     */
    private Position(Parcel in) {
        this();
        setX(in.readInt());
        setY(in.readInt());
    }

    /**
     * Overriden method of interface Parcelable
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(getX());
        out.writeInt(getY());
    }

    /**
     * Creator required by interface Parcelable
     */
    public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    /**
     * A null argument throws NullPointerException; equals(Object) returns false for null instead.
     */
    public boolean equals(Position position) {
        return this.getX() == position.getX() && this.getY() == position.getY();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Position && equals((Position) obj);
    }

    @Override
    public int hashCode() {
        // Depends only on x and y, so equal positions hash alike; (2, 3) gives 31*2+3 = 65, with
        // int overflow wrapping.
        return 31 * getX() + getY();
    }

    @Override
    public String toString() {
        // Produces "x, y", for example "10, 20".
        return new String(this.getX() + ", " + this.getY());
    }

    public Position(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public Position(long cPtr, NativeObject parent) {
        super(cPtr, parent);
    }
}
