/*
 * Wraps a native array of TrafficSearchResult elements; NativeArray receives the handle, ownership
 * flag and element class.
 */
package com.garteren.navigation.sdk;

/**
 * Contains the traffic search results.
 * 
 */
public class TrafficResults extends NativeArray<TrafficSearchResult> {

    public TrafficResults(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn, TrafficSearchResult.class);
    }
}
