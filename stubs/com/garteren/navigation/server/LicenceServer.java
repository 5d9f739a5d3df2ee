/*
 * Stand-in for the licence, shop and download servers (https://licensing.example, fileservice.example,
 * downloads.example, download.example and mapdownload.example, all under /DownloadServer/rest/), which can't be had
 * here; ServerStandIn serves it. It is a licence server that always refuses: it holds no licence for anyone, so every
 * query for licences or licensed products finds none, and every licence creation, feature registration and device-id
 * replacement is refused with errorId 2 (no licence found); what only a licensed device reaches (file lists, blocks,
 * icons) is forbidden. As a plain sign-in stand-in it keeps, in memory, the customers, Google accounts and contacts
 * created through it (creating one that exists answers errorId 4, a Google account of an unknown customer errorId 5);
 * it accepts a Google account, and a user account only with a name and password it holds: the calls that create
 * accounts give no password, so it holds none and a user account gets 403. A device it knows nothing of is neither
 * retracted nor expired. The shop offers the items of the reseller asked for, from shop.json beside this file.
 */
package com.garteren.navigation.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class LicenceServer {

	private static final int NO_LICENSE_FOUND = 2;
	private static final int ALREADY_EXISTS = 4;
	private static final int CUSTOMER_NOT_FOUND = 5;

	private final File shopItems;

	private final Set<String> customers = new HashSet<>();
	private final Set<String> googleAccounts = new HashSet<>();
	private final Set<String> contacts = new HashSet<>();

	LicenceServer(File shopItems) {
		this.shopItems = shopItems;
	}

	void handle(HttpExchange exchange) throws IOException {
		final String call = exchange.getRequestURI().getPath().substring("/DownloadServer/rest/".length());
		final Map<String, String> query = ServerStandIn.query(exchange);
		try {
			final String answer = answer(call, query);
			if (answer == null) {
				ServerStandIn.answer(exchange, HttpURLConnection.HTTP_FORBIDDEN, "");
			} else {
				ServerStandIn.answer(exchange, HttpURLConnection.HTTP_OK, answer);
			}
		} catch (JSONException e) {
			ServerStandIn.answer(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e.getMessage()));
		}
	}

	/** The answer's body, or null where access is forbidden. */
	private synchronized String answer(String call, Map<String, String> query) throws IOException, JSONException {
		switch (call) {
			case "managementService/createCustomer":
				return create(!customers.add(query.get("customer_name")));
			case "managementService/createGoogleAccount":
				if (!customers.contains(query.get("customer_name"))) {
					return error(CUSTOMER_NOT_FOUND, "Customer not found");
				}
				return create(!googleAccounts.add(query.get("google_account")));
			case "managementService/createContact":
				return create(!contacts.add(query.get("email")));
			case "managementService/createLicense":
			case "base/registerFeatureVersionForDevice":
			case "base/replaceAllDeviceIds":
				return error(NO_LICENSE_FOUND, "No license found");
			case "base/checkUser":
				return signedIn(query) ? "ok" : null;
			case "base/getLicensesForProduct":
			case "base/getAllLicensesForDeviceAndCustomer":
			case "base/getLicensedProducts":
				return signedIn(query) ? "[]" : null;
			case "base/getDeviceAttributes":
				return signedIn(query) ? new JSONObject().put("deviceRetracted", false).put("licenseExpired", false)
						.put("licenseRetracted", false).toString() : null;
			case "base/getFeatureVersionInfo":
				return "[]";
			case "shopService/getShopItemsByReseller":
				return signedIn(query) ? shop(Integer.parseInt(query.get("reseller_id"))) : null;
			default:
				// file lists, blocks and icons: only for a licensed device
				return null;
		}
	}

	/**
	 * A Google account (no password) is accepted; a user account only with a name and password held, and the calls
	 * that create accounts give none, so no user account is held.
	 */
	private static boolean signedIn(Map<String, String> query) {
		return !query.containsKey("password");
	}

	private static String create(boolean exists) throws JSONException {
		return exists ? error(ALREADY_EXISTS, "Already exists") : "ok";
	}

	private static String error(int id, String message) throws JSONException {
		return new JSONObject().put("errorId", id).put("errorMessage", message).toString();
	}

	/** The reseller's items, each product with the licences held for it: none. */
	private String shop(int resellerId) throws IOException, JSONException {
		final JSONArray all = new JSONArray(new String(Files.readAllBytes(shopItems.toPath()), StandardCharsets.UTF_8));
		final JSONArray items = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			final JSONObject item = all.getJSONObject(i);
			if (item.getInt("resellerId") == resellerId) {
				item.getJSONObject("product").put("licenses", new JSONArray());
				items.put(item);
			}
		}
		return items.toString();
	}
}
