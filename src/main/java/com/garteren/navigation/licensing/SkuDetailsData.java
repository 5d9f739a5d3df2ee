/*
 * Holds a store product's details, parsed from a SKU details JSON string and serialized back under
 * the same keys for the tracking calls in PurchaseTracker. The numeric price is kept in currency
 * units while the JSON carries it in micros, so fromJSON divides by one million and toJSON
 * multiplies by it.
 */
package com.garteren.navigation.licensing;

import com.garteren.navigation.segin.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetailsData {

	private String productId, type, priceFormatted, title, description, currencyCode;
	private double price;

	public SkuDetailsData(String productId, String type,
			String priceFormatted, String title, String description,
			double price, String currencyCode) {
		this.productId = productId;
		this.type = type;
		this.priceFormatted = priceFormatted;
		this.title = title;
		this.description = description;
		this.price = price;
		this.currencyCode = currencyCode;
	}

	public static SkuDetailsData fromJSON(String jsonString) throws JSONException {
		Log.v("PTVNavigator", "JSON sku details" + jsonString);
		JSONObject json = new JSONObject(jsonString);
		String productId = json.getString("productId");
		String type = json.getString("type");
		// The "price" key holds the display price text, which is kept as is in priceFormatted.
		String priceFromatted = json.getString("price");
		String title = json.getString("title");
		String description = json.getString("description");
		// Converts micros to units: "1990000" becomes 1.99. Long.parseLong throws
		// NumberFormatException, not JSONException, if the text is not a whole number.
		double price = Long.parseLong(json.getString("price_amount_micros")) / 1000000.0;
		String currencyCode = json.getString("price_currency_code");
		return new SkuDetailsData(productId, type,
				priceFromatted, title, description, price, currencyCode);
	}

	public String toJSON() {
		String json = "{"
				+ "\"productId\":\"" + getProductId() + "\""
				+ ",\"type\":\"" + getType() + "\""
				+ ",\"price\":\"" + getPriceFormatted() + "\""
				+ ",\"title\":\"" + getTitle() + "\""
				+ ",\"description\":\"" + getDescription() + "\""
				+ ",\"price_amount_micros\":" + ((long)(getPrice() * 1000000)) + ""
				+ ",\"price_currency_code\":\"" + getCurrencyCode() + "\""
				+ "}";
		return json;
	}

	public String getProductId() {
		return productId;
	}

	public String getType() {
		return type;
	}

	public String getPriceFormatted() {
		return priceFormatted;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public double getPrice() {
		return price;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
}
