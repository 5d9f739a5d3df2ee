/*
 * Base for Java objects holding a native pointer and a flag for whether they own its memory.
 * delete frees through the subclass's deleteInstance only when owned, then zeroes the pointer so
 * repeat calls do nothing; finalize calls delete.
 */
package com.garteren.navigation.sdk;

/**
 *
 * Abstract Wrapper of a native navigation object
 *
 */
abstract class NativeObject extends SDKLoader {

	NativeObject() {
		jniCPtr = createInstance();
		jniCMemOwn = true;
	}

	NativeObject(long cPtr, NativeObject nativeParent) {
		jniCMemOwn = false;
		jniCPtr = cPtr;
		parent = nativeParent;
	}

	NativeObject(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	protected long jniCPtr = 0;
	protected boolean jniCMemOwn;
	abstract void deleteInstance(long jniCPtr);
	abstract long createInstance();
	public NativeObject parent;

	@SuppressWarnings("all")
	public static long getCPtr(NativeObject jObj) {
		return (jObj == null) ? 0 : jObj.jniCPtr;
	}
	
	@Override
	protected void finalize() throws Throwable {
	    delete();
	    super.finalize();
	}

	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				deleteInstance(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
}
