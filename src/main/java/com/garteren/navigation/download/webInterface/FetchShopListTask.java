/*
 * Requests the reseller's shop items in a given language and delivers either the parsed ShopItem
 * list or an exception to the callback. A JSON array reply becomes the item list, and a JSON
 * object carrying an errorId becomes a ShopServiceException. Malformed JSON becomes an
 * InvalidServerResponseException. Connection failures are mapped in onError as in the other tasks
 * here: access problems become UserNotFoundException, maintenance becomes MaintenanceException,
 * and the rest become CouldNotConnectException.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.download.webInterface.LicenseServiceException.CouldNotConnectException;
import com.garteren.navigation.download.webInterface.LicenseServiceException.UserNotFoundException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.BandwidthLimitExceededException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.ConnectionForbiddenException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.ServiceUnavailableException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Retrieves the shop items offered by the account's reseller.
 */
public class FetchShopListTask extends FetchStringFromServerTask {
	private static final String FUNCTION_NAME = "shopService/getShopItemsByReseller";

	private Account account;
	/**
	 * Language code sent unchanged as the iso_639_1 query parameter.
	 */
	private String iso_639_1;
	private WebServiceCallback<List<ShopItem>> callback;

	public FetchShopListTask(Context c, Account account, String iso_639_1, WebServiceCallback<List<ShopItem>> callback) {
		super(c, 20, false);
		this.callback = callback;
		this.iso_639_1 = iso_639_1;
		this.account = account;
	}

	protected void onError(WebConnectivityException e) {
		// Rethrowing dispatches on the runtime subtype; the last clause catches every
		// WebConnectivityException not matched above.
		try {
			throw e;
		} catch (ConnectionForbiddenException|BandwidthLimitExceededException e0) {
			callback.onError(new UserNotFoundException(this, "Could not retrieve shop list from shop service - access denied", e));
		} catch (ServiceUnavailableException e0) {
			callback.onError(new MaintenanceException(this, "Could not retrieve shop list from shop service - server in maintenance mode", e));
		} catch (WebConnectivityException e0) {
			callback.onError(new CouldNotConnectException(this, "Could not retrieve shop list from shop service - connection failed", e));
		}

	}

	protected void onSuccess(String response) {
		JSONTokener tok = new JSONTokener(response);
		try {
			Object nextValue = tok.nextValue();
			List<ShopItem> items = new ArrayList<ShopItem>();
			if (nextValue instanceof JSONArray) {
				JSONArray shopItemArray = (JSONArray) nextValue;
				for (int i = 0; i < shopItemArray.length(); i++) {
					// getJSONObject throws JSONException if an element is not an object, so one
					// bad element fails the whole list. An empty array gives an empty list to
					// onSuccess.
					JSONObject shopItemJSON = shopItemArray.getJSONObject(i);
					ShopItem shopItem = ShopItem.fromJSON(shopItemJSON);
					items.add(shopItem);
				}
				callback.onSuccess(this, items);
			} else if (nextValue instanceof JSONObject) {
				// maybe an error
				JSONObject responseObject = new JSONObject(response);
				// The object is rebuilt from the raw reply rather than reused from nextValue. An
				// object without an errorId leads to no callback at all.
				if (responseObject.has("errorId")) {
					callback.onError(ShopServiceException.fromJSON(this, responseObject));
				}
			}
		} catch (JSONException e) {
			// Malformed JSON, including an array element that is not an object, is reported with
			// the raw reply in the message.
			callback.onError(new InvalidServerResponseException(this, "Invalid server response: \"" + response + "\""));
		} catch (WebServiceTaskException e) {
			// A WebServiceTaskException raised inside the try is passed to the callback as is, not
			// wrapped.
			callback.onError(e);
		}
	}

	protected Uri getURL() {
		Uri.Builder urlBuilder = Uri.parse("https://fileservice.example/DownloadServer/rest/").buildUpon();
		urlBuilder.appendEncodedPath(FUNCTION_NAME);
		urlBuilder.appendQueryParameter("api", "3");
		urlBuilder.appendQueryParameter("reseller_id", String.valueOf(account.getReseller()));
		// String.valueOf turns a null account name into the text "null" rather than passing null
		// on.
		urlBuilder.appendQueryParameter("google_account", String.valueOf(account.getName()));
		urlBuilder.appendQueryParameter("device_id", Utils.getDeviceId());
		urlBuilder.appendQueryParameter("iso_639_1", iso_639_1);
		// The password parameter is added only when the account has one.
		if (account.getPassword() != null) {
			urlBuilder.appendQueryParameter("password", account.getPassword());
		}
		return urlBuilder.build();
	}
}
