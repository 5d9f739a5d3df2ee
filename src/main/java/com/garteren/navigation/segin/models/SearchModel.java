/*
 * Base wrapper for native address searches. It holds a handle; TownSearchModel and
 * StreetSearchModel create, own and free that handle, and SearchModel itself defines no delete.
 * search runs with a history and an observer, and results are read with count and getResult.
 * writeSelection stores the choice into a SearchResultHistory. getType maps the native type code
 * onto SearchModelType.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.exception.DiskFullException;

public class SearchModel {
  /**
   * Protected so subclasses can free the handle and zero it in their delete.
   */
  protected long jniCPtr;
  protected boolean jniCMemOwn;

  public SearchModel(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(SearchModel obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  public SearchResult getResult(int position) {
    long cPtr = SearchModelJNI.getResult(jniCPtr, position);
    // A zero handle becomes null; otherwise the returned wrapper owns the native result.
    return (cPtr == 0) ? null : new SearchResult(cPtr, true);
  }

  public boolean isEmpty() {
    return (count() <= 0);
  }

  public int count() {
    return SearchModelJNI.count(jniCPtr);
  }

  public String getRequest() {
    return SearchModelJNI.getRequest(jniCPtr);
  }

  public int getMaxSearchResults() {
    return SearchModelJNI.getMaxSearchResults(jniCPtr);
  }

  public void setMaxSearchResults(int max) {
    SearchModelJNI.setMaxSearchResults(jniCPtr, max);
  }

  public int getSelectedIndex() {
    return SearchModelJNI.getSelectedIndex(jniCPtr);
  }

  public void setSelectedIndex(int index) {
    SearchModelJNI.setSelectedIndex(jniCPtr, index);
  }

  public void deleteSearchResult() {
    SearchModelJNI.deleteSearchResult(jniCPtr);
  }

  public void search(String search, SearchResultHistory history, ProcessObserver observer) {
    SearchModelJNI.search(jniCPtr, search, SearchResultHistory.getCPtr(history), ProcessObserver.getCPtr(observer));
  }

  /**
   * The exception is declared by the native method, so it comes from the native write.
   */
  public void writeSelection(SearchResultHistory history) throws DiskFullException {
    SearchModelJNI.writeSelection(jniCPtr, SearchResultHistory.getCPtr(history));
  }

  /**
   * Compares the native code with each constant's id in turn. For example, code 1 returns STREET,
   * while a code matching no id, such as 42, falls through to ERROR.
   */
  public SearchModelType getType() {
    for (int i = 0; i < SearchModelType.values().length; ++i) {
      if (SearchModelJNI.getType(jniCPtr) == SearchModelType.values()[i].getId()) {
        return SearchModelType.values()[i];
      }
    }
    return SearchModelType.ERROR;
  }

  public boolean useShortCut() {
    return SearchModelJNI.useShortCut(jniCPtr);
  }
}
