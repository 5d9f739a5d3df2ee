package com.garteren.navigation.sdk;

/**
 * Holds the search result of a search operation.
 * 
 */
public class SearchResults extends BaseSearchResults<SearchResult> {

	protected SearchResults(int handle, int domainCount, int searchError) {
		super(handle, domainCount, searchError);
	}
	
	/* (non-Javadoc)
	 * @see com.garteren.navigation.sdk.BaseSearchResults#destroy()
	 */
	@Override
	protected void destroy() throws NavigationException {
		// Releases the native result set behind the handle and may throw NavigationException.
		NavigationSDK.destroySearchResult(handle);
	}

	/* (non-Javadoc)
	 * @see com.garteren.navigation.sdk.BaseSearchResults#get(int)
	 */
	@Override
	public SearchResult get(int index) throws NavigationRuntimeException {
		// Each call fetches the entry at the index from the native side, so nothing is cached
		// here.
		return NavigationSDK.getResult(handle, index, false).getResult();
	}
}
