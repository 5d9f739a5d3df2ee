/*
 * Wraps a native list of renderer description strings. count gives its size and getRendererInfo
 * reads one entry by index; select and getSelected track a single chosen entry. The no-argument
 * constructor creates and owns a native object, which delete or finalize frees at most once.
 */
package com.garteren.navigation.segin.models;

public class RendererInfoModel {
  private long jniCPtr;
  private boolean jniCMemOwn;

  public RendererInfoModel() {
    this(RendererInfoModelJNI.newRendererInfoModel(), true);
  }

  public RendererInfoModel(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(RendererInfoModel obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The owner flag is cleared before the free, so finalize after an explicit delete does nothing.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        RendererInfoModelJNI.deleteRendererInfoModel(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public int count() {
    return RendererInfoModelJNI.count(jniCPtr);
  }

  public int getSelected() {
    return RendererInfoModelJNI.getSelected(jniCPtr);
  }

  public void select(int index) {
    RendererInfoModelJNI.select(jniCPtr, index);
  }

  public String getRendererInfo(int index) {
    return RendererInfoModelJNI.getRendererInfo(jniCPtr, index);
  }
}
