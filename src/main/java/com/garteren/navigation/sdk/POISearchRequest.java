package com.garteren.navigation.sdk;

public class POISearchRequest extends NativeObject {
    private POISearchResult contextBuffer;
    private Position positionBuffer;

    /**
     * Creates an empty POI search request object
     */
    public POISearchRequest() {
        super();
    }

    /**
     * Creates a filled POI search request object.
     *
     * @param request The search string
     * @param kind    The kind of the POI search
     */
    public POISearchRequest(String request, POISearchKind kind) {
        super();
        setRequest(request);
        setKind(kind);
    }

    /**
     * Creates a filled POI search request object.
     *
     * @param request  The search string
     * @param position The position for corridor and circuit search
     * @param radius   used for corridor and circuit search
     * @param kind     The kind of the POI search
     */
    public POISearchRequest(String request, Position position, int radius, POISearchKind kind) {
        super();
        setRequest(request);
        setPosition(position);
        setRadius(radius);
        setKind(kind);
    }

    /**
     * The search string.
     */
    public String getRequest() {
        return getRequest(jniCPtr);
    }

    private static native String getRequest(long jniCPtr);

    public void setRequest(String value) {
        setRequest(jniCPtr, value);
    }

    private static native void setRequest(long jniCPtr, String value);

    /**
     * The position for corridor and circuit search
     */
    public Position getPosition() {
        final long cPtr = getPosition(jniCPtr);
        if (cPtr == 0) return null;
        if (Position.getCPtr(positionBuffer) != cPtr) {
            positionBuffer = new Position(cPtr, this);
        }
        return positionBuffer;
    }

    private static native long getPosition(long jniCPtr);

    public void setPosition(Position value) {
        long addr_value = Position.getCPtr(value);
        setPosition(jniCPtr, addr_value);
    }

    private static native void setPosition(long jniCPtr, long value);

    /**
     * Used to determine the radius for circuit and corridor search
     */
    public int getRadius() {
        return getRadius(jniCPtr);
    }

    private static native int getRadius(long jniCPtr);

    public void setRadius(int value) {
        setRadius(jniCPtr, value);
    }

    private static native void setRadius(long jniCPtr, int value);

    /**
     * An optional search context. <br>
     * The results of the search are given relative to the context.
     * Do not set the context, if the search should be performed relative to the devices current position.
     */
    public POISearchResult getContext() {
        final long cPtr = getContext(jniCPtr);
        if (cPtr == 0) return null;
        if (POISearchResult.getCPtr(contextBuffer) != cPtr) {
            contextBuffer = new POISearchResult(cPtr, this);
        }
        return contextBuffer;
    }


    private static native long getContext(long jniCPtr);

    public void setContext(POISearchResult value) {
        long addr_value = POISearchResult.getCPtr(value);
        setContext(jniCPtr, addr_value);
    }

    private static native void setContext(long jniCPtr, long value);

    /**
     * The kind of the POI search
     */
    public POISearchKind getKind() {
        for (int i = 0; i < POISearchKind.values().length; i++) {
            if (getKind(jniCPtr) == POISearchKind.values()[i].getId()) {
                return POISearchKind.values()[i];
            }
        }
        return POISearchKind.ERROR;
    }

    private static native int getKind(long jniCPtr);

    public void setKind(POISearchKind value) {
        if (value != POISearchKind.ERROR) {
            setKind(jniCPtr, value.getId());
        }
    }

    private static native void setKind(long jniCPtr, int value);

    public POISearchRequest(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);
}
