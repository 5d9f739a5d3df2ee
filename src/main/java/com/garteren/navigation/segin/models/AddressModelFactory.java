/*
 * Wraps a native address search factory that is reached through the pointer jniCPtr, and every
 * method passes that pointer to the matching AddressModelFactoryJNI call. The getters for the
 * current model, for a model by type and for the search history turn the native pointers they get
 * back into Java wrappers. Each of these getters caches the last wrapper it built, so repeated
 * calls for the same native object return the same Java instance. Wrappers built here are given
 * false as their ownership flag.
 */
package com.garteren.navigation.segin.models;

import java.util.ArrayList;

public class AddressModelFactory {
	private boolean jniCMemOwn;
	private long jniCPtr;
	private SearchModel currentSearchModel;
	private SearchModel searchModelBuffer;
	private SearchResultHistory searchResultHistory;

	public AddressModelFactory(long cPtr, boolean cMemoryOwn) {
		jniCMemOwn = cMemoryOwn;
		jniCPtr = cPtr;
	}
	
	/**
	 * Static so it can accept null; a null wrapper maps to pointer 0.
	 */
	public static long getCPtr(AddressModelFactory obj) {
		  return (obj == null) ? 0 : obj.jniCPtr;
	}
	
	public SearchModel getCurrentSearchModel() {
		long cPointer = AddressModelFactoryJNI.getCurrentSearchModel(jniCPtr);
		SearchModel buffer;
		// Reuses the cached wrapper when the native side returns the same pointer. Otherwise a new
		// wrapper replaces the cache, and a zero pointer yields null without touching the cache.
		if (SearchModel.getCPtr(currentSearchModel)==cPointer) {
			buffer = currentSearchModel;
		} else {
			if (cPointer != 0) {
				currentSearchModel = new SearchModel(cPointer, false);
				buffer = currentSearchModel;
			} else {
				buffer = null;
			}
		}
		return buffer;
	}
	
	public void setCurrentSearch(SearchModel searchModel) {
		AddressModelFactoryJNI.setCurrentSearch(jniCPtr, SearchModel.getCPtr(searchModel));
	}
	
	public ArrayList<SearchModel> getNextModel() {
		ArrayList<SearchModel> buffer = new ArrayList<SearchModel>();
		long[] array;
		array = AddressModelFactoryJNI.getNextModel(jniCPtr);
		// Builds a fresh SearchModel for every returned pointer on each call, with no caching, and
		// an empty array gives an empty list.
		for (int i = 0; i < array.length; i++) {
			buffer.add(new SearchModel(array[i], false));
		}
		return buffer;
	}
	
	public SearchModel getSearchModelOfType(SearchModelType type) {
		long cPointer = AddressModelFactoryJNI.getSearchModelOfType(jniCPtr, type.getId());
		SearchModel buffer;
		// Uses one cache slot for all types, so alternating between two types replaces the cached
		// wrapper on every call.
		if (SearchModel.getCPtr(searchModelBuffer)==cPointer) {
			buffer = searchModelBuffer;
		} else {
			if (cPointer != 0) {
				searchModelBuffer = new SearchModel(cPointer, false);
				buffer = searchModelBuffer;
			} else {
				buffer = null;
			}
		}
		return buffer;
	}
	
	public SearchResultHistory getSearchHistory() {
		long cPointer = AddressModelFactoryJNI.getSearchHistory(jniCPtr);
		SearchResultHistory buffer;
		// Cached in the same way as the current search model.
		if (SearchResultHistory.getCPtr(searchResultHistory) == cPointer) {
			buffer = searchResultHistory;
		} else {
			if (cPointer != 0) {
				searchResultHistory = new SearchResultHistory(cPointer, false);
				buffer = searchResultHistory;
			} else {
				buffer = null;
			}
		}
		return buffer;
	}
	
	public void goBackInModelHistory() {
		AddressModelFactoryJNI.goBackInModelHistory(jniCPtr);
	}
	
	public void reset() {
		AddressModelFactoryJNI.reset(jniCPtr);
	}

}
