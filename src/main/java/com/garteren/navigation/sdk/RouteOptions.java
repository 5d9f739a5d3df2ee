/*
 * Exposes route calculation parameters held in a native structure as Java getters and setters,
 * keeping no state of its own beyond the pointer inherited from NativeObject. Each public accessor
 * passes jniCPtr to a private static native method of the same name, so every read goes to the
 * native structure and reflects the latest write made through the same pointer. The two enum-typed
 * options, routing vehicle and calculation type, are stored natively as int ids and translated to
 * and from enum constants in Java. Values pass through unchanged, with no range checks on the Java
 * side.
 */
package com.garteren.navigation.sdk;

/**
 * There are several options which can be modified to adapt routing to your needs.
 * The route options class contains all the parameters which has a impact on the
 * route calculation of the SDK, e. g. RouteCalculationType, routing Vehicle, etc.
 */
public class RouteOptions extends NativeObject {
    /**
     * Does no work of its own; any setup comes from the implicit call to NativeObject's
     * no-argument constructor.
     */
    public RouteOptions() {
    }

    /**
     * Factor which controls the weighting of toll and distance. It can be used
     * to favour or avoid toll roads.
     */
    public int getTollFactor() {
        // Reads the native field on every call; nothing is cached in Java, so the result reflects
        // the last write to the structure.
        return getTollFactor(jniCPtr);
    }
    public void setTollFactor(int tollFactor) {
        // Any int, including zero or a negative value, is forwarded unchanged because no range is
        // checked here.
        setTollFactor(jniCPtr, tollFactor);
    }

    /**
     * Indicates if toll layer information should be used.
     * If this option is set, the layer should be loaded.
     */
    public boolean getUseTollLayer() {
        return getUseTollLayer(jniCPtr);
    }
    /**
     * Writes the truck toll layer flag, which is read back through getUseTruckTollLayer and not
     * through getUseTollLayer above; the pairing follows the native method names, not the order of
     * methods in this class.
     */
    public void setUseTruckTollLayer(boolean useTruckTollLayer) {
        setUseTruckTollLayer(jniCPtr, useTruckTollLayer);
    }

    public int getTruckTollFactor() {
        // Separate native field from the plain toll factor, so setting one leaves the other as it
        // was.
        return getTruckTollFactor(jniCPtr);
    }
    public void setTruckTollFactor(int truckTollFactor) {
        setTruckTollFactor(jniCPtr, truckTollFactor);
    }

    /**
     * Indicates if truck toll layer information should be used.
     * If this option is set, the layer should be loaded.
     */
    public boolean getUseTruckTollLayer() {
        return getUseTruckTollLayer(jniCPtr);
    }
    /**
     * Counterpart of getUseTollLayer above, placed after the truck toll getter.
     */
    public void setUseTollLayer(boolean useTollLayer) {
        setUseTollLayer(jniCPtr, useTollLayer);
    }

    /**
     * The class of the dangerous goods which the truck is loading.
     * If this option is set, at least the dangerous good layer should be loaded.
     */
    public short getClassOfDangerousGoods() {
        // Returned as a Java short, so the class is limited to -32768..32767.
        return getClassOfDangerousGoods(jniCPtr);
    }
    public void setClassOfDangerousGoods(short classOfDangerousGoods) {
        // Callers passing an int need a cast, for example setClassOfDangerousGoods((short) 3); a
        // cast of an out-of-range value wraps silently, so (short) 40000 arrives as -25536.
        setClassOfDangerousGoods(jniCPtr, classOfDangerousGoods);
    }

    /**
     * Indicates if RRT layer information should be used.
     * If this option is set, the layer should be loaded.
     */
    public boolean getUseRRTLayers() {
        return getUseRRTLayers(jniCPtr);
    }
    public void setUseRRTLayers(boolean useRRTLayers) {
        setUseRRTLayers(jniCPtr, useRRTLayers);
    }

