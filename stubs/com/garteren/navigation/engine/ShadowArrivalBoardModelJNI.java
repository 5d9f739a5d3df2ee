// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// ArrivalBoardModelJNI. The arrival boards it knows are the locations put into the store for the model
// ("locations", an array of location handles); a search finds all of them, as it has no map to measure distances on,
// and reports to its observer; its results are those of the last search (none before the first).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.addons.arrivalboard.ArrivalBoardModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ArrivalBoardModelJNI.class, isInAndroidSdk = false)
public class ShadowArrivalBoardModelJNI {

	@Implementation
	protected static void search(long model, long position, long observer) {
		EngineStore.set(model, "position", position);
		EngineStore.set(model, "results", EngineStore.get(model, "locations", new long[0]).clone());
		ShadowProcessObserverJNI.finished(observer, ErrorCode.ERR_NONE, 0);
	}

	@Implementation
	protected static int count(long model) {
		return results(model).length;
	}

	@Implementation
	protected static long getResult(long model, int index) {
		return index >= 0 && index < count(model) ? results(model)[index] : 0;
	}

	private static long[] results(long model) {
		return EngineStore.get(model, "results", new long[0]);
	}
}
