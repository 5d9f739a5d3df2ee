/*
 * Typed wrapper over a native array whose elements are TraceExt objects.
 */
package com.garteren.navigation.sdk;

public class RouteTraces extends NativeArray<TraceExt> {
    public RouteTraces(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn, TraceExt.class);
    }
}
