package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.Address;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.ProcessObserver;

public class GeoCodeModel {
	protected boolean jniCMemOwn;
	protected long jniCPtr;
	
	public GeoCodeModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	/**
	 * A null model maps to the 0 pointer.
	 */
	public static long getCPtr(GeoCodeModel obj) {
		  return (obj == null) ? 0 : obj.jniCPtr ;
		}
	
	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}
	
	/**
	 * Ownership is cleared before the native free and the pointer is zeroed after, so explicit
	 * calls and finalize free at most once; a non-owning wrapper only drops its pointer.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				GeoCodeModelJNI.deleteGeoCodeModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	public GeoCodeModel() {
		this(GeoCodeModelJNI.newGeoCodeModel(), true);
	}
	
	/**
	 * Starts geocoding the given address to its position. The country code is passed
	 * in upper case. The results can be read via getPositionResult() and getAddressResult().
	 */
	public void search(String countryCode, boolean usePTVIsoCode, String zipCode, String city, String street, String houseNr, ProcessObserver po) {
		// countryCode must not be null; a null observer is passed as pointer 0.
		GeoCodeModelJNI.search(jniCPtr, countryCode.toUpperCase(), usePTVIsoCode, zipCode, city, street, houseNr, ProcessObserver.getCPtr(po));
	}
	
	/**
	 * This method is used to get the calculated position for the Address which is provided to the search method of this class 
	 */
	public Position getPositionResult() {
		long positionCPointer = GeoCodeModelJNI.getPositionResult(jniCPtr);
		// A 0 pointer means no result; otherwise the wrapper is created as owner.
		Position buffer = (positionCPointer == 0) ? null : new Position(positionCPointer, true);
		return buffer;
	}
	
	/**
	 * This method is used to get the full Address for the Address which is provided to the search method of this class.
	 * If no address result is available, null is returned.
	 */
	public Address getAddressResult() {
		long addressCPointer = GeoCodeModelJNI.getAddressResult(jniCPtr);
		Address buffer = (addressCPointer == 0) ? null : new Address(addressCPointer, true);
		return buffer;
	}
}
