package com.garteren.navigation.sdk;

/**
* Results container for {@link MapInformation}.
*/
public class MapInformationResults extends BaseSearchResults<MapInformation> {
	/**
	 * Internal constructor.
	 * @param handle The opaque handle to the result in the C API
	 * @param size The number of entries in the result
	 * @param error The error code of the results.
	 */
	protected MapInformationResults(int handle, int size, int error) {
		// Handle, size and error pass unchanged to the base class.
		super(handle, size, error);
	}

	/**
	 * Frees the underlying C memory of the result set.
	 */
	@Override
	protected void destroy() throws NavigationException {
		// No native data to free for these objects
	}

	/**
	 * Retrieves the field at the given index.
	 * @param pos The 0-based position index
	 * @return Field at the given index
	 */
	@Override
	public MapInformation get(int pos) throws NavigationRuntimeException {
		// Each call asks the SDK again by position alone; the handle given to the constructor
		// plays no part in the lookup.
		return NavigationSDK.getMapInformation(pos).getResult();
	}

}
