/*
 * Rerouting strategy modes, each with a fixed integer id; ERROR uses -1.
 */
package com.garteren.navigation.sdk;

public enum ReRouteStrategyMode {
    ERROR(-1),
    SDK_REROUTING_STANDARD(1),
    SDK_REROUTING_LINENAVI(2);

    private int id;

    private ReRouteStrategyMode(int i) {
        this.id = i;
    }

    public int getId() {
        return id;
    }
}