    /**
     * Like the boolean options that follow, this flag has no Java-side logic: the getter returns
     * the native field and the setter overwrites it.
     */
    public boolean getForceMRRouting() {
        return getForceMRRouting(jniCPtr);
    }
    public void setForceMRRouting(boolean forceMRRouting) {
        setForceMRRouting(jniCPtr, forceMRRouting);
    }

    public boolean getNiceTransit() {
        return getNiceTransit(jniCPtr);
    }
    public void setNiceTransit(boolean niceTransit) {
        setNiceTransit(jniCPtr, niceTransit);
    }

    public boolean getLorry() {
        return getLorry(jniCPtr);
    }
    public void setLorry(boolean lorry) {
        setLorry(jniCPtr, lorry);
    }

    public boolean getViolateLorryRescrictions() {
        return getViolateLorryRescrictions(jniCPtr);
    }
    public void setViolateLorryRescrictions(boolean violateLorryRescrictions) {
        setViolateLorryRescrictions(jniCPtr, violateLorryRescrictions);
    }

    /**
     * Indicates if a route should be calculated to the nearest entrance point of the destination place. 
     * It should be used if the destination point is used as a place identifier and no navigation to destination point is needed.
     */
    public boolean getPremisesRouting() {
        return getPremisesRouting(jniCPtr);
    }
    public void setPremisesRouting(boolean premisesRouting) {
        setPremisesRouting(jniCPtr, premisesRouting);
    }

    /**
     * The start and destination variants of pedestrian routing go through separate native calls,
     * so enabling one does not change the other.
     */
    public boolean getPedestrianRoutingToDestination() {
        return getPedestrianRoutingToDestination(jniCPtr);
    }
    public void setPedestrianRoutingToDestination(boolean pedestrianRoutingToDestination) {
        setPedestrianRoutingToDestination(jniCPtr, pedestrianRoutingToDestination);
    }

    public boolean getPedestrianRoutingFromStart() {
        return getPedestrianRoutingFromStart(jniCPtr);
    }
    public void setPedestrianRoutingFromStart(boolean pedestrianRoutingFromStart) {
        setPedestrianRoutingFromStart(jniCPtr, pedestrianRoutingFromStart);
    }

    public boolean getAvoidPedestrianZoneOnDestination() {
        return getAvoidPedestrianZoneOnDestination(jniCPtr);
    }
    public void setAvoidPedestrianZoneOnDestination(boolean avoidPedestrianZoneOnDestination) {
        setAvoidPedestrianZoneOnDestination(jniCPtr, avoidPedestrianZoneOnDestination);
    }

    public boolean getAvoidPedestrianZoneOnStart() {
        return getAvoidPedestrianZoneOnStart(jniCPtr);
    }
    public void setAvoidPedestrianZoneOnStart(boolean avoidPedestrianZoneOnStart) {
        setAvoidPedestrianZoneOnStart(jniCPtr, avoidPedestrianZoneOnStart);
    }

    /**
     * Each avoid option comes as an OnDestination and OnStart pair written by distinct native
     * calls; a caller wanting the behaviour at both ends must set both.
     */
    public boolean getAvoidTunnelOnDestination() {
        return getAvoidTunnelOnDestination(jniCPtr);
    }
    public void setAvoidTunnelOnDestination(boolean avoidTunnelOnDestination) {
        setAvoidTunnelOnDestination(jniCPtr, avoidTunnelOnDestination);
    }

    public boolean getAvoidTunnelOnStart() {
        return getAvoidTunnelOnStart(jniCPtr);
    }
    public void setAvoidTunnelOnStart(boolean avoidTunnelOnStart) {
        setAvoidTunnelOnStart(jniCPtr, avoidTunnelOnStart);
    }

    public boolean getAvoidMotorwayOnDestination() {
        return getAvoidMotorwayOnDestination(jniCPtr);
    }
    public void setAvoidMotorwayOnDestination (boolean avoidMotorwayOnDestination) {
        setAvoidMotorwayOnDestination(jniCPtr, avoidMotorwayOnDestination);
    }

