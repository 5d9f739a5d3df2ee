/*
 * Route calculation kinds with integer ids: Error -1, RouteClassic 0, RouteAlternative 1.
 */
package com.garteren.navigation.sdk;

public enum RouteCalculationType {
    Error(-1), RouteClassic(0), RouteAlternative(1);
    private int id;

    private RouteCalculationType(int i) {
        this.id = i;
    }

    public int getId() {
        return id;
    }
}
