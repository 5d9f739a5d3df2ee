/*
 * Native functions behind Country, each passed its pointer; only Country.delete calls
 * deleteCountry.
 */
package com.garteren.navigation.segin;

public class CountryJNI {
	public final static native void deleteCountry(long jarg1);
	public final static native String getName(long jarg1);
	public final static native short getPtvCode(long jarg1);
}