    public boolean getAvoidMotorwayOnStart() {
        return getAvoidMotorwayOnStart(jniCPtr);
    }
    public void setAvoidMotorwayOnStart (boolean avoidMotorwayOnStart) {
        setAvoidMotorwayOnStart(jniCPtr, avoidMotorwayOnStart);
    }

    public boolean getAvoidFerryOnDestination() {
        return getAvoidFerryOnDestination(jniCPtr);
    }
    public void setAvoidFerryOnDestination(boolean avoidFerryOnDestination) {
        setAvoidFerryOnDestination(jniCPtr, avoidFerryOnDestination);
    }

    public boolean getAvoidFerryOnStart() {
        return getAvoidFerryOnStart(jniCPtr);
    }
    public void setAvoidFerryOnStart(boolean avoidFerryOnStart) {
        setAvoidFerryOnStart(jniCPtr, avoidFerryOnStart);
    }

    /**
     * Target point matching radius in meter. It is only used to vary the maximum distance allowed between matched 
     * and given destination position.
     */
    public int getMatchDistDestination() {
        return getMatchDistDestination(jniCPtr);
    }
    public void setMatchDistDestination(int matchDistDestination) {
        // Zero or negative radii are passed on unchanged; the Java side does not clamp the
        // distance.
        setMatchDistDestination(jniCPtr, matchDistDestination);
    }

    /**
     * Start point matching radius in meter. It is only used to vary the maximum distance allowed between matched 
     * and given start position.
     */
    public int getMatchDistStart() {
        return getMatchDistStart(jniCPtr);
    }
    public void setMatchDistStart(int matchDistStart) {
        setMatchDistStart(jniCPtr, matchDistStart);
    }

    /**
     * Routing vehicle id. \see RoutingVehicleType
     */
    public RoutingVehicleType getRoutingVehicle() {
        // Starts from ERROR so that a native id matching no constant falls through to ERROR
        // instead of returning null.
        RoutingVehicleType ret = RoutingVehicleType.ERROR;
        for (int i = 0; i < RoutingVehicleType.values().length; i++) {
            // The native getter runs on each iteration until a match, so an id held by the third
            // constant costs three native calls; values() also builds a fresh array each time it
            // is called.
            if (getRoutingVehicle(jniCPtr) == RoutingVehicleType.values()[i].getId()) {
                ret = RoutingVehicleType.values()[i];
                break;
            }
        }

        return ret;
    }
    /**
     * An ERROR argument is ignored and leaves the stored vehicle as it was; a null argument passes
     * the check and then throws NullPointerException at getId.
     */
    public void setRoutingVehicle(RoutingVehicleType routingVehicle) {
        if (routingVehicle != RoutingVehicleType.ERROR) {
            setRoutingVehicle(jniCPtr, routingVehicle.getId());
        }
    }

    /**
     * Cost for a U-Turn maneuver in seconds.
     */
    public int getUTurnMalus() {
        return getUTurnMalus(jniCPtr);
    }
    public void setUTurnMalus(int uTurnMalus) {
        // Forwards any int, so a negative cost is not rejected in Java.
        setUTurnMalus(jniCPtr, uTurnMalus);
    }

    /**
     * Speed array to use in time calculation.
     */
    public short[] getSpeedTable_RouteList() {
        // The array comes from the native side; its length is not checked in Java.
        return getSpeedTable_RouteList(jniCPtr);
    }
    public void setSpeedTable_RouteList(short[] speedTable_RouteList) {
        // The array reference is handed to native code without a length or null check in Java.
        setSpeedTable_RouteList(jniCPtr, speedTable_RouteList);
    }

    /**
     * A second table that is separate from the route list table; setting one does not change the
     * other.
     */
    public short[] getSpeedTable_Calc() {
        return getSpeedTable_Calc(jniCPtr);
    }
    public void setSpeedTable_Calc(short[] speedTable_Calc) {
        setSpeedTable_Calc(jniCPtr, speedTable_Calc);
    }

