package com.garteren.navigation.sdk;

public class Observer extends NativeObject {

    /**
     * observer id for rerouting to STOP (or to last STOP if no STOP available) closest to vehicles position
     */
    public static final int JID_REROUTE_TO_ROUTE = 20;

    /**
     * observer id for rerouting directly to TARGET
     */
    public static final int JID_REROUTE_TO_TARGET = 21;

    /**
     * observer id for search traffic jam near given route
     */
    public static final int JID_TRAFFIC_SEARCH = 40;

    /**
     * observer id for updating considerations of traffic jam
     */
    public static final int JID_TRAFFIC_UPDATE = 41;

    public Observer() {
    }

    /**
     * task is finished
     *
     * @param error ErrorCode of the task
     * @param index index of the task
     */
    public void onFinished(int error, int index) {
    }

    /**
     * task progress
     *
     * @param current current progress of the task
     * @param total   total progress of the task
     * @param job     ID of job in which the task was
     */
    public void onProgress(int current, int total, int job) {

    }

    public Observer(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    static native long getNativeSize();

    @Override
    native long createInstance();

    @Override
    native void deleteInstance(long jniCPtr);
}
