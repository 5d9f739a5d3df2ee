package com.garteren.navigation.licensing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidException;

import com.android.vending.billing.InAppBillingService;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.segin.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing of the app store (API version 3): the purchases owned, their
 * consumption, the store's details of the shop items and the purchase flow.
 * Create it with {@link InappBillingManagerFactory#create(Activity)} and
 * {@link #bind(Connection)} it before the other calls.
 */
public class InAppBilling {

	/**
	 * Is told when the billing service is connected or disconnected.
	 */
	public interface Connection {
		public void onConnected();

		public void onDisconnected();
	}

	private static final String TAG = "InAppBillingManager";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	/** purchaseState of a purchase that is paid (1: canceled, 2: refunded) */
	private static final int PURCHASE_STATE_PURCHASED = 0;

	private final Activity activity;
	private final PurchaseTracker purchaseTracker = new PurchaseTracker();
	private InAppBillingService service;

	InAppBilling(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Connects to the billing service of the app store and tells the
	 * connection when it is ready.
	 * 
	 * @throws AndroidException
	 *             if the store offers no in-app billing
	 */
	public void bind(Connection connection) throws AndroidException {
		InAppBillingService billingService = InAppBillingService.getInstance();
		int response = billingService.isBillingSupported(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			service = null;
			throw new AndroidException("In-app billing is not supported (response " + response + ")");
		}
		service = billingService;
		Log.v(TAG, "connected");
		connection.onConnected();
	}

	/**
	 * @return all paid purchases owned and not consumed yet
	 */
	public List<PurchaseData> getPurchases() throws AndroidException {
		InAppBillingService billingService = getService();
		List<PurchaseData> result = new ArrayList<PurchaseData>();
		String continuationToken = null;
		do {
			Bundle bundle = billingService.getPurchases(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
			checkResponse(bundle, "getPurchases");
			ArrayList<String> dataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			if (dataList != null) {
				for (String json : dataList) {
					try {
						PurchaseData data = PurchaseData.fromJSON(json);
						if (data.getPurchaseState() == PURCHASE_STATE_PURCHASED) {
							result.add(data);
						}
					} catch (JSONException e) {
						throw new AndroidException("Invalid purchase data: " + e.getMessage());
					}
				}
			}
			continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
		} while (continuationToken != null);
		return result;
	}

	/**
	 * @param sku
	 *            the product id of the store
	 * @return the paid purchases of that product
	 */
	public List<PurchaseData> getPurchases(String sku) throws AndroidException {
		List<PurchaseData> result = new ArrayList<PurchaseData>();
		for (PurchaseData data : getPurchases()) {
			if (data.getProductId().equals(sku)) {
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * @param sku
	 *            the product id of the store
	 * @param token
	 *            the purchase token
	 * @return the paid purchases of that product with that token
	 */
	public List<PurchaseData> getPurchases(String sku, String token) throws AndroidException {
		List<PurchaseData> result = new ArrayList<PurchaseData>();
		for (PurchaseData data : getPurchases(sku)) {
			if (data.getPurchaseToken().equals(token)) {
				result.add(data);
			}
		}
		return result;
	}

	/**
	 * Consumes the purchase with this token, so the product can be bought again.
	 */
	public void consume(String token) throws AndroidException {
		int response = getService().consumePurchase(API_VERSION, activity.getPackageName(), token);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			throw new AndroidException("Could not consume the purchase (response " + response + ")");
		}
	}

	/**
	 * Consumes these purchases.
	 */
	public void consume(List<PurchaseData> purchaseData) throws AndroidException {
		for (PurchaseData data : purchaseData) {
			consume(data.getPurchaseToken());
		}
	}

	/**
	 * Reports the purchase to the trackers, with the store's details of its
	 * product; nothing is reported if the store has no details of it.
	 */
	public void trackPurchase(PurchaseData purchaseData) throws AndroidException {
		SkuDetailsData details = getSkuDetails(purchaseData.getProductId());
		if (details == null) {
			Log.w(TAG, "no details for " + purchaseData.getProductId() + ", purchase not tracked");
			return;
		}
		purchaseTracker.trackPurchaseFacebook(purchaseData, details);
		purchaseTracker.trackPurchaseAnalytics(purchaseData, details);
	}

	/**
	 * Sets the store's price on the shop item, if the store knows the item.
	 */
	public void getDetails(ShopItem shopItem) throws AndroidException {
		SkuDetailsData details = getSkuDetails(shopItem.getToken());
		if (details != null) {
			shopItem.setPrice(details.getPriceFormatted());
		}
	}

	/**
	 * Starts the store's purchase of the product; the result comes to the
	 * activity's onActivityResult() with the request code, to be read by
	 * {@link #handleGooglePlayResponse(int, Intent)}.
	 * 
	 * @throws AndroidException
	 *             if the store offers no purchase of the product
	 */
	public void startGooglePlayPurchaseForResult(int requestCode, String sku) throws AndroidException {
		Bundle bundle = getService().getBuyIntent(API_VERSION, activity.getPackageName(), sku, ITEM_TYPE_INAPP, "");
		checkResponse(bundle, "getBuyIntent");
		PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
		if (buyIntent == null) {
			throw new AndroidException("The store offers no purchase of " + sku);
		}
		activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
	}

	/**
	 * Reads the result of the store's purchase.
	 * 
	 * @return the purchase, or null if none was completed: canceled, failed,
	 *         or not owned by the store
	 */
	public PurchaseData handleGooglePlayResponse(int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			Log.v(TAG, "purchase not completed, result " + resultCode);
			return null;
		}
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String json = data.getStringExtra("INAPP_PURCHASE_DATA");
		if (response != BILLING_RESPONSE_RESULT_OK || json == null) {
			Log.v(TAG, "purchase not completed, response " + response);
			return null;
		}
		try {
			PurchaseData purchaseData = PurchaseData.fromJSON(json);
			// only a purchase the store owns counts
			if (getPurchases(purchaseData.getProductId(), purchaseData.getPurchaseToken()).isEmpty()) {
				Log.w(TAG, "purchase " + purchaseData.getProductId() + " is not owned");
				return null;
			}
			return purchaseData;
		} catch (JSONException e) {
			Log.e(TAG, "invalid purchase data", e);
		} catch (AndroidException e) {
			Log.e(TAG, "could not check the purchase", e);
		}
		return null;
	}

	private SkuDetailsData getSkuDetails(String sku) throws AndroidException {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(sku);
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", ids);
		Bundle bundle = getService().getSkuDetails(API_VERSION, activity.getPackageName(), ITEM_TYPE_INAPP, query);
		checkResponse(bundle, "getSkuDetails");
		ArrayList<String> detailsList = bundle.getStringArrayList("DETAILS_LIST");
		if (detailsList != null) {
			for (String json : detailsList) {
				try {
					SkuDetailsData details = SkuDetailsData.fromJSON(json);
					if (details.getProductId().equals(sku)) {
						return details;
					}
				} catch (JSONException e) {
					throw new AndroidException("Invalid SKU details: " + e.getMessage());
				}
			}
		}
		return null;
	}

	private InAppBillingService getService() throws AndroidException {
		if (service == null) {
			throw new AndroidException("The billing service is not connected");
		}
		return service;
	}

	private static void checkResponse(Bundle bundle, String call) throws AndroidException {
		Object response = bundle.get("RESPONSE_CODE");
		// the store answers an int, older versions a long; no code means OK
		int code = response instanceof Number ? ((Number) response).intValue() : BILLING_RESPONSE_RESULT_OK;
		if (code != BILLING_RESPONSE_RESULT_OK) {
			throw new AndroidException(call + " failed (response " + code + ")");
		}
	}
}
