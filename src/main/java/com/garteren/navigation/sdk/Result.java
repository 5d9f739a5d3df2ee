/*
 * Wraps a native result struct. The error code and length are read from native memory through
 * jniCPtr on every call. The typed result buffer is a Java object fixed at construction.
 */
package com.garteren.navigation.sdk;

public class Result<T extends NativeObject> extends NativeObject {
    private T resultBuffer;


    public T getResult() {
        return resultBuffer;
    }

    public SDKErrorCode getError() {
        int errCode = getErrorCode(jniCPtr);
        return SDKErrorCode.fromErrorCode(errCode);
    }

    private static native int getErrorCode(long jniCPtr);

    public int getLength() {
        return getLength(jniCPtr);
    }

    private static native int getLength(long jniCPtr);

    /**
     * Protected, so only subclasses or same-package code that already holds both the pointer and
     * the buffer can build one.
     */
    protected Result(long cPtr, boolean cMemoryOwn, T resultBuffer) {
        super(cPtr, cMemoryOwn);
        this.resultBuffer = resultBuffer;
    }

    /**
     * Gets the address of struct used in NavigationSDKCpp
     */
    static native long getAddressOfResultStruct(long jniCPtr);

    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);
}
