/*
 * Runs a town search restricted by a short country code, and the same code goes to writeSelection
 * when the chosen town is recorded. It creates and owns its native object, which delete or
 * finalize frees at most once. Results are read through the methods inherited from SearchModel.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.ProcessObserver;

public class TownSearchModel extends SearchModel {
  public TownSearchModel(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public static long getCPtr(TownSearchModel obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() throws Throwable {
    delete();
    super.finalize();
  }

  /**
   * The owner flag is cleared before the town-specific native free, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (jniCPtr != 0) {
      if (jniCMemOwn) {
        jniCMemOwn = false;
        TownSearchModelJNI.deleteTownSearchModel(jniCPtr);
      }
      jniCPtr = 0;
    }
  }

  public TownSearchModel() {
    this(TownSearchModelJNI.newTownSearchModel(), true);
  }

  public void search(String town, short countryCode, ProcessObserver observer) {
    // A null observer is passed as handle 0.
    TownSearchModelJNI.search(jniCPtr, town, countryCode, ProcessObserver.getCPtr(observer));
  }

  public void writeSelection(SearchResult townSearchResult, short countryCode) {
    long addrOfTownSearchResult = SearchResult.getCPtr(townSearchResult);
    TownSearchModelJNI.writeSelection(jniCPtr, addrOfTownSearchResult, countryCode);
  }
}
