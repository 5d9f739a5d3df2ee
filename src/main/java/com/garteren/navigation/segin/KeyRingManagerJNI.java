/*
 * Declares the native calls behind KeyRingManager; the query and add calls may throw
 * DiskFullException, while the delete calls declare no checked exception.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.segin.exception.DiskFullException;

public class KeyRingManagerJNI {
 public static native void addKeyRingItem(long jarg1, long jarg2)throws DiskFullException;
 public static native long[] getAllValidKeyRingItems(long jarg1, String jarg2, int jarg3)throws DiskFullException;
 /**
  * Takes the feature version ID before the device ID, the reverse of the Java wrapper's parameter
  * order.
  */
 public static native long[] getAllValidKeyRingItemsForFeatureVersionId(long jarg1, int jarg2, String jarg3, int jarg4)throws DiskFullException;
 public static native long[] getAllValidNotEqualDeviceId(long jarg1, String jarg2)throws DiskFullException;
 public static native int getExpirationDate(long jarg1, int jarg2)throws DiskFullException;
 public static native void deleteKeyRingManager(long jarg1);
 public static native void deleteInvalid(long jarg1, int[] jarg2);
 public static native void deleteAll(long jarg1);
}