    public boolean getRouteWithoutFerry() {
        return getRouteWithoutFerry(jniCPtr);
    }
    public void setRouteWithoutFerry(boolean routeWithoutFerry) {
        setRouteWithoutFerry(jniCPtr, routeWithoutFerry);
    }

    public boolean getRouteWithoutAutoroute() {
        return getRouteWithoutAutoroute(jniCPtr);
    }
    public void setRouteWithoutAutoroute(boolean routeWithoutAutoroute) {
        setRouteWithoutAutoroute(jniCPtr, routeWithoutAutoroute);
    }

    /**
     * Plain int forwarded both ways, like the alternative route count below.
     */
    public int getAltRouteMalus() {
        return getAltRouteMalus(jniCPtr);
    }
    public void setAltRouteMalus(int altRouteMalus) {
        setAltRouteMalus(jniCPtr, altRouteMalus);
    }

    /**
     * Number of alternative routes to be calculated.
     */
    public int getAltRoute() {
        return getAltRoute(jniCPtr);
    }
    public void setAltRoute(int altRoute) {
        // No bound is checked in Java, so zero or negative counts reach the native structure
        // unchanged.
        setAltRoute(jniCPtr, altRoute);
    }

    /**
     * Time factor as weight.
     * This factor controls the weighting of time and distance in some calc types.
     */
    public int getTimeFactor() {
        return getTimeFactor(jniCPtr);
    }
    public void setTimeFactor(int timeFactor) {
        // The value is forwarded as given; no scaling happens on the Java side.
        setTimeFactor(jniCPtr, timeFactor);
    }

    /**
     * Route calculation type id. \see RouteCalculationType
     */
    public RouteCalculationType getRouteCalculationType() {
        // Same lookup as getRoutingVehicle, but the fallback constant here is spelled Error; an id
        // matching no constant returns Error.
        RouteCalculationType ret = RouteCalculationType.Error;
        for (int i = 0 ; i < RouteCalculationType.values().length ; ++i) {
            // Calls the native getter once per iteration until a match, as in the vehicle lookup.
            if (getRouteCalculationType(jniCPtr) == RouteCalculationType.values()[i].getId()) {
                ret = RouteCalculationType.values()[i];
                break;
            }
        }

        return ret;
    }
    public void setRouteCalculationType(RouteCalculationType routeCalculationType) {
        // Error is skipped so the stored type stays as it was; a null argument throws
        // NullPointerException at getId.
        if (routeCalculationType != RouteCalculationType.Error) {
            setRouteCalculationType(jniCPtr, routeCalculationType.getId());
        }
    }

