// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of the natives
// of NavigationSDK. A distance is formatted as a plain number with its unit (metres below a kilometre, else
// kilometres with one decimal); values stay in the metric units they are given in, named by their category.
package com.garteren.navigation.engine;

import com.garteren.navigation.sdk.NavigationSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NavigationSDK.class, isInAndroidSdk = false)
public class ShadowNavigationSDK {

	@Implementation
	protected static String getLocalizedDistanceString(int distanceInMeters, boolean quantify, boolean allowNow, String nowString,
			char decimalSeparator) {
		if (distanceInMeters < 1000) {
			return distanceInMeters + " " + getLocalizedUnitName(NavigationSDK.UnitCategory.LENGTH.getId(), false);
		}
		return distanceInMeters / 1000 + "" + decimalSeparator + distanceInMeters % 1000 / 100 + " "
				+ getLocalizedUnitName(NavigationSDK.UnitCategory.LENGTH.getId(), true);
	}

	@Implementation
	protected static String getLocalizedUnitName(int unitCategory, boolean bigUnit) {
		if (unitCategory == NavigationSDK.UnitCategory.VELOCITY.getId()) {
			return "km/h";
		}
		return unitCategory == NavigationSDK.UnitCategory.LENGTH.getId() && bigUnit ? "km" : "m";
	}

	@Implementation
	protected static double getLocalizedUnitValue(int unitCategory, boolean bigUnit, double value) {
		return value;
	}
}
