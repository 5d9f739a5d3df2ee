/*
 * Holds two flags, one for house numbers and one for street names, matching the pair that
 * MapViewJNI.setStyles takes. Only the private constructor sets them.
 */
package com.garteren.navigation.sdk;

public class MapViewStyles
{

	private boolean	renderHouseNr;
	private boolean	renderStreetNames;
	
	private MapViewStyles(boolean renderHouseNr, boolean renderStreetNames)
	{
		super();
		this.renderHouseNr = renderHouseNr;
		this.renderStreetNames = renderStreetNames;
	}

	public boolean getRenderHouseNr()
	{
		return renderHouseNr;
	}

	public boolean getRenderStreetNames()
	{
		return renderStreetNames;
	}
	
	
	
}
