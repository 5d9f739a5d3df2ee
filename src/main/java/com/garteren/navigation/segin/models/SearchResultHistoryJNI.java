/*
 * Declares the static native calls behind SearchResultHistory, each taking the history handle
 * first.
 */
package com.garteren.navigation.segin.models;

public class SearchResultHistoryJNI {
  public native static long size(long cPtr);

  public native static long at(long cPtr, long index);

  public native static void add(long cPtr, long resultCPtr);
}
