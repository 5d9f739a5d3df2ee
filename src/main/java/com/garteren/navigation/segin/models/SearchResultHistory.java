/*
 * Wraps a native list of search results that is read by index and appended to. SearchModel passes
 * this list's handle when it searches and when it writes a selection.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.SearchResult;

public class SearchResultHistory {
  protected long jniCPtr;
  protected boolean jniCMemOwn;

  public SearchResultHistory(long cPtr, boolean cMemoryOwn) {
    jniCMemOwn = cMemoryOwn;
    jniCPtr = cPtr;
  }

  public static long getCPtr(SearchResultHistory obj) {
    return (obj == null) ? 0 : obj.jniCPtr;
  }

  public long size() {
    return SearchResultHistoryJNI.size(jniCPtr);
  }

  public SearchResult at(long index) {
    long ptr = SearchResultHistoryJNI.at(jniCPtr, index);
    // Entries come back as non-owning wrappers, so the history keeps ownership of them. A zero
    // handle becomes null.
    return (ptr == 0) ? null : new SearchResult(ptr, false);
  }

  public void add(SearchResult result) {
    SearchResultHistoryJNI.add(jniCPtr, SearchResult.getCPtr(result));
  }
}
