package com.garteren.navigation.app;

/**
 * Build settings of the application.
 */
public final class BuildConfig {

	/**
	 * Device id to report instead of the one computed from the device (for test devices);
	 * null: the real device id is used.
	 */
	public static final String DUMMY_DEVICE_ID = null;

	private BuildConfig() {
	}
}
