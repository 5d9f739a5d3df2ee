/*
 * Java handle over a native guidance-information service that forwards its calls through
 * GuidanceInfoServiceJNI. It has no ownership flag or delete, so this class never releases the
 * native object. Navigation listeners are identified natively by their getId value. Navigation
 * information is cached in one non-owning wrapper, which is reused while the pointer stays the
 * same.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.sdk.NavigationInformation;

public class GuidanceInfoService {
    private long jniCPtr;

    public GuidanceInfoService(long cPtr) {
        jniCPtr = cPtr;
    }

    public static long getCPtr(GuidanceInfoService obj) {
        return (obj == null) ? 0 : obj.jniCPtr;
    }

    public void addNavigationListener(NavigationListener listener) {
        // Removal and lookup pass only the id, so a listener must keep the same getId value
        // between add and remove.
        GuidanceInfoServiceJNI.addNavigationListener(jniCPtr, listener, listener.getId(), listener.getName());
    }

    public void removeNavigationListener(NavigationListener listener) {
        GuidanceInfoServiceJNI.removeNavigationListener(jniCPtr, listener.getId());
    }

    public boolean hasNavigationListener(NavigationListener listener) {
        return GuidanceInfoServiceJNI.hasNavigationListener(jniCPtr, listener.getId());
    }

    public void registerProcessObserver(ProcessObserver observer) {
        // Observers cross as their native pointer, not as the Java object.
        GuidanceInfoServiceJNI.registerProcessObserver(jniCPtr, ProcessObserver.getCPtr(observer));
    }

    public void unregisterProcessObserver(ProcessObserver observer) {
        GuidanceInfoServiceJNI.unregisterProcessObserver(jniCPtr, ProcessObserver.getCPtr(observer));
    }

    private NavigationInformation navigationInformation;

    public NavigationInformation getNavigationInformation() {
        long cPtr = GuidanceInfoServiceJNI.getNavigationInformation(jniCPtr);
        return (NavigationInformation.getCPtr(navigationInformation) == cPtr) ? navigationInformation : (cPtr == 0) ? null : (navigationInformation = new NavigationInformation(cPtr, false));
    }

    public void hideJunctionView() {
        GuidanceInfoServiceJNI.hideJunctionView(jniCPtr);
    }

    public void setDistanceSeparator(char separator) {
        GuidanceInfoServiceJNI.setDistanceSeparator(jniCPtr, separator);
    }

    public void forceRerouting() {
        GuidanceInfoServiceJNI.forceRerouting(jniCPtr);
    }

    public void takeOverReRoute() {
        GuidanceInfoServiceJNI.takeOverReRoute(jniCPtr);
    }
}
