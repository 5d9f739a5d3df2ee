package com.garteren.navigation.app;

/**
 * Constants of this build of the application.
 */
public final class ApplicationConstants {

	/**
	 * Countries (ISO 3166 code, upper case, as Application.getCountryOfOrigin returns it)
	 * in which the in-app shop is not offered.
	 */
	public static final String[] COUNTRIES_WITHOUT_SHOP = {};

	/**
	 * For each entry of COUNTRIES_WITHOUT_SHOP the string resource telling the user that the shop is not available.
	 */
	public static final int[] COUNTRIES_WITHOUT_SHOP_MESSAGE = {};

	/**
	 * Products for which an additional demo license is created together with a new account.
	 */
	public static final int[] ADDITIONAL_DEMO_PRODUCT_IDS = {};

	/**
	 * For each entry of ADDITIONAL_DEMO_PRODUCT_IDS the duration of its demo license.
	 */
	public static final Integer[] DEMO_LICENSE_DURATIONS = {};

	private ApplicationConstants() {
	}
}
