/*
 * Declares native getters that each read one field of a license-file record at address jarg1; no
 * allocation, free or setter calls appear here.
 */
package com.garteren.navigation.segin;

public class LicenseFileJNI {
 public static native String getAddress(long jarg1);
 public static native String getDevice(long jarg1);
 public static native int getModuleNr(long jarg1);
 public static native String getPinCode(long jarg1);
 public static native String getReferenceNr(long jarg1);
 public static native int getRegistry(long jarg1);
 public static native String getRegistryKey(long jarg1);
 public static native String getRegistryPath(long jarg1);
 public static native String getSerialNr(long jarg1);
 public static native int getType(long jarg1);
}
