/*
 * Native entry points for creating and deleting an address and for reading its city, house number,
 * street and post code.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

public class AddressJNI {

	public static native long newAddress();
	public static native void deleteAddress(long jarg1);
	
	public static native String getCity(long jarg1);
	public static native String getHouseNumber(long jarg1);
	public static native String getStreet(long jarg1);
	public static native String getPostCode(long jarg1);
}
