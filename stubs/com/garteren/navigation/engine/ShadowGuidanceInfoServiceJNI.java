// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// GuidanceInfoServiceJNI. The guidance info service holds one navigation information object of its own and keeps the
// navigation listeners it is given. At the kernel's periodic update after navigation starts it tells them so; with
// each guidance update (the kernel's periodic update while navigating) it hands them what its navigation information
// holds (the active route's length and duration as the distance and time to the destination from the navigation's
// start; the next manoeuvre at its distance, with the arrow the store holds for it under "arrow", None where none is
// put in; the speed limits at the velocity of the last GPS data); when navigation stops, or a buddy alert goes off
// (see ShadowNavigationSDK), it tells them so. It guides along no route of its own.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.sdk.ManeuverDescription;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.GuidanceInfoServiceJNI;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(value = GuidanceInfoServiceJNI.class, isInAndroidSdk = false)
public class ShadowGuidanceInfoServiceJNI {

	@Implementation
	protected static long getNavigationInformation(long service) {
		return EngineStore.handle(service, "NavigationInformation");
	}

	@Implementation
	protected static void addNavigationListener(long service, NavigationListener listener, long id, String name) {
		listeners(service).put(id, listener);
	}

	@Implementation
	protected static void removeNavigationListener(long service, long id) {
		listeners(service).remove(id);
	}

	@Implementation
	protected static boolean hasNavigationListener(long service, long id) {
		return listeners(service).containsKey(id);
	}

	private static Map<Long, NavigationListener> listeners(long service) {
		return EngineStore.map(service, "navigationListeners");
	}

	/** The kernel's guidance info service and GPS service, as the kernel's stand-in hands them out. */
	private static long kernelService(String name) {
		return EngineStore.handle(EngineStore.handle(0, "Kernel"), name);
	}

	/**
	 * Navigation has started: the navigation information holds the active route's length and duration as the distance
	 * and time to the destination (until the next route: it guides along none); the listeners are told so (the kernel's
	 * update then hands them the guidance update, the GPS listeners the last GPS data).
	 */
	static void navigationStarted() {
		final long route = ShadowNavigationServiceJNI.getRouteInformation(kernelService("NavigationService"), 0);
		final long info = getNavigationInformation(kernelService("GuidanceInfoService"));
		ShadowNavigationInformation.setDistToDestination(info, ShadowRouteInformation.getLength(route));
		ShadowNavigationInformation.setTimeToDestination(info, ShadowRouteInformation.getDuration(route));
		for (NavigationListener listener : new ArrayList<>(listeners(kernelService("GuidanceInfoService")).values())) {
			listener.onNavigationStarted();
		}
	}

	/** A guidance update: the listeners get what the navigation information holds. */
	static void update() {
		final long service = kernelService("GuidanceInfoService");
		final NavigationInformation info = new NavigationInformation(getNavigationInformation(service), false);
		final int velocity = new GPSData(ShadowGPSServiceJNI.getLastGPSData(kernelService("GPSService")), false).getVelocity();
		final ManoeverArrow arrow = EngineStore.get(ManeuverDescription.getCPtr(info.getNextManeuver()), "arrow", ManoeverArrow.None);
		for (NavigationListener listener : new ArrayList<>(listeners(service).values())) {
			listener.onUpdate(info);
			listener.onManoever(arrow, (int) info.getDistToNextManeuver(), ManoeverArrow.None);
			listener.onSpeedLimit(info.getSpeedLimit(), info.getSpeedLimitTruck(), false, false, info.getNextSpeedLimit(),
					info.getNextSpeedLimit(), info.getDistToNextSpeedLimit(), info.getDistToNextSpeedLimit(),
					info.getRoadTypeOfNextSpeedLimit(), info.getRoadTypeOfNextSpeedLimit(), velocity);
		}
	}

	/** A buddy alert has gone off: the listeners are told its type and id. */
	static void buddyAlert(int type, int id) {
		for (NavigationListener listener : new ArrayList<>(listeners(kernelService("GuidanceInfoService")).values())) {
			listener.onBuddyAlert(type, id);
		}
	}

	/** Navigation has stopped: the listeners are told so. */
	static void navigationStopped() {
		final List<NavigationListener> listeners = new ArrayList<>(listeners(kernelService("GuidanceInfoService")).values());
		for (NavigationListener listener : listeners) {
			listener.onNavigationStopped();
		}
	}
}
