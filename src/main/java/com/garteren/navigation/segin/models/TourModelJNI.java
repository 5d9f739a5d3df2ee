/*
 * Declares the static native calls behind TourModel. Creation takes the directory path; every
 * other call takes the model handle.
 */
package com.garteren.navigation.segin.models;

public class TourModelJNI {
  public native static long newTourModel(String bcrPath);

  public native static void deleteTourModel(long cPtr);

  public native static long at(long cPtr, int position);

  public native static int count(long cPtr);

  public native static void reload(long cPtr);

  public native static void deleteByFileName(long cPtr, String fileName);

  public native static int getPositionByFileName(long cPtr, String fileName);

  public native static String getBcrPath(long cPtr);
}
