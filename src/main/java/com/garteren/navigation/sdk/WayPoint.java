/*
 * Wraps a native way point made of integer x and y coordinates and a short course, each kept
 * through native getters and setters on the inherited jniCPtr. Most constructors chain down to the
 * (x, y, course) one, which runs the base constructor and then writes all three values. The
 * Position, GeoPosition and GPSData conversions feed that chain, and the course defaults to 0
 * where none is given.
 */
package com.garteren.navigation.sdk;

public class WayPoint
    extends NativeObject
{
    static native long getNativeSize();

    public WayPoint(int x, int y, short course)
    {
        super();
        this.setX(x);
        this.setY(y);
        this.setCourse(course);
    }

    public WayPoint(int x, int y)
    {
        this(x, y, (short)0);
    }

    public WayPoint(Position pos)
    {
        this(pos.getX(), pos.getY(), (short)0);
    }

    public WayPoint(GeoPosition pos)
    {
        this(pos.toPosition());
    }

    public WayPoint(Position pos, short course)
    {
        this(pos.getX(), pos.getY(), course);
    }

    public WayPoint(GeoPosition pos, short course)
    {
        this(pos.toPosition(), course);
    }

    /**
     * Takes the GPS Mercator position and narrows the course to short with a plain cast.
     */
    public WayPoint(GPSData gps)
    {
        this(gps.getGPSPositionMerc(), (short)gps.getCourse());
    }

    /**
     * Unlike the value constructors, this one sets no coordinate or course.
     */
    public WayPoint()
    {
        super();
    }

    /**
     * Reads the other point's three values and builds a separate object from them instead of
     * sharing its native pointer.
     */
    public WayPoint(WayPoint pos)
    {
        this(pos.getX(), pos.getY(), pos.getCourse());
    }

    /**
     * Narrows the native size, which arrives as a long, to int.
     */
    protected static int getSize()
    {
        return (int) WayPoint.getNativeSize();
    }

    private static native int getX(long cPtr);
    public int getX()
    {
        return getX(jniCPtr);
    }

    private static native int getY(long cPtr);
    public int getY()
    {
        return getY(jniCPtr);
    }

    private static native short getCourse(long cPtr);
    public short getCourse()
    {
        return getCourse(jniCPtr);
    }

    private static native void setX(long cPtr, int val);
    public void setX(int val)
    {
        setX(jniCPtr, val);
    }

    private static native void setY(long cPtr, int val);
    public void setY(int val)
    {
        setY(jniCPtr, val);
    }

    private static native void setCourse(long cPtr, short val);
    public void setCourse(short val)
    {
        setCourse(jniCPtr, val);
    }

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long cPtr);

    @Override
    public String toString()
    {
        return "WayPoint: " + getX() + ", " + getY() + ", " + getCourse();
    }
    
    public WayPoint(long cPtr, boolean cMemoryOwn)
    {
        super(cPtr, cMemoryOwn);
    }

    public WayPoint(long cPtr, NativeObject parent)
    {
        super(cPtr, parent);
    }
}
