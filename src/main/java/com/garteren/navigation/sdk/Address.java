/*
 * Exposes an address record held in native memory to Java. Each public getter and setter passes
 * the inherited jniCPtr handle to a matching private static native method, so no address field is
 * kept on the Java side. The native createInstance and deleteInstance methods override
 * NativeObject's.
 */
package com.garteren.navigation.sdk;

public class Address extends NativeObject {

    public Address() {
        super();
    }

    /**
     * The fields are set only after super() returns, since each setter reads jniCPtr; postcode is
     * not taken here.
     */
    public Address(String cc, String town, String street, String hnr)
    {
        super();

        setCc(cc);
        setTown(town);
        setStreet(street);
        setHnr(hnr);
    }

    /**
     * Wraps an existing native pointer, passing cMemoryOwn on to NativeObject unchanged.
     */
    public Address(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public String getCc() {
        return getCc(jniCPtr);
    }

    public void setCc(String cc) {
        setCc(jniCPtr, cc);
    }

    public String getPostcode() {
        return getPostcode(jniCPtr);
    }

    public void setPostcode(String postcode) {
        setPostcode(jniCPtr, postcode);
    }

    public String getTown() {
        return getTown(jniCPtr);
    }

    public void setTown(String town) {
        setTown(jniCPtr, town);
    }

    public String getStreet() {
        return getStreet(jniCPtr);
    }

    public void setStreet(String street) {
        setStreet(jniCPtr, street);
    }

    public String getHnr() {
        return getHnr(jniCPtr);
    }

    public void setHnr(String hnr) {
        setHnr(jniCPtr, hnr);
    }

    @Override
    public String toString() {
        // Joins cc, postcode, town, street and hnr in that order with ", ", so values A to E give
        // "A, B, C, D, E"; a null field prints as null.
        return getCc() + ", " + getPostcode() + ", " + getTown() + ", " + getStreet() + ", " + getHnr();
    }

    /**
     * Unlike the accessors it takes no pointer, so it can be called without an instance.
     */
    static native long getNativeSize();

    private static native String getCc(long cPtr);

    private static native void setCc(long cPtr, String cc);

    private static native String getPostcode(long cPtr);

    private static native void setPostcode(long cPtr, String postcode);

    private static native String getTown(long cPtr);

    private static native void setTown(long cPtr, String town);

    private static native String getStreet(long cPtr);

    private static native void setStreet(long cPtr, String street);

    private static native String getHnr(long cPtr);

    private static native void setHnr(long cPtr, String hnr);

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long cPtr);
}
