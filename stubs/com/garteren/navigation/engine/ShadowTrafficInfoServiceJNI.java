// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// TrafficInfoServiceJNI. Traffic info is allowed while the service is enabled (as the traffic feature's integration
// enables it). Its traffic messages are those the store holds (the service's "results", traffic search results); the
// bar shows those on the route, and the delay on the route is the sum of their delays on it; the traffic situation is
// the one the store holds (0, no traffic, else). It keeps its listeners, and an update tells them of the messages
// when these have changed since they were last told.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.TrafficSearchResult;
import com.garteren.navigation.segin.TrafficInfoServiceJNI;
import com.garteren.navigation.segin.TrafficInfoServiceListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Implements(value = TrafficInfoServiceJNI.class, isInAndroidSdk = false)
public class ShadowTrafficInfoServiceJNI {

	@Implementation
	protected static void enable(long service) {
		EngineStore.set(service, "enabled", true);
	}

	@Implementation
	protected static void disable(long service) {
		EngineStore.set(service, "enabled", false);
	}

	@Implementation
	protected static boolean isEnabled(long service) {
		return EngineStore.get(service, "enabled", false);
	}

	@Implementation
	protected static boolean isTrafficInfoAllowed(long service) {
		return isEnabled(service);
	}

	@Implementation
	protected static int getTrafficInfoResultCount(long service) {
		return EngineStore.count(service, "results");
	}

	@Implementation
	protected static long getTrafficInfoResult(long service, int index) {
		final List<Object> results = EngineStore.items(service, "results");
		return index >= 0 && index < results.size() ? (Long) results.get(index) : 0;
	}

	private static List<Long> onRoute(long service) {
		final List<Long> onRoute = new ArrayList<>();
		for (Object result : EngineStore.items(service, "results")) {
			if (new TrafficSearchResult((Long) result, false).isOnRoute()) {
				onRoute.add((Long) result);
			}
		}
		return onRoute;
	}

	@Implementation
	protected static int getTrafficInfoResultCountForBar(long service) {
		return onRoute(service).size();
	}

	@Implementation
	protected static long getTrafficInfoResultForBar(long service, int index) {
		final List<Long> onRoute = onRoute(service);
		return index >= 0 && index < onRoute.size() ? onRoute.get(index) : 0;
	}

	@Implementation
	protected static int getTrafficInfoDelayOnRoute(long service, boolean wholeRoute, int routeIndex) {
		int delay = 0;
		for (long result : onRoute(service)) {
			delay += new TrafficSearchResult(result, false).getDelayOnRoute();
		}
		return delay;
	}

	@Implementation
	protected static int getTrafficSituationOnRoute(long service, int routeIndex) {
		return EngineStore.get(service, "situation", 0);
	}

	@Implementation
	protected static void addTrafficInfoServiceListener(long service, TrafficInfoServiceListener listener, long id) {
		listeners(service).put(id, listener);
	}

	@Implementation
	protected static void removeTrafficInfoServiceListener(long service, TrafficInfoServiceListener listener, long id) {
		listeners(service).remove(id);
	}

	@Implementation
	protected static int updateTrafficInfos(long service, long position) {
		updateTrafficItems(service);
		return 0;
	}

	@Implementation
	protected static void updateTrafficItems(long service) {
		final List<Object> results = EngineStore.items(service, "results");
		if (results.equals(EngineStore.get(service, "reported", new ArrayList<>()))) {
			return;
		}
		EngineStore.set(service, "reported", results);
		for (TrafficInfoServiceListener listener : new ArrayList<>(listeners(service).values())) {
			listener.onTrafficInfoWillChange();
			listener.onTrafficInfoChanged(results.size());
		}
	}

	private static Map<Long, TrafficInfoServiceListener> listeners(long service) {
		return EngineStore.map(service, "listeners");
	}
}
