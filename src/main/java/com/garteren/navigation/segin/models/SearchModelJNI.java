/*
 * Declares the static native calls shared by every search model, each taking the model handle
 * first. Subclass JNI classes extend it and declare their own static creation, deletion, search
 * and writeSelection calls.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.segin.exception.DiskFullException;

public class SearchModelJNI {
  public native static long getResult(long cPtr, int position);

  public native static int count(long cPtr);

  public native static String getRequest(long cPtr);

  public native static int getMaxSearchResults(long cPtr);

  public native static void setMaxSearchResults(long cPtr, int max);

  public native static int getSelectedIndex(long cPtr);

  public native static void setSelectedIndex(long cPtr, int index);

  public native static void deleteSearchResult(long cPtr);

  public native static void search(long cPtr, String search, long historyCPtr, long observerCPtr);

  public native static void writeSelection(long cPtr, long historyCPtr) throws DiskFullException;

  /**
   * Returns the code that SearchModel.getType matches against SearchModelType ids.
   */
  public native static int getType(long cPtr);

  public native static boolean useShortCut(long cPtr);
}
