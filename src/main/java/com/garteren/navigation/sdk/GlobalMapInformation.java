package com.garteren.navigation.sdk;

public class GlobalMapInformation extends NativeObject {

  @Override
  native long createInstance();

  @Override
  native void deleteInstance(long cPtr);

  static native long getNativeSize();

  private native static boolean isTollAvailable(long jniCPtr);

  private native static boolean isTruckTollAvailable(long jniCPtr);

  /**
   * @brief Create a GlobalMapInformation instance
   */
  public GlobalMapInformation() {
    super();
  }

  /**
   * @brief Returns whether toll data is available
   *
   * @return 'true' if toll data is available, else 'false'
   */
  public boolean isTollAvailable() {
    return isTollAvailable(jniCPtr);
  }

  /**
   * @brief returns true if truck toll data is available
   */
  public boolean isTruckTollAvailable() {
    return isTruckTollAvailable(jniCPtr);
  }

  /**
   * @brief Create a GlobalMapInformation instance
   *
   * @param cPtr The pointer to the native object
   * @param cMemoryOwn The information, if the destructor of the native object has to be called
   */
  public GlobalMapInformation(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
  }
}
