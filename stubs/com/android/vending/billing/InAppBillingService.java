/*
 * Stand-in for Google Play's in-app billing service (the AIDL interface
 * com.android.vending.billing.IInAppBillingService, API version 3, which an app
 * binds with the action "com.android.vending.billing.InAppBillingService.BIND").
 * The app store can't be had here. This plain class answers the same calls with
 * the same bundles and JSON strings, and it answers unpaid: nothing is
 * purchased, getBuyIntent() offers no purchase (billing unavailable), so no
 * purchase completes, and no item has store details. Only a test's own call of
 * addPurchase() / addSkuDetails() puts a purchase or an item's details in;
 * reset() empties it again.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final InAppBillingService INSTANCE = new InAppBillingService();

	/** INAPP_PURCHASE_DATA JSON strings of the purchases owned (set by tests only) */
	private static final ArrayList<String> purchases = new ArrayList<String>();
	/** SKU details JSON strings of the items known to the store (set by tests only) */
	private static final ArrayList<String> skuDetails = new ArrayList<String>();

	private InAppBillingService() {
	}

	/** Stands in for binding the service: the one service of the device. */
	public static InAppBillingService getInstance() {
		return INSTANCE;
	}

	/** For tests: the store owns this purchase (an INAPP_PURCHASE_DATA JSON string). */
	public static synchronized void addPurchase(String purchaseDataJson) {
		purchases.add(purchaseDataJson);
	}

	/** For tests: the store knows the details of this item (a SKU details JSON string). */
	public static synchronized void addSkuDetails(String skuDetailsJson) {
		skuDetails.add(skuDetailsJson);
	}

	/** For tests: back to unpaid, nothing purchased, no item known. */
	public static synchronized void reset() {
		purchases.clear();
		skuDetails.clear();
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		if (apiVersion < 3 || !"inapp".equals(type)) {
			return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle result = new Bundle();
		ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		if (ids == null) {
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
			return result;
		}
		ArrayList<String> details = new ArrayList<String>();
		synchronized (InAppBillingService.class) {
			for (String json : skuDetails) {
				if (ids.contains(field(json, "productId"))) {
					details.add(json);
				}
			}
		}
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	/** No purchase can be made here: the answer has no BUY_INTENT. */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		return result;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		synchronized (InAppBillingService.class) {
			for (String json : purchases) {
				items.add(field(json, "productId"));
				data.add(json);
				signatures.add("");
			}
		}
		Bundle result = new Bundle();
		result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return result;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		synchronized (InAppBillingService.class) {
			for (int i = 0; i < purchases.size(); i++) {
				if (purchaseToken != null && purchaseToken.equals(field(purchases.get(i), "purchaseToken"))) {
					purchases.remove(i);
					return BILLING_RESPONSE_RESULT_OK;
				}
			}
		}
		return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}

	private static String field(String json, String name) {
		try {
			return new JSONObject(json).optString(name, null);
		} catch (JSONException e) {
			return null;
		}
	}
}
