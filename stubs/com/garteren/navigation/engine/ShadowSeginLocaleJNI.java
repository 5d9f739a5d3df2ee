// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of
// SeginLocaleJNI. A locale keeps the country code it is made of and names the installed maps' country (the country
// model's) that has this code in any of its forms: its PTV number, its PTV alpha code ("ptvAlpha") or its ISO 3166
// alpha-2 code ("iso3166a2"), case aside. Its codes and native name are that country's (empty where none has the
// code); as a PTV number, a code of digits is that number.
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
		return code.matches("[0-9]+") ? Integer.parseInt(code) : ShadowCountryJNI.getPtvCode(country(code));
	}

	@Implementation
	protected static String getNative(long locale) {
		return ShadowCountryJNI.getName(country(EngineStore.get(locale, "code", "")));
	}

	@Implementation
	protected static String getPTVAlpha(long locale) {
		return EngineStore.get(country(EngineStore.get(locale, "code", "")), "ptvAlpha", "");
	}

	@Implementation
	protected static String getIso3166a2(long locale) {
		return EngineStore.get(country(EngineStore.get(locale, "code", "")), "iso3166a2", "");
	}

	/** The installed maps' country with the code in any of its forms, or 0 where none has it. */
	static long country(String code) {
		final long countries = ShadowKernelJNI.getCountryModel(ShadowKernelJNI.getInstance());
		for (int i = 0; i < ShadowCountryModelJNI.count(countries); i++) {
			final long country = ShadowCountryModelJNI.getCountry(countries, i);
			if (code.equals(String.valueOf(ShadowCountryJNI.getPtvCode(country))) || code.equalsIgnoreCase(EngineStore.get(country, "ptvAlpha", null))
					|| code.equalsIgnoreCase(EngineStore.get(country, "iso3166a2", null))) {
				return country;
			}
		}
		return 0;
	}
}
