/*
 * Declares the static native calls behind POISearchModel, each taking the model handle first.
 * search receives the position and the observer as handles, where 0 stands for null.
 */
package com.garteren.navigation.segin.models;

public class POISearchModelJNI {
  public native static long newPOISearchModel();

  public native static void deletePOISearchModel(long cPtr);

  public native static long getResult(long cPtr, int position);

  public native static int count(long cPtr);

  public native static String getRequest(long cPtr);

  public native static void search(long cPtr, String searchRequest, int layerId, long positionCPtr, int radius,
      long observerCPtr);

  public native static int getMaxSearchResults(long cPtr);

  public native static void setMaxSearchResults(long cPtr, int max);

  public native static int getSelectedIndex(long cPtr);

  public native static void setSelectedIndex(long cPtr, int index);

  public native static void deleteSearchResult(long cPtr);
}
