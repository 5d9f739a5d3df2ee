/*
 * Static native calls for a native location found by a long handle. They create and delete it,
 * read its name and id, return handles to its address and position, count its custom data fields
 * and return the handle of one field by an int index.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

public class LocationJNI {
  public final static native long newLocation();
  public final static native void deleteLocation(long jarg1);
  public final static native String getName(long jarg1);
  public final static native String getLocationId(long jarg1);
  public final static native long getAddress(long jarg1);
  public final static native long getPosition(long jarg1);
  public final static native int countCustomDataFields(long jarg1);
  public final static native long getCustomDataField(long jarg1, int jarg2);
  public final static native boolean validate(long jarg1);
}
