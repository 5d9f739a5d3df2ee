/*
 * Wraps a native house-number search object through the pointer and ownership flag it inherits
 * from SearchModel. search looks up a house number within town and street results from earlier
 * searches and reports progress through a ProcessObserver. writeSelection hands the chosen town,
 * street and house-number results back to the native side, each passed as its native address.
 */
package com.garteren.navigation.segin.models;

import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.ProcessObserver;

/**
 * The purpose of this class is to allow browsing for houseNumbers in a street.
 */
public class HouseNrSearchModel extends SearchModel {
	
	public HouseNrSearchModel(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}
	
	public static long getCPtr(HouseNrSearchModel obj) {
		  return (obj == null) ? 0 : obj.jniCPtr ;
	}
	
	@Override
	protected void finalize() throws Throwable {
		delete();
		super.finalize();
	}
	
	/**
	 * Frees the native object only when this wrapper owns it; zeroing the pointer makes later
	 * calls, including the one from finalize, do nothing.
	 */
	public synchronized void delete() {
		if (jniCPtr != 0) {
			if (jniCMemOwn) {
				jniCMemOwn = false;
				HouseNrSearchModelJNI.deleteHouseNrSearchModel(jniCPtr);
			}
			jniCPtr = 0;
		}
	}

	public HouseNrSearchModel() {
		this(HouseNrSearchModelJNI.newHouseNrSearchModel(), true);
	}
	
	public void search(String houseNr,  SearchResult townResult, SearchResult streetResult, ProcessObserver po) {
		HouseNrSearchModelJNI.search(jniCPtr, houseNr, SearchResult.getCPtr(townResult), SearchResult.getCPtr(streetResult), ProcessObserver.getCPtr(po));
	}
	
	public void writeSelection(SearchResult townSearchResult, SearchResult streetSearchResult, SearchResult houseNrSearchResult) {
		long addrOfHouseNrSearchResult = SearchResult.getCPtr(houseNrSearchResult);
		long addrOfStreetSearchResult = SearchResult.getCPtr(streetSearchResult);
		long addrOfTownSearchResult = SearchResult.getCPtr(townSearchResult);
		HouseNrSearchModelJNI.writeSelection(jniCPtr, addrOfTownSearchResult, addrOfStreetSearchResult, addrOfHouseNrSearchResult);
	}
}
