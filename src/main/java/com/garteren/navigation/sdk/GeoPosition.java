/*
 * Wraps a native coordinate record that holds latitude and longitude as integers. Double degrees
 * are multiplied by NavigationSDK.SDK_GEOCONVERSION_FACTOR and cast when written, and the stored
 * integer is divided by that factor when read. Every accessor passes jniCPtr to a static native
 * call, so each one needs the native instance set up by the base class.
 */
package com.garteren.navigation.sdk;

public class GeoPosition extends NativeObject
{

	@Override
	native long createInstance();

	@Override
	native void deleteInstance(long cPtr);

	static native long getNativeSize();

	private native static int getLatitude(long jniCPtr);

	private native static int getLongitude(long jniCPtr);

	private native static void setLatitude(long jniCPtr, int value);

	private native static void setLongitude(long jniCPtr, int value);

	private native static long toPosition(long jniCPtr);

	public Position toPosition()
	{
		// The native call returns a pointer to a new record, and passing true hands its ownership
		// to the returned Position.
		long cPtr = toPosition(jniCPtr);
		return new Position(cPtr, true);
	}

	public GeoPosition()
	{
		super();
	}

	/**
	 * Arguments run longitude first, then latitude. The cast truncates toward zero, so with factor
	 * F, -1.5 degrees stores (int)(-1.5*F).
	 */
	public GeoPosition(double longitude, double latitude)
	{
		super();
		setLatitude((int)((latitude * NavigationSDK.SDK_GEOCONVERSION_FACTOR)));
		setLongitude((int)((longitude * NavigationSDK.SDK_GEOCONVERSION_FACTOR)));
	}

	public GeoPosition(int longitude, int latitude)
	{
		super();
		setLatitude(latitude);
		setLongitude(longitude);
	}

	public int getLatitude()
	{
		return getLatitude(jniCPtr);
	}

	public double getLatitudeDouble()
	{
		return (double)getLatitude(jniCPtr) / NavigationSDK.SDK_GEOCONVERSION_FACTOR;
	}

	public void setLatitude(int value)
	{
		setLatitude(jniCPtr, value);
	}

	public void setLatitude(double latitude)
	{
		setLatitude(jniCPtr, (int)(latitude * NavigationSDK.SDK_GEOCONVERSION_FACTOR));
	}

	public void setLongitude(double longitude)
	{
		setLongitude(jniCPtr, (int)(longitude * NavigationSDK.SDK_GEOCONVERSION_FACTOR));
	}

	public int getLongitude()
	{
		return getLongitude(jniCPtr);
	}

	public double getLongitudeDouble()
	{
		return (double)getLongitude(jniCPtr) / NavigationSDK.SDK_GEOCONVERSION_FACTOR;
	}

	public void setLongitude(int value)
	{
		setLongitude(jniCPtr, value);
	}

	/**
	 * Reads no state of this object; it only builds a Position from the given Mercator values and
	 * converts it.
	 */
	public GeoPosition fromMercator(int mercatorLon, int mercatorLat) {
		Position position = new Position(mercatorLon, mercatorLat);
		return position.toGeoPosition();
	}

	@Override
	public String toString() {
		return new String(getLongitudeDouble()+"/"+getLatitudeDouble());
	}

	public GeoPosition(long cPtr, boolean cMemoryOwn)
	{
		super(cPtr, cMemoryOwn);
	}

	public GeoPosition(long cPtr, NativeObject obj)
	{
		super(cPtr, obj);
	}
}
