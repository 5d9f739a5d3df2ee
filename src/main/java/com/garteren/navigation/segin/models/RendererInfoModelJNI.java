/*
 * Declares the static native calls behind RendererInfoModel. All of them except creation take the
 * model handle, plus an index where one entry is read or selected.
 */
package com.garteren.navigation.segin.models;

public class RendererInfoModelJNI {
  public native static long newRendererInfoModel();

  public native static void deleteRendererInfoModel(long cPtr);

  public native static int count(long cPtr);

  public native static int getSelected(long cPtr);

  public native static void select(long cPtr, int index);

  public native static String getRendererInfo(long cPtr, int index);
}
