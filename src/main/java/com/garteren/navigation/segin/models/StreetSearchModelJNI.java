/*
 * Declares the native creation, deletion, search and selection calls for street search, on top of
 * those inherited from SearchModelJNI.
 */
package com.garteren.navigation.segin.models;

public class StreetSearchModelJNI extends SearchModelJNI {
  
  public native static long newStreetSearchModel();

  public native static void deleteStreetSearchModel(long cPtr);

  public native static void search(long cPtr, String street, long townResultCPtr, long observerCPtr);

  public native static void writeSelection(long cPtr, long townResultCPtr, long streetResultCPtr);
}
