/*
 * Declares the native entry points for a station record held in native memory. newStation returns
 * a handle as a long, every other method takes that handle as its first argument, and
 * deleteStation releases it. Most properties come as getter and setter pairs, while guidance type
 * and retraction reason can only be read here.
 */
package com.garteren.navigation.segin;

public class StationJNI {
  /**
   * The returned handle is the only link to the native record, so the caller must keep it and pass
   * it to deleteStation exactly once.
   */
  public final static native long newStation();
  public final static native void deleteStation(long jarg1);
  public final static native void setName(long jarg1, String jarg2);
  public final static native String getName(long jarg1);
  public final static native void setIsFavorite(long jarg1, boolean jarg2);
  public final static native boolean isFavorite(long jarg1);
  public final static native void setIsOffice(long jarg1, boolean jarg2);
  public final static native boolean isOffice(long jarg1);
  public final static native void setIsHome(long jarg1, boolean jarg2);
  public final static native boolean isHome(long jarg1);
  /**
   * The position goes in and out as a raw long rather than a Java object, so callers handle any
   * wrapping on both sides.
   */
  public final static native void setPosition(long jarg1, long jarg2);
  public final static native long getPosition(long jarg1);
  public final static native void setCourse(long jarg1, int jarg2);
  public final static native int getCourse(long jarg1);
  public final static native void setVisited(long jarg1, boolean jarg2);
  public final static native boolean isVisited(long jarg1);
  public final static native void setSkipped(long jarg1, boolean jarg2);
  public final static native boolean isSkipped(long jarg1);
  public final static native void setTimeToTarget(long jarg1, long jarg2);
  public final static native long getTimeToTarget(long jarg1);
  public final static native void setId(long jarg1, int jarg2);
  public final static native int getId(long jarg1);
  public final static native void setImage(long jarg1, String jarg2);
  public final static native String getImage(long jarg1);
  public final static native void setFavoriteName(long jarg1, String jarg2);
  public final static native String getFavoriteName(long jarg1);
  /**
   * This class has no setter for guidance type or retraction reason.
   */
  public final static native int getGuidanceType(long jarg1);
  public final static native void setLocationId(long jarg1, String jarg2);
  public final static native String getLocationId(long jarg1);
  public final static native int getRetractionReason(long jarg1);
}
