/*
 * Reports a completed purchase to optional tracking services through reflection. Each method loads
 * a service class by name and looks up a static trackPurchase that takes the application and two
 * JSON strings. It then invokes it with the app instance and the purchase and SKU data serialized
 * by their toJSON methods.
 */
package com.garteren.navigation.licensing;

import android.app.Application;
import android.util.AndroidException;

import java.lang.reflect.Method;

public class PurchaseTracker {
	public void trackPurchaseFacebook(PurchaseData purchaseData, SkuDetailsData skuDetailsData) {
		try {
			Class serviceClass = Class.forName("com.garteren.navigation.facebook.FacebookService");
			Method method = serviceClass.getMethod("trackPurchase", Application.class, String.class, String.class);
			// Any failure is caught, whether the class or method is absent or the call itself
			// throws, so the caller's purchase flow carries on.
			method.invoke(null, com.garteren.navigation.app.Application.getInstance(), purchaseData.toJSON(), skuDetailsData.toJSON());
		} catch (Exception e) {
			// Do nothing
		}
	}

	public void trackPurchaseAnalytics(PurchaseData purchaseData, SkuDetailsData skuDetailsData) throws AndroidException {
		try {
			Class serviceClass = Class.forName("com.garteren.navigation.google.AnalyticsService");
			Method method = serviceClass.getMethod("trackPurchase", Application.class, String.class, String.class);
			method.invoke(null, com.garteren.navigation.app.Application.getInstance(), purchaseData.toJSON(), skuDetailsData.toJSON());
		} catch (Exception e) {
			// Do nothing
		}
	}
}
