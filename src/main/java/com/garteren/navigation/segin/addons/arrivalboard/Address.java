/*
 * Wraps a native address behind a long pointer, and its getters forward that pointer to
 * AddressJNI. The finalizer calls delete, which frees the native object only if this wrapper was
 * built as its owner, then zeroes the pointer.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

public class Address {

	private transient long jniCPtr;
	private transient boolean jniCMemOwn;

	Address(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}

	public static long getCPtr(Address obj) {
		// A null wrapper maps to pointer 0.
		return (obj == null) ? 0 : obj.jniCPtr;
	}

	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}

	private synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				// The flag is cleared before the native delete, so the object is freed at most
				// once.
				jniCMemOwn = false;
				AddressJNI.deleteAddress(jniCPtr);
			}

			// With the pointer zeroed, a second delete call does nothing.
			jniCPtr = 0;
		}
	}

	public String getCity() {
		return AddressJNI.getCity(jniCPtr);
	}
	
	public String getHouseNumber() {
		return AddressJNI.getHouseNumber(jniCPtr);
	}
	
	public String getStreet() {
		return AddressJNI.getStreet(jniCPtr);
	}
	
	public String getPostCode() {
		return AddressJNI.getPostCode(jniCPtr);
	}
}
