package com.garteren.navigation.licensing;

import android.app.Activity;

/**
 * Creates the in-app billing manager of an activity.
 */
public class InappBillingManagerFactory {

	private InappBillingManagerFactory() {
	}

	/**
	 * @param activity
	 *            the activity that starts purchases and gets their results
	 * @return a new manager, to be bound with {@link InAppBilling#bind(InAppBilling.Connection)}
	 */
	public static InAppBilling create(Activity activity) {
		// Each call returns a new manager and nothing is cached, so the caller owns and binds it.
		return new InAppBilling(activity);
	}
}
