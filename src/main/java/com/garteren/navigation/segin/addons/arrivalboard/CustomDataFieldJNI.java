/*
 * Static native calls that get and set the value of a native custom data field, read its name and
 * format, and validate it, where each call finds the field by a long handle.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

public class CustomDataFieldJNI {
  public final static native String getValue(long jarg1);
  public final static native void setValue(long jarg1, String jarg2);
  public final static native String getFormat(long jarg1);
  public final static native String getName(long jarg1);
  public final static native boolean validate(long jarg1);
}
