/*
 * Native calls that free a routing engine and read its ID.
 */
package com.garteren.navigation.segin;

public class RoutingEngineJNI {
    public static native void deleteRoutingEngine(long jarg0);
    public static native int getID(long jarg0);
}
