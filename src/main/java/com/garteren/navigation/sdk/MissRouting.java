/*
 * Native-backed object with no Java accessors. It supplies only constructors, the native size, and
 * create and delete hooks, like MatchedWayPoint.
 */
package com.garteren.navigation.sdk;

public class MissRouting extends NativeObject {

	static native long getNativeSize();

	public MissRouting() {
		super();
	}

	public MissRouting(long jniCPtr, boolean jniCMemOwn) {
		super(jniCPtr, jniCMemOwn);
	}

	public MissRouting(long jniCPtr, NativeObject parent) {
		super(jniCPtr, parent);
	}

	native long createInstance();

	native void deleteInstance(long pObjStart);

}
