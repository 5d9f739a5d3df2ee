/*
 * Declares the native creation, deletion, search and selection calls for town search. Both search
 * and writeSelection carry the country code as a short.
 */
package com.garteren.navigation.segin.models;

public class TownSearchModelJNI extends SearchModelJNI {
  public native static long newTownSearchModel();

  public native static void deleteTownSearchModel(long cPtr);

  public native static void search(long cPtr, String town, short countryCode, long observerCPtr);

  public native static void writeSelection(long cPtr, long townSearchResultCPtr, short countryCode);
}
