// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// CountryModelJNI. It holds the countries of the installed maps (none, until maps are installed), each an engine
// object of its own, and keeps the one selected.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.models.CountryModelJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CountryModelJNI.class, isInAndroidSdk = false)
public class ShadowCountryModelJNI {

	@Implementation
	protected static int count(long model) {
		return EngineStore.count(model, "countries");
	}

	@Implementation
	protected static long getCountry(long model, int index) {
		return index >= 0 && index < count(model) ? EngineStore.handle(model, "Country" + index) : 0;
	}

	@Implementation
	protected static int getSelected(long model) {
		return EngineStore.get(model, "selected", 0);
	}

	@Implementation
	protected static void select(long model, int index) {
		EngineStore.set(model, "selected", index);
	}
}
