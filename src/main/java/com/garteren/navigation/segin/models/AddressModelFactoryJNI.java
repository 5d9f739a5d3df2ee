/*
 * Declares the native functions behind AddressModelFactory. In AddressModelFactory's calls, the
 * first argument is always the factory's native pointer, and the Java side wraps any pointer
 * results.
 */
package com.garteren.navigation.segin.models;

public class AddressModelFactoryJNI {
	  public final static native long getCurrentSearchModel(long jarg1);
	  public final static native void setCurrentSearch(long jarg1, long jarg2);
	  public final static native long[] getNextModel(long jarg1);
	  public final static native long getTownSearchModel(long jarg1);
	  public final static native long getStreetSearchModel(long jarg1);
	  public final static native long getHouseNrSearchModel(long jarg1);
	  /**
	   * AddressModelFactory passes SearchModelType.getId() as jarg2.
	   */
	  public final static native long getSearchModelOfType(long jarg1, int jarg2);
	  public final static native long getSearchHistory(long jarg1);
	  public final static native void goBackInModelHistory(long jarg1);
	  public final static native void reset(long jarg1);
}
