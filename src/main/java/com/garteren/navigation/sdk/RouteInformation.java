package com.garteren.navigation.sdk;

import java.util.Calendar;
import java.util.Date;

/**
 * routing returns more information about the route, like (e. g., EstimatedArrivalTime, Length, TollInfo, etc.)
 */
public class RouteInformation extends NativeObject {
    private TollInformation tollInformationBuffer;

    public RouteInformation() {
    }

    /**
     * Estimated time of arrival. Date of a estimated travel time.
     * @return Returns a estimated time of arrival.
     */
    public Date getEstimatedTimeOfArrival() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, (int)getDuration());

        return cal.getTime();
    }

    /**
     * Route length in meter
     * @return Returns a route length.
     */
    public long getLength() {
        return getLength(jniCPtr);
    }

    public void setLength(long length) {
        setLength(jniCPtr, length);
    }

    /**
     * Estimated travel time in seconds
     * @return Returns a estimated travel time.
     */
    public long getDuration() {
        return getDuration(jniCPtr);
    }

    public void setDuration(long duration) {
        setDuration(jniCPtr, duration);
    }

    /**
     * Detailed toll information.
     * @return Returns a toll information, or null if there is none.
     */
    public TollInformation getTollInformation() {
        TollInformation info;
        long ptr = getTollInformation(jniCPtr);

        if (ptr == 0) {
            info = null;
        } else {
            // reuse the wrapper as long as it points to the same native object
            if (TollInformation.getCPtr(tollInformationBuffer) != ptr) {
                tollInformationBuffer = new TollInformation(ptr, this);
            }
            info = tollInformationBuffer;
        }

        return info;
    }

    public void setTollInformation(TollInformation tollInformation) {
        long addrInfo = TollInformation.getCPtr(tollInformation);
        setTollInformation(jniCPtr, addrInfo);
    }

    /**
     * Inidicates if there are any restrictions on the route.
     * @return Returns true if there are any restrictions on the route else false
     */
    public boolean hasRestrictionsOnRoute() {
        return  hasRestrictionsOnRoute(jniCPtr);
    }
    public void setRestrictionsOnRoute(boolean restriction) {
        setRestrictionsOnRoute(jniCPtr, restriction);
    }

    /**
     * Indicates if there are any restriciions on the start link.
     * @return Returns true if there are any restrictions at the start else false
     */
    public boolean hasRestrictionsAtStart() {
        return hasRestrictionsAtStart(jniCPtr);
    }
    public void setRestrictionsAtStart(boolean restriction) {
        setRestrictionsAtStart(jniCPtr, restriction);
    }

    /**
     * Indicates if there are any restrictions on the destination link.
     * @return Returns true if there are any restrictions at the destination else false
     */
    public boolean hasRestrictionsAtDestination() {
        return hasRestrictionsAtDestination(jniCPtr);
    }
    public void setRestrictionsAtDestination(boolean restriction) {
        setRestrictionsAtDestination(jniCPtr, restriction);
    }

    /**
     * Indicates if there are any legal restrictions on the route.
     * @return Returns true if there are any legal restrictions on the route else false
     */
    public boolean hasLegalRestrictions() {
        return hasLegalRestrictions(jniCPtr);
    }
    public void setLegalRestrictions(boolean restriction) {
        setLegalRestrictions(jniCPtr, restriction);
    }

    public RouteInformation(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    static native long getNativeSize();

    private static native long getLength(long CPtr);
    private static native void setLength(long CPtr, long length);
    private static native long getDuration(long CPtr);
    private static native void setDuration(long CPtr, long duration);
    private static native long getTollInformation(long CPtr);
    private static native void setTollInformation(long CPtr, long addrInfo);
    private static native boolean hasRestrictionsOnRoute(long CPtr);
    private static native void setRestrictionsOnRoute(long CPtr, boolean restriction);
    private static native boolean hasRestrictionsAtStart(long CPtr);
    private static native void setRestrictionsAtStart(long CPtr, boolean restriction);
    private static native boolean hasRestrictionsAtDestination(long CPtr);
    private static native void setRestrictionsAtDestination(long CPtr, boolean restriction);
    private static native boolean hasLegalRestrictions(long CPtr);
    private static native void setLegalRestrictions(long CPtr, boolean restriction);
    native long createInstance();
    native void deleteInstance(long CPtr);
}
