package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.Address;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.ProcessObserver;

public class InverseGeoCodeModel {
	protected boolean jniCMemOwn;
	protected long jniCPtr;
	
	public InverseGeoCodeModel(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	public static long getCPtr(InverseGeoCodeModel obj) {
		  return (obj == null) ? 0 : obj.jniCPtr;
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
				InverseGeoCodeModelJNI.deleteInverseGeoCodeModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}
	
	public InverseGeoCodeModel() {
		this(InverseGeoCodeModelJNI.newInverseGeoCodeModel(), true);
	}
	
	/**
	 * This method begins the inverse geocoding of the position to be passed as a parameter. 
	 * The resulting address can be obtained using the method getAddressResult().
	 */
	public void search(Position position, ProcessObserver po) {
		InverseGeoCodeModelJNI.search(jniCPtr, Position.getCPtr(position), ProcessObserver.getCPtr(po));
	}
	
	/**
	 * Method to obtain the position result of the search, or null if none is available.
	 */
	public Position getPositionResult() {
		long positionCPointer = InverseGeoCodeModelJNI.getPositionResult(jniCPtr);
		Position buffer = (positionCPointer == 0) ? null : new Position(positionCPointer, true);
		return buffer;
	}
	
	/**
	 * Method to obtain the full address of the position for which the search method of this class has been executed.
	 */
	public Address getAddressResult()
	{
		long addressCPointer = InverseGeoCodeModelJNI.getAddressResult(jniCPtr);
		Address buffer = (addressCPointer == 0) ? null : new Address(addressCPointer, true);
		return buffer;
	}
}
