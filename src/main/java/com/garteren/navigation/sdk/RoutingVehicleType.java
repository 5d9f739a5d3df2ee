package com.garteren.navigation.sdk;

/**
 * Defines the different routing vehilcle types.
 * \see RouteOptions
 */
public enum RoutingVehicleType {
    /**
     * Default value if something is wrong.
     */
    ERROR(-1),

    /**
     * Car - Slow route most possible turns allowed.
     */
    CARSLOW(0),

    /**
     * Car - Fast route less turns allowed.
     */
    CARFAST(1),

    /**
     * Pedestrian.
     */
    PEDESTRIAN(2),

    /**
     * Lorry - Slow route most possible turns allowed.
     */
    TRUCKSLOW(3),

    /**
     * Lorry - Fast route less turns allowed.
     */
    TRUCKFAST(4),

    /**
     * Cyclist.
     */
    CYCLIST(5),

    /**
     * Motorcyclist.
     */
    MOTORCYCLIST(6),

    /**
     * Car - Calculation according to caravan parameters (Input in preferences).
     */
    CARAVAN(7),

    /**
     * Car - Calculation according to user parameters (CarParameter).
     */
    USER(8),

    DYNAMIC(9);

    private int id;

    /**
     * Initializes the enum with the id.
     * @param id Id of the vehicle type.
     */
    RoutingVehicleType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
