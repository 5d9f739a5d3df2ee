/*
 * Runs a street search scoped by a town's SearchResult; writeSelection records the town and street
 * pair. It creates and owns its native object and adds delete and finalize, which SearchModel does
 * not define. Result reading is inherited from SearchModel and works through the same handle.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.ProcessObserver;

public class StreetSearchModel extends SearchModel {
  public StreetSearchModel(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public static long getCPtr(StreetSearchModel obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The owner flag is cleared before the street-specific native free, so a second call does
   * nothing.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        StreetSearchModelJNI.deleteStreetSearchModel(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public StreetSearchModel() {
    this(StreetSearchModelJNI.newStreetSearchModel(), true);
  }

  public void search(String street, SearchResult townResult, ProcessObserver observer) {
    // A null town or observer is passed as handle 0.
    StreetSearchModelJNI.search(jniCPtr, street, SearchResult.getCPtr(townResult), ProcessObserver.getCPtr(observer));
  }

  public void writeSelection(SearchResult townResult, SearchResult streetResult) {
    long addrOfStreetResult = SearchResult.getCPtr(streetResult);
    long addrOfTownResult = SearchResult.getCPtr(townResult);
    // The handles are read street first but passed town first, matching the native parameter
    // order.
    StreetSearchModelJNI.writeSelection(jniCPtr, addrOfTownResult, addrOfStreetResult);
  }
}
