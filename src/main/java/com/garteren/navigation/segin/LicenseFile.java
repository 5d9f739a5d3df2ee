package com.garteren.navigation.segin;

/**
 * Object containing information read from a license file
 */
public class LicenseFile {
  /**
   * Normal license for a product
   */
  public static final int TYPE_STANDARD = 0;
  /**
   * A variant of a license with expiration date
   */
  public static final int TYPE_TIME_BOMB = 5;
  private long jniCPtr;
  private boolean jniCMemOwn;

  public LicenseFile(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(LicenseFile obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  /**
   * Get the address from the license file
   */
  public String getAddress() {
    return LicenseFileJNI.getAddress(jniCPtr);
  }

  /**
   * Get the target device from the license file.
   */
  public String getDevice() {
    return LicenseFileJNI.getDevice(jniCPtr);
  }

  /**
   * Get the module number in the license
   */
  public int getModuleNr() {
    return LicenseFileJNI.getModuleNr(jniCPtr);
  }

  /**
   * Get the PIN code
   */
  public String getPinCode() {
    return LicenseFileJNI.getPinCode(jniCPtr);
  }

  /**
   * Get the reference number
   */
  public String getReferenceNr() {
    return LicenseFileJNI.getReferenceNr(jniCPtr);
  }

  /**
   * Get the desired registry entry
   */
  public int getRegistry() {
    return LicenseFileJNI.getRegistry(jniCPtr);
  }

  /**
   * Get the desired registry key
   */
  public String getRegistryKey() {
    return LicenseFileJNI.getRegistryKey(jniCPtr);
  }

  /**
   * Get the desired registry path
   */
  public String getRegistryPath() {
    return LicenseFileJNI.getRegistryPath(jniCPtr);
  }

  /**
   * Get the serial number
   */
  public String getSerialNr() {
    return LicenseFileJNI.getSerialNr(jniCPtr);
  }

  /**
   * Get the type
   */
  public int getType() {
    return LicenseFileJNI.getType(jniCPtr);
  }

}
