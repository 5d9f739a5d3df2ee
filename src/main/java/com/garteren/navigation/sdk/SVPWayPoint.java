/*
 * Wraps a native waypoint record of x, y, direction and type, reached through the jniCPtr handle
 * inherited from NativeObject. Every getter and setter forwards to a static native accessor that
 * takes this handle, and the class declares no fields of its own, so Java keeps no copy of the
 * values. Constructors fill the record through the setters. Type defaults to 0, and direction
 * defaults to -1 when the waypoint is built from a WayPoint alone.
 */
package com.garteren.navigation.sdk;

public class SVPWayPoint extends NativeObject {

	public SVPWayPoint(int x, int y, short direction, short type) {
		setX(x);
		setY(y);
		setDirection(direction);
		setType(type);
	}
	
	/**
	 * The int direction is narrowed by a cast, so values outside the short range wrap around; for
	 * example, 40000 becomes 40000 - 65536 = -25536.
	 */
	public SVPWayPoint(int x, int y, int direction) {
		setX(x);
		setY(y);
		setDirection((short) direction);
		setType((short) 0);
	}
	
	/**
	 * Takes only the position from the WayPoint and sets direction -1 and type 0 explicitly.
	 */
	public SVPWayPoint(WayPoint wp) {
		setX(wp.getX());
		setY(wp.getY());
		setDirection((short) -1);
		setType((short) 0);
	}

	public SVPWayPoint(WayPoint wp, int direction) {
		setX(wp.getX());
		setY(wp.getY());
		setDirection((short) direction);
		setType((short) 0);
	}

	public SVPWayPoint() {
	}
	
	/**
	 * Copies the four values one by one through the setters instead of taking over pos's native
	 * handle.
	 */
	public SVPWayPoint(SVPWayPoint pos) {
		this(pos.getX(), pos.getY(), pos.getDirection(), pos.getType());
	}
	
	/**
	 * Narrows the long native size to int for callers in this package.
	 */
	protected static int getSize() {
		return (int) getNativeSize();
	}
	
	public int getX() {
		return getX(jniCPtr);
	} 

	public int getY() {
		return getY(jniCPtr);
	} 

	public short getDirection() {
		return getDirection(jniCPtr);
	} 

	public short getType() {
		return getType(jniCPtr);
	} 

	public void setX(int x) {
		setX(jniCPtr, x);
	} 

	public void setY(int y) {
		setY(jniCPtr, y);
	} 

	public void setDirection(short direction) {
		setDirection(jniCPtr, direction);
	} 

	public void setType(short type) {
		setType(jniCPtr, type);
	} 

	/**
	 * Each value is read back from native memory, and type is left out of the text.
	 */
	public String toString() {
		return "WayPoint: " + getX() + ", " +  getY() + ", " +  getDirection();
	}
	
	////////////////////////////////////////////////////////////////////////
	//                       Native methods                               //
	////////////////////////////////////////////////////////////////////////
	
	private static native int getX(long cPtr);
	private static native int getY(long cPtr);

	private static native short getDirection(long cPtr);
	private static native short getType(long cPtr);

	private static native void setX(long cPtr, int x);
	private static native void setY(long cPtr, int y);

	private static native void setDirection(long cPtr, short direction);
	private static native void setType(long cPtr, short type);
	
	static native long getNativeSize();

	native long createInstance();
	native void deleteInstance(long cPtr);

	////////////////////////////////////////////////////////////////////////
	//                 Native pointer constructors                        //
	////////////////////////////////////////////////////////////////////////
	
	public SVPWayPoint(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}	
	
	public SVPWayPoint(long cPtr, NativeObject parent) {
		super(cPtr, parent);
	}	
}
