/*
 * Static native entry points behind CountryModel: newCountryModel returns the native address that
 * every other call takes as its first argument.
 */
package com.garteren.navigation.segin.models;

public class CountryModelJNI {
	  public final static native long newCountryModel();
	  public final static native void deleteCountryModel(long jarg1);
	  public final static native void updateCountries(long jarg1);
	  public final static native int count(long jarg1);
	  public final static native int getSelected(long jarg1);
	  public final static native void select(long jarg1, int jarg2);
	  /**
	   * Returns a country's native address, or zero when there is none.
	   */
	  public final static native long getCountry(long jarg1, int jarg2);
}
