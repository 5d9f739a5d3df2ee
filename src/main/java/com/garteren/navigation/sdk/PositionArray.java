/*
 * NativeArray of Position whose constructors allocate by length, wrap a pointer with an ownership
 * flag, or wrap a pointer tied to a parent object.
 */
package com.garteren.navigation.sdk;

public class PositionArray extends NativeArray<Position> {
    public PositionArray(int length) {
        super(length, Position.class);
    }

    public PositionArray(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn, Position.class);
    }

    public PositionArray(long cPtr, NativeObject parent) {
        super(cPtr, parent, Position.class);
    }
}
