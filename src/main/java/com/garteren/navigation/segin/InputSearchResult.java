/*
 * Java handle over a native record holding a town, street, house number and a SearchResult, with
 * each accessor forwarding to InputSearchResultJNI. Instances built by the constructors here own
 * their native memory and free it in delete, which finalize also reaches. Wrappers built from an
 * existing pointer own it only if told to.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.SearchResult;

public class InputSearchResult {
    private long jniCPtr;
    private boolean jniCMemOwn;

    public InputSearchResult(long cPtr, boolean cMemoryOwn) {
        jniCMemOwn = cMemoryOwn;
        jniCPtr = cPtr;
    }

    public static long getCPtr(InputSearchResult obj) {
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    @Override
    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    /**
     * Idempotent: the owned flag is cleared before freeing, so the native delete runs at most
     * once.
     */
    public synchronized void delete() {
        if (jniCPtr != 0) {
            if (jniCMemOwn) {
                jniCMemOwn = false;
                InputSearchResultJNI.deleteInputSearchResult(jniCPtr);
            }
            jniCPtr = 0;
        }
    }

    public InputSearchResult() {
        // Allocates a fresh native record and marks it as owned.
        this(InputSearchResultJNI.newInputSearchResult(), true);
    }

    public InputSearchResult(String town, String street, String number, SearchResult result) {
        this();
        setSearchResult(result);
        setTown(town);
        setStreet(street);
        setHouseNr(number);
    }

    public String getTown() {
        return InputSearchResultJNI.getTown(jniCPtr);
    }

    public void setTown(String town) {
        InputSearchResultJNI.setTown(jniCPtr, town);
    }

    public String getStreet() {
        return InputSearchResultJNI.getStreet(jniCPtr);
    }

    public void setStreet(String street) {
        InputSearchResultJNI.setStreet(jniCPtr, street);
    }

    public String getHouseNr() {
        return InputSearchResultJNI.getHouseNr(jniCPtr);
    }

    public void setHouseNr(String houseNr) {
        InputSearchResultJNI.setHouseNr(jniCPtr, houseNr);
    }

    public SearchResult getSearchResult() {
        long cPtr = InputSearchResultJNI.getSearchResult(jniCPtr);
        // Builds a new non-owning wrapper on every call, so two calls give distinct Java objects
        // over the same pointer; a pointer of 0 gives null.
        return (cPtr == 0) ? null : new SearchResult(cPtr, false);
    }

    public void setSearchResult(SearchResult searchResult) {
        InputSearchResultJNI.setSearchResult(jniCPtr, SearchResult.getCPtr(searchResult));
    }
}
