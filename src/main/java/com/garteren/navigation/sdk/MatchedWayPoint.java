/*
 * Wraps a native record of X, Y, course and retraction. Every getter and setter passes the
 * inherited jniCPtr to a static native method, so the values live only in native memory.
 */
package com.garteren.navigation.sdk;

public class MatchedWayPoint extends NativeObject {
	
	static native long getNativeSize();
	
	/**
	 * Runs the no-argument constructor first, because each setter that follows writes through
	 * jniCPtr.
	 */
	public MatchedWayPoint(int X, int Y, short course, short retraction) {
		this();
		
		setX(X);
		setY(Y);
		setCourse(course);
		setRetraction(retraction);
	}

	public MatchedWayPoint() {
		super();
	}

	public int getX() {
		return getX(jniCPtr);
	}

	public int getY() {
		return getY(jniCPtr);
	}

	public short getCourse() {
		return getCourse(jniCPtr);
	}

	public short getRetraction() {
		return getRetraction(jniCPtr);
	}

	private static native int getX(long jniCPtr);
	private static native int getY(long jniCPtr);
	private static native short getCourse(long jniCPtr);
	private static native short getRetraction(long jniCPtr);

	public void setX(int x) {
		setX(jniCPtr, x);
	}

	public void setY(int y) {
		setY(jniCPtr, y);
	}

	public void setCourse(short course) {
		setCourse(jniCPtr, course);
	}

	public void setRetraction(short retraction) {
		setRetraction(jniCPtr, retraction);
	}

	private static native void setX(long jniCPtr, int x);
	private static native void setY(long jniCPtr, int y);
	private static native void setCourse(long jniCPtr, short course);
	private static native void setRetraction(long jniCPtr, short retraction);

	/**
	 * Reads X, Y and course from native memory on every call. Retraction is left out.
	 */
	@Override
    public String toString() {
		return "MatchedWayPoint: "+getX()+", "+getY()+", "+getCourse();
    }
	
	/**
	 * Wraps an existing native pointer instead of creating one, and passes jniCMemOwn through to
	 * NativeObject.
	 */
	public MatchedWayPoint(long jniCPtr, boolean jniCMemOwn) {
		super(jniCPtr, jniCMemOwn);
	}

	/**
	 * Wraps an existing native pointer and hands the parent NativeObject to the superclass.
	 */
	public MatchedWayPoint(long jniCPtr, NativeObject parent) {
		super(jniCPtr, parent);
	}

	native long createInstance();

	native void deleteInstance(long pObjStart);

}
