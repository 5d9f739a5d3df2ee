package com.garteren.navigation.sdk;

public enum ReRouteMode {
    ERROR(-1),
    /**
     * do not change the current route
     */
    NOCHANGE(0),
    /**
     * calculates a new route
     */
    NEWREROUTE(1);

    private int id;

    private ReRouteMode(int i) {
        this.id = i;
    }

    public int getId() {
        return id;
    }
}
