package com.garteren.navigation.sdk;

/**
 * A GeoCodeResult object contains the result from a Geo-Coding request (i.e. the output for a given
 * input position).
 *
 * @see NavigationSDK#getGeoCodeFromCoordinates(Position, int, int)
 * @see NavigationSDK#getGeoCodeFromCoordinatesBatch(Collection)
 * @see NavigationSDK#getInterpolatedGeoCodeFromCoordinates(Position, int, int, double, double, int)
 * @see NavigationSDK#getInterpolatedGeoCodeFromCoordinatesBatch(Collection, double, double, int)
 * @see BatchRequest
 */
public class GeoCodeResult extends ErrorResultHandler {

    private Address resultAddress;
    private Position resultPosition;

    private long index;

    public GeoCodeResult(Address resultAddress, Position resultPosition, int error, long index)
    {
        super(error);

        this.resultAddress = resultAddress;
        this.resultPosition = resultPosition;
        this.index = index;
    }

    /**
     * Gets the address of the resulting GeoCode.
     * 
     * @return Address of the resulting GeoCode.
     */
    public Address getAddress()
    {
        return resultAddress;
    }

    /**
     * Gets the position of the resulting GeoCode.
     * 
     * @return Position of the resulting GeoCode.
     */
    public Position getPosition()
    {
        return resultPosition;
    }

    /**
     * Destroys this GeoCode result.
     * After calling this method getting the position or address won't be possible.
     *
     * 12416		SDKErrorCode.InternalError		Couldn't delete internal geo code result structure
     *
     * @throws NavigationException unable to destroy this geocode result.
     */
	public void destroy() throws NavigationException
    {
        NavigationSDK.destroyGeoCodeResult(index);
        resultAddress = null;
        resultPosition = null;
    }

    @Override
    public String toString()
    {
        return "Error: " + getError() +
              ", Address: " + getAddress() +
              ", Position: " + getPosition();
    }

}
