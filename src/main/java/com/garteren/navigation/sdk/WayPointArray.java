/*
 * A NativeArray of WayPoint elements, created either with a given size or around an existing
 * native pointer.
 */
package com.garteren.navigation.sdk;

public class WayPointArray extends NativeArray<WayPoint>
{
    public WayPointArray(int size)
    {
        super(size, com.garteren.navigation.sdk.WayPoint.class);
    }

    public WayPointArray(long cPtr, boolean cMemoryOwn)
    {
        super(cPtr, cMemoryOwn, com.garteren.navigation.sdk.WayPoint.class);
    }
}
