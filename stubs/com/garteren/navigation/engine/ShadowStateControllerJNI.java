// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// StateControllerJNI. It accepts each switch and keeps the current state, going back to the one before.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.StateControllerJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.Deque;

@Implements(value = StateControllerJNI.class, isInAndroidSdk = false)
public class ShadowStateControllerJNI {

	private static final Deque<Integer> states = new ArrayDeque<>();

	@Implementation
	protected static boolean switchState(long controller, int state) {
		synchronized (states) {
			states.push(state);
		}
		return true;
	}

	@Implementation
	protected static int getCurrentState(long controller) {
		synchronized (states) {
			return states.isEmpty() ? 0 : states.peek();
		}
	}

	@Implementation
	protected static void goBack(long controller) {
		synchronized (states) {
			states.poll();
		}
	}

	@Implementation
	protected static void reset(long controller) {
		synchronized (states) {
			states.clear();
		}
	}

	public static void reset() {
		reset(0);
	}
}
