package com.garteren.navigation.sdk;

/**
 * This enumeration represents CoordinateSystem.
 */
public enum CoordinateSystem {
	
	/** Mercator coordinates */
	MERCATOR(0),
	/** Latitude/Longitude in 1/100000 degrees*/
	GEODEZ(2),
	/** Pixel coordinates on bitmap*/
	PIXEL(3),
	/** Latitude in 1/100000 degrees, x-coordinate in 0.1 m*/
	LATNMETER(4);

    private int id;

    CoordinateSystem(int id) {
        this.id = id;
	}

    int getId() {
        return id;
    }
}
