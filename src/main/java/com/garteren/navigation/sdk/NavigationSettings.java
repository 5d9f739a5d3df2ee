package com.garteren.navigation.sdk;

public class NavigationSettings extends NativeObject {
    public NavigationSettings() {
    }

    /**
     * Disable check if current position is valid for calculation.
     */
    public boolean getNavigStopped() {
        return getNavigStopped(jniCPtr);
    }

    private static native boolean getNavigStopped(long jniCPtr);

    public void setNavigStopped(boolean value) {
        setNavigStopped(jniCPtr, value);
    }

    private static native void setNavigStopped(long jniCPtr, boolean value);

    /**
     * Disable check if vehicle is nearby parallel road of active route calculation.
     */
    public boolean getVoidReRouting() {
        return getVoidReRouting(jniCPtr);
    }

    private static native boolean getVoidReRouting(long jniCPtr);

    public void setVoidReRouting(boolean value) {
        setVoidReRouting(jniCPtr, value);
    }

    private static native void setVoidReRouting(long jniCPtr, boolean value);

    /**
     * Select re-rerouting strategy of navigationSDK.
     * Current possible strategies are SDK_REROUTING_STANDARD and SDK_REROUTING_LINENAVI.
     */
    public ReRouteStrategyMode getReRouteStrategy() {
        for (int i = 0; i < ReRouteStrategyMode.values().length; i++) {
            if ((int) getReRouteStrategy(jniCPtr) == ReRouteStrategyMode.values()[i].getId()) {
                return ReRouteStrategyMode.values()[i];
            }
        }
        return ReRouteStrategyMode.ERROR;
    }

    private static native long getReRouteStrategy(long jniCPtr);

    public void setReRouteStrategy(ReRouteStrategyMode value) {
        if (value != ReRouteStrategyMode.ERROR) {
            setReRouteStrategy(jniCPtr, value.getId());
        }
    }

    private static native void setReRouteStrategy(long jniCPtr, long value);


    /**
     * Set attraction force of rerouting given in percent relative to the
     * detour distance to the target measured along the old route.
     */
    public long getReRouteAttractionFactor() {
        return getReRouteAttractionFactor(jniCPtr);
    }

    private static native long getReRouteAttractionFactor(long jniCPtr);

    public void setReRouteAttractionFactor(long value) {
        setReRouteAttractionFactor(jniCPtr, value);
    }

    private static native void setReRouteAttractionFactor(long jniCPtr, long value);



    public NavigationSettings(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }


    @Override
    protected void finalize() throws Throwable {
        delete();
        super.finalize();
    }

    static native long getNativeSize();


    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);
}
