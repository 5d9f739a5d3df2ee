// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// SeginLocaleJNI. A locale keeps the country code it is made of; as a PTV code it is the number that the inverse
// geocoding answers as the country code (0 for another code), and its native name is the name of the installed maps'
// country with that PTV code (empty where none has it).
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.SeginLocaleJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SeginLocaleJNI.class, isInAndroidSdk = false)
public class ShadowSeginLocaleJNI {

	@Implementation
	protected static long newSeginLocale(String code, int type) {
		final long locale = EngineStore.newHandle();
		EngineStore.set(locale, "code", code);
		return locale;
	}

	@Implementation
	protected static int getPTVNumerical(long locale) {
		final String code = EngineStore.get(locale, "code", "");
		return code.matches("[0-9]+") ? Integer.parseInt(code) : 0;
	}

	@Implementation
	protected static String getNative(long locale) {
		final long countries = ShadowKernelJNI.getCountryModel(ShadowKernelJNI.getInstance());
		for (int i = 0; i < ShadowCountryModelJNI.count(countries); i++) {
			final long country = ShadowCountryModelJNI.getCountry(countries, i);
			if (ShadowCountryJNI.getPtvCode(country) == getPTVNumerical(locale)) {
				return ShadowCountryJNI.getName(country);
			}
		}
		return "";
	}
}
