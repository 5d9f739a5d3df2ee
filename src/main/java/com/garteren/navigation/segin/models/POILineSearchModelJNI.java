/*
 * Declares the static native calls behind POILineSearchModel. Each call takes the model's handle
 * first, except creation, which takes the filter's handle.
 */
package com.garteren.navigation.segin.models;

public class POILineSearchModelJNI {
  public native static long newPOILineSearchModel(long filterCPtr);

  public native static void deletePOILineSearchModel(long cPtr);

  public native static long getResult(long cPtr, int position);

  public native static long getResultAhead(long cPtr, int position);

  public native static int count(long cPtr);

  public native static int countAhead(long cPtr);

  public native static int getFilterId(long cPtr);
}
