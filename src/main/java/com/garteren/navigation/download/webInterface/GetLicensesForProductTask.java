/*
 * Looks up the licenses an account holds at a reseller, optionally narrowed by product, license
 * level, device ID and duration, and returns them as License objects. Each optional field left
 * null is omitted from the query. onSuccess first checks whether the reply is an error object with
 * an errorId, which LicenseServiceException.fromJSON maps to a typed exception. Otherwise it
 * parses the reply as an array of license objects. Connection failures go to the callback
 * unmapped.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.License;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieve all the product licenses associated with a given account
 */
public class GetLicensesForProductTask extends FetchStringFromServerTask {
	private static final String FUNCTION_NAME = "base/getLicensesForProduct";

	private Account account;
	private int resellerId;
	/**
	 * productId, duration and deviceId stay null, and so are left out of the query, unless a
	 * constructor sets them.
	 */
	private Integer productId = null;
	private Integer duration = null;
	private String deviceId = null;
	private LicenseLevel licenseLevel;
	private WebServiceCallback<List<License>> callback;

	public GetLicensesForProductTask(Context c, WebServiceCallback<List<License>> callback, Account account, int resellerId, LicenseLevel licenseLevel) {
		// This is the only constructor that passes 0 to the superclass and leaves productId null.
		// Every longer constructor chains through the six-argument one and so passes 20.
		super(c, 0, false);
		this.account = account;
		this.resellerId = resellerId;
		this.licenseLevel = licenseLevel;
		this.callback = callback;
	}

	public GetLicensesForProductTask(Context c, WebServiceCallback<List<License>> callback, Account account, int resellerId, Integer productId,
			LicenseLevel licenseLevel) {
		super(c, 20, false);
		this.account = account;
		this.resellerId = resellerId;
		this.productId = productId;
		this.licenseLevel = licenseLevel;
		this.callback = callback;
	}

	public GetLicensesForProductTask(Context c, WebServiceCallback<List<License>> callback, Account account, int resellerId, Integer productId,
			LicenseLevel licenseLevel, String deviceId) {
		// The chained constructor sets the shared fields first; this one then adds only the device
		// ID.
		this(c, callback, account, resellerId, productId, licenseLevel);
		this.deviceId = deviceId;
	}

	public GetLicensesForProductTask(Context c, WebServiceCallback<List<License>> callback, Account account, int resellerId, Integer productId,
			LicenseLevel licenseLevel, String deviceId, int duration) {
		this(c, callback, account, resellerId, productId, licenseLevel);
		this.deviceId = deviceId;
		this.duration = duration;
	}

	public GetLicensesForProductTask(Context c, WebServiceCallback<List<License>> callback, Account account, int resellerId, Integer productId,
			LicenseLevel licenseLevel, int duration) {
		this(c, callback, account, resellerId, productId, licenseLevel);
		this.duration = duration;
	}

	protected void onError(WebConnectivityException e) {
		// onError drops the failure when no callback was given.
		if (callback != null) {
			callback.onError(e);
		}
	}

	protected void onSuccess(String response) {
		JSONObject responseObject = null;
		try {
			// When the reply is not a JSON object (for example an array), responseObject stays
			// null.
			responseObject = new JSONObject(response);
		} catch (JSONException e) {
			// that's okay, since we still have the string
		}
		try {
			// For example, {"errorId":2,"errorMessage":"none"} yields a NoLicenseFoundException
			// whose message reads "none(errorCode: 2)".
			if (responseObject != null && responseObject.has("errorId")) {
				// maybe an error
				callback.onError(LicenseServiceException.fromJSON(this, responseObject));
			} else {
				// An object without an errorId makes this array parse throw, which ends in the
				// catch below. A reply of [] gives an empty list.
				JSONArray jsonResults = new JSONArray(response);
				List<License> result = new ArrayList<License>();
				for (int i = 0; i < jsonResults.length(); i++) {
					// An element that is not an object throws JSONException here and fails the
					// whole list.
					License license = License.fromJSON(jsonResults.getJSONObject(i));
					result.add(license);
				}
				callback.onSuccess(this, result);
			}
		} catch (JSONException e) {
			// Unparseable replies are reported as a plain LicenseServiceException with the raw
			// reply, not as an InvalidServerResponseException.
			callback.onError(new LicenseServiceException(this, "Invalid response from server: " + response));
		} catch (WebServiceTaskException e) {
			// A WebServiceTaskException raised inside the try is forwarded unchanged.
			callback.onError(e);
		}
	}

	protected Uri getURL() {
		// form the url
		Uri.Builder urlBuilder = Uri.parse("https://fileservice.example/DownloadServer/rest/").buildUpon();
		urlBuilder.appendEncodedPath(FUNCTION_NAME);
		urlBuilder.appendQueryParameter("google_account", account.getName());
		if (account.getPassword() != null) {
			urlBuilder.appendQueryParameter("password", account.getPassword());
		}
		// The reseller comes from the constructor argument, not from account.getReseller().
		urlBuilder.appendQueryParameter("reseller_id", String.valueOf(resellerId));
		if (productId != null) {
			urlBuilder.appendQueryParameter("product_id", String.valueOf(productId));
		}
		if (licenseLevel != null) {
			// The level is sent as its numeric value from getLevelValue.
			urlBuilder.appendQueryParameter("license_level", String.valueOf(licenseLevel.getLevelValue()));
		}
		urlBuilder.appendQueryParameter("api", "2");
		if (deviceId != null) {
			urlBuilder.appendQueryParameter("device_id", deviceId);
		}
		if (duration != null) {
			// The int duration was autoboxed when stored; null here means no duration constructor
			// was used.
			urlBuilder.appendQueryParameter("duration", String.valueOf(duration));
		}
		Uri result = urlBuilder.build();
		return result;
	}
}