    /**
     * Wraps an existing native structure, passing the pointer and the ownership flag unchanged to
     * NativeObject.
     */
    public RouteOptions(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /**
     * Package-private static native returning a long, with no pointer argument.
     */
    static native long getNativeSize();

    /**
     * Each private native takes the structure pointer explicitly, which is why every public
     * accessor passes jniCPtr.
     */
    private static native int getTollFactor(long CPtr);
    private static native void setTollFactor(long CPtr, int tollFactor);
    private static native boolean getUseTollLayer(long CPtr);
    private static native void setUseTruckTollLayer(long CPtr, boolean useTruckTollLayer);
    private static native int getTruckTollFactor(long CPtr);
    private static native void setTruckTollFactor(long CPtr, int truckTollFactor);
    private static native boolean getUseTruckTollLayer(long CPtr);
    private static native void setUseTollLayer(long CPtr, boolean useTollLayer);
    private static native short getClassOfDangerousGoods(long CPtr);
    private static native void setClassOfDangerousGoods(long CPtr, short classOfDangerousGoods);
    private static native boolean getUseRRTLayers(long CPtr);
    private static native void setUseRRTLayers(long CPtr, boolean useRRTLayers);
    private static native boolean getForceMRRouting(long CPtr);
    private static native void setForceMRRouting(long CPtr, boolean forceMRRouting);
    private static native boolean getNiceTransit(long CPtr);
    private static native void setNiceTransit(long CPtr, boolean niceTransit);
    private static native boolean getLorry(long CPtr);
    private static native void setLorry(long CPtr, boolean lorry);
    private static native boolean getViolateLorryRescrictions(long CPtr);
    private static native void setViolateLorryRescrictions(long CPtr, boolean violateLorryRescrictions);
    private static native boolean getPremisesRouting(long CPtr);
    private static native void setPremisesRouting(long CPtr, boolean premisesRouting);
    private static native boolean getPedestrianRoutingToDestination(long CPtr);
    private static native void setPedestrianRoutingToDestination(long CPtr, boolean pedestrianRoutingToDestination);
    private static native boolean getPedestrianRoutingFromStart(long CPtr);
    private static native void setPedestrianRoutingFromStart(long CPtr, boolean pedestrianRoutingFromStart);
    private static native boolean getAvoidPedestrianZoneOnDestination(long CPtr);
    private static native void setAvoidPedestrianZoneOnDestination(long CPtr, boolean avoidPedestrianZoneOnDestination);
    private static native boolean getAvoidPedestrianZoneOnStart(long CPtr);
    private static native void setAvoidPedestrianZoneOnStart(long CPtr, boolean avoidPedestrianZoneOnStart);
    private static native boolean getAvoidTunnelOnDestination(long CPtr);
    private static native void setAvoidTunnelOnDestination(long CPtr, boolean avoidTunnelOnDestination);
    private static native boolean getAvoidTunnelOnStart(long CPtr);
    private static native void setAvoidTunnelOnStart(long CPtr, boolean avoidTunnelOnStart);
    private static native boolean getAvoidMotorwayOnDestination(long CPtr);
    private static native void setAvoidMotorwayOnDestination(long CPtr, boolean avoidMotorwayOnDestination);
    private static native boolean getAvoidMotorwayOnStart(long CPtr);
    private static native void setAvoidMotorwayOnStart(long CPtr, boolean avoidMotorwayOnStart);
    private static native boolean getAvoidFerryOnDestination(long CPtr);
    private static native void setAvoidFerryOnDestination(long CPtr, boolean avoidFerryOnDestination);
    private static native boolean getAvoidFerryOnStart(long CPtr);
    private static native void setAvoidFerryOnStart(long CPtr, boolean avoidFerryOnStart);
    private static native int getMatchDistDestination(long CPtr);
    private static native void setMatchDistDestination(long CPtr, int matchDistDestination);
    private static native int getMatchDistStart(long CPtr);
    private static native void setMatchDistStart(long CPtr, int matchDistStart);
    private static native int getRoutingVehicle(long CPtr);
    private static native void setRoutingVehicle(long CPtr, int routingVehicle);
    private static native int getUTurnMalus(long CPtr);
    private static native void setUTurnMalus(long CPtr, int uTurnMalus);
    private static native short[] getSpeedTable_RouteList(long CPtr);
    private static native void setSpeedTable_RouteList(long CPtr, short[] speedTable_RouteList);
    private static native short[] getSpeedTable_Calc(long CPtr);
    private static native void setSpeedTable_Calc(long CPtr, short[] speedTable_Calc);
    private static native boolean getRouteWithoutFerry(long CPtr);
    private static native void setRouteWithoutFerry(long CPtr, boolean routeWithoutFerry);
    private static native boolean getRouteWithoutAutoroute(long CPtr);
    private static native void setRouteWithoutAutoroute(long CPtr, boolean routeWithoutAutoroute);
    private static native int getAltRouteMalus(long CPtr);
    private static native void setAltRouteMalus(long CPtr, int altRouteMalus);
    private static native int getAltRoute(long CPtr);
    private static native void setAltRoute(long CPtr, int altRoute);
    private static native int getTimeFactor(long CPtr);
    private static native void setTimeFactor(long CPtr, int timeFactor);
    private static native int getRouteCalculationType(long CPtr);
    private static native void setRouteCalculationType(long CPtr, int routeCalculationType);

    /**
     * Instance natives: createInstance takes no pointer and returns a long, while deleteInstance
     * receives one.
     */
    native long createInstance();
    native void deleteInstance(long CPtr);
}
