/*
 * Wraps a native line-search object, held as a long handle, and exposes two result lists, the
 * plain one and the "ahead" one, each with a count and an indexed getter. The handle is created
 * from a POISearchFilter's handle and is passed to every POILineSearchModelJNI call. It is freed
 * at most once, by delete or by finalize. Every read catches exceptions from the native call and
 * falls back to null, 0 or -1.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.POISearchFilter;
import com.garteren.navigation.sdk.POISearchResult;

public class POILineSearchModel {
  /**
   * Native handle; zero once deleted.
   */
  private long jniCPtr;
  /**
   * True only when this wrapper must free the native object in delete.
   */
  private boolean jniCMemOwn;

  public POILineSearchModel(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(POILineSearchModel obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The owner flag is cleared before the native free, so a later call from code or from finalize
   * frees nothing twice. Being synchronized keeps two threads from freeing the same handle.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        POILineSearchModelJNI.deletePOILineSearchModel(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public POILineSearchModel(POISearchFilter filter) {
    this(POILineSearchModelJNI.newPOILineSearchModel(POISearchFilter.getCPtr(filter)), true);
  }

  public POISearchResult getResult(int position) {
    long cPtr = 0;
    POISearchResult result = null;
    try {
      // A zero handle or any exception here yields null.
      cPtr = POILineSearchModelJNI.getResult(jniCPtr, position);
      if (cPtr == 0) {
        return null;
      }
    } catch (Exception e) {
      return null;
    }
    // The result wrapper owns its native object, so the caller is responsible for releasing it.
    result = new POISearchResult(cPtr, true);
    return result;
  }

  public POISearchResult getResultAhead(int position) {
    long cPtr = 0;
    POISearchResult result = null;
    try {
      cPtr = POILineSearchModelJNI.getResultAhead(jniCPtr, position);
      if (cPtr == 0) {
        return null;
      }
    } catch (Exception e) {
      return null;
    }
    result = new POISearchResult(cPtr, true);
    return result;
  }

  public int count() {
    int ret = 0;
    try {
      ret = POILineSearchModelJNI.count(jniCPtr);
    } catch (Exception e) {
    }
    return ret;
  }

  public int countAhead() {
    int ret = 0;
    try {
      ret = POILineSearchModelJNI.countAhead(jniCPtr);
    } catch (Exception e) {
    }
    return ret;
  }

  public int getFilterId() {
    // Stays -1 when the native call throws.
    int ret = -1;
    try {
      ret = POILineSearchModelJNI.getFilterId(jniCPtr);
    } catch (Exception e) {
    }
    return ret;
  }
}
