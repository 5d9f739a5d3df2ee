/*
 * Holds one store purchase record of six fields, built directly or parsed from a JSON string, and
 * written back as JSON under the same keys. PurchaseTracker sends each record's toJSON output to
 * tracking services. The fields are private and have getters only, so a record does not change
 * after construction.
 */
package com.garteren.navigation.licensing;

import com.garteren.navigation.segin.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {

	private String orderId, packageName, productId, purchaseToken;
	private int purchaseTime, purchaseState;

	public PurchaseData(String orderId, String packageName, String productId,
			int purchaseTime, int purchaseState, String purchaseToken) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.productId = productId;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.purchaseToken = purchaseToken;
	}

	/**
	 * Passes the raw text to Log.v, then parses it with org.json. getString and getInt throw
	 * JSONException when a key is missing or its value can't be converted, so all six keys are
	 * required.
	 */
	public static PurchaseData fromJSON(String jsonString) throws JSONException {
		Log.v("PTVNavigator", "JSON purchase data " + jsonString);
		JSONObject json = new JSONObject(jsonString);
		String orderId = json.getString("orderId");
		String packageName = json.getString("packageName");
		String productId = json.getString("productId");
		int purchaseTime = json.getInt("purchaseTime");
		int purchaseState = json.getInt("purchaseState");
		String purchaseToken = json.getString("purchaseToken");
		return new PurchaseData(orderId, packageName, productId, purchaseTime,
				purchaseState, purchaseToken);
	}

	public String toJSON() {
		// String values go inside quotes as given and the two numbers go unquoted, under the same
		// keys that fromJSON reads.
		String json = "{"
				+ "\"orderId\":\"" + getOrderId() + "\""
				+ ",\"packageName\":\"" + getPackageName() + "\""
				+ ",\"productId\":\"" + getProductId() + "\""
				+ ",\"purchaseTime\":" + getPurchaseTime() + ""
				+ ",\"purchaseState\":" + getPurchaseState() + ""
				+ ",\"purchaseToken\":\"" + getPurchaseToken() + "\""
				+ "}";
		return json;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getProductId() {
		return productId;
	}

	public int getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
