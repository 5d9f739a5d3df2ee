/*
 * Static native entry points behind GuidanceInfoService, each taking the native service pointer
 * first. Listener calls pass the id as a long, and addNavigationListener also passes the Java
 * listener and its name.
 */
package com.garteren.navigation.segin;

public class GuidanceInfoServiceJNI {

    public static native void addNavigationListener(long jarg1, com.garteren.navigation.segin.NavigationListener jarg2, long jarg3, String jarg4);

    public static native void removeNavigationListener(long jarg1, long jarg2);

    public static native boolean hasNavigationListener(long jarg1, long jarg2);

    /**
     * The second argument is the ProcessObserver's native pointer.
     */
    public static native void registerProcessObserver(long jarg1, long jarg2);

    public static native void unregisterProcessObserver(long jarg1, long jarg2);

    public static native long getNavigationInformation(long jarg1);

    public static native void hideJunctionView(long jarg1);

    public static native void setDistanceSeparator(long jarg1, char jarg2);

    public static native void forceRerouting(long jarg1);

    public static native void takeOverReRoute(long jarg1);
}
