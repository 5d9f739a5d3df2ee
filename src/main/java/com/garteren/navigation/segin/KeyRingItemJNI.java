/*
 * Declares the native entry points behind KeyRingItem: newKeyRingItem returns a new record's
 * address, deleteKeyRingItem frees one, and each get/set pair reads or writes one field of the
 * record whose address is passed as jarg1.
 */
package com.garteren.navigation.segin;

public class KeyRingItemJNI {
 /**
  * Its result becomes the owned pointer in KeyRingItem's no-argument constructor.
  */
 public static native long newKeyRingItem();
 public static native void deleteKeyRingItem(long jarg1);
 public static native int getCustomerID(long jarg1);
 public static native void setCustomerID(long jarg1, int jarg2);
 public static native int getFeatureVersionID(long jarg1);
 public static native void setFeatureVersionID(long jarg1, int jarg2);
 public static native int getLicenseID(long jarg1);
 public static native void setLicenseID(long jarg1, int jarg2);
 public static native String getDeviceID(long jarg1);
 public static native void setDeviceID(long jarg1, String jarg2);
 public static native int getExpireDate(long jarg1);
 public static native void setExpireDate(long jarg1, int jarg2);
 public static native String getHash(long jarg1);
 public static native void setHash(long jarg1, String jarg2);
 public static native String getSignature(long jarg1);
 public static native void setSignature(long jarg1, String jarg2);
 public static native int getType(long jarg1);
 public static native void setType(long jarg1, int jarg2);
 public static native int getLicenseType(long jarg1);
 public static native void setLicenseType(long jarg1, int jarg2);
}
