/*
 * Wraps a native POI search object by its long handle. search runs a query for a layer around a
 * position within a radius and reports to a ProcessObserver; count and getResult then read the
 * results. The result cap, the selected index and the request text are all kept on the native
 * side. Unlike POILineSearchModel, nothing here catches native exceptions.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.ProcessObserver;

public class POISearchModel {
  private boolean jniCMemOwn;
  private long jniCPtr;

  public POISearchModel(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(POISearchModel obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @Override
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The owner flag is cleared before the free, so repeated calls or finalize after an explicit
   * delete do nothing.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        POISearchModelJNI.deletePOISearchModel(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public POISearchModel() {
    this(POISearchModelJNI.newPOISearchModel(), true);
  }

  public void search(String searchRequest, int layerId, Position position, int radius, ProcessObserver observer) {
    // A null position or observer is passed as handle 0 through getCPtr.
    POISearchModelJNI.search(jniCPtr, searchRequest, layerId, Position.getCPtr(position), radius, ProcessObserver
        .getCPtr(observer));
  }

  public POISearchResult getResult(int position) {
    long cPtr = POISearchModelJNI.getResult(jniCPtr, position);
    // A zero handle becomes null; otherwise the returned wrapper owns the native result.
    return (cPtr == 0) ? null : new POISearchResult(cPtr, true);
  }

  public boolean isEmpty() {
    // A negative count also counts as empty.
    return (count() <= 0);
  }

  public int count() {
    return POISearchModelJNI.count(jniCPtr);
  }

  public String getRequest() {
    return POISearchModelJNI.getRequest(jniCPtr);
  }

  public int getMaxSearchResults() {
    return POISearchModelJNI.getMaxSearchResults(jniCPtr);
  }

  public void setMaxSearchResults(int max) {
    POISearchModelJNI.setMaxSearchResults(jniCPtr, max);
  }

  public int getSelectedIndex() {
    return POISearchModelJNI.getSelectedIndex(jniCPtr);
  }

  public void setSelectedIndex(int index) {
    POISearchModelJNI.setSelectedIndex(jniCPtr, index);
  }

  public void deleteSearchResult() {
    POISearchModelJNI.deleteSearchResult(jniCPtr);
  }
}
