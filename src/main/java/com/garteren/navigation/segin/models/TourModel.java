/*
 * Wraps a native list of tours tied to a directory path given at creation. Tours are read by
 * position, and they are looked up or removed by file name. reload asks the native side to refresh
 * the list. The directory path comes from native code; Java uses it to create the folder and to
 * build absolute file paths.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.segin.SeginTour;

import java.io.File;

public class TourModel {
  protected long jniCPtr;
  protected boolean jniCMemOwn;

  public TourModel(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public TourModel(String bcrPath) {
    this(TourModelJNI.newTourModel(bcrPath), true);
  }

  public static long getCPtr(TourModel obj) {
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
        TourModelJNI.deleteTourModel(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public SeginTour at(int position) {
    long cPtr = TourModelJNI.at(jniCPtr, position);
    // SeginTour wrappers are non-owning, so the model keeps ownership of them. A zero handle
    // becomes null.
    return (cPtr == 0) ? null : new SeginTour(cPtr, false);
  }

  public int count() {
    return TourModelJNI.count(jniCPtr);
  }

  public void reload() {
    TourModelJNI.reload(jniCPtr);
  }

  public void deleteByFileName(String fileName) {
    TourModelJNI.deleteByFileName(jniCPtr, fileName);
  }

  public int getPositionByFileName(String fileName) {
    return TourModelJNI.getPositionByFileName(jniCPtr, fileName);
  }

  public void recreateBcrPath() {
    File path = new File(getBcrPath());
    // mkdirs also creates missing parents, and it returns false rather than throwing when the
    // directory exists; that result is ignored here.
    path.mkdirs();
  }

  public String getBcrPath() {
    return TourModelJNI.getBcrPath(jniCPtr);
  }
  
  public String getBcrPath(String newTourFileName){
    // If the path is "/data/tours" and the name is "a.xml", this returns "/data/tours/a.xml". A
    // relative path is resolved against the working directory.
    File file = new File(getBcrPath(), newTourFileName);
    return file.getAbsolutePath();
  }
}
