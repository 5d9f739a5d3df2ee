/*
 * Wraps POI search results kept by the SDK under an integer handle, reading each result by index
 * and releasing all of them through that same handle.
 */
package com.garteren.navigation.sdk;

public class POISearchResults extends BaseSearchResults<POISearchResult> {
    protected POISearchResults(int handle, int size,
                               int error) {
        super(handle, size, error);
    }

    @Override
    protected void destroy() throws NavigationException {
        NavigationSDK.destroyPOISearchResult(handle);
    }

    @Override
    public POISearchResult get(int index) throws NavigationRuntimeException {
        // Each call asks the SDK again by handle and index, since this class keeps no copy of any
        // result.
        return NavigationSDK.getPOIResult(this.handle, index).getResult();
    }
}
