/*
 * Builds the request for the license IDs of this device and account, turns a JSON array reply into
 * a list of integer IDs, and maps connection failures to license-service exceptions. getURL,
 * onSuccess and onError override hooks of FetchStringFromServerTask. The two result hooks report
 * to the callback that was passed to the constructor.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.webInterface.LicenseServiceException.CouldNotConnectException;
import com.garteren.navigation.download.webInterface.LicenseServiceException.UserNotFoundException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.BandwidthLimitExceededException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.ConnectionForbiddenException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.ServiceUnavailableException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Fetches the IDs of all licenses registered for the device and customer.
 */
public class FetchRegisteredLicenseIdsTask extends FetchStringFromServerTask {
	private static final String FUNCTION_NAME = "base/getAllLicensesForDeviceAndCustomer";

	private Account account;
	private WebServiceCallback<List<Integer>> callback;

	public FetchRegisteredLicenseIdsTask(Context c, Account account, WebServiceCallback<List<Integer>> callback) {
		super(c, 20, false);
		this.callback = callback;
		this.account = account;
	}

	@Override
	protected void onError(WebConnectivityException e) {
		// Rethrowing e lets the catch clauses dispatch on its runtime subtype. The specific
		// subtypes must come before the WebConnectivityException clause, which takes every other
		// case. The original e, not e0, is kept as the cause.
		try {
			throw e;
		} catch (ConnectionForbiddenException|BandwidthLimitExceededException e0) {
			// Forbidden and bandwidth-limit replies are both reported as the account not being
			// found.
			callback.onError(new UserNotFoundException(this, "Could not retrieve license list from license service - access denied", e));
		} catch (ServiceUnavailableException e0) {
			callback.onError(new MaintenanceException(this, "Could not retrieve license list from license service - server in maintenance mode", e));
		} catch (WebConnectivityException e0) {
			callback.onError(new CouldNotConnectException(this, "Could not retrieve license list from license service - connection failed", e));
		}
	}

	@Override
	protected void onSuccess(String response) {
		JSONTokener tok = new JSONTokener(response);
		try {
			Object nextValue = tok.nextValue();
			// Only a top-level array is turned into a result; any other JSON value leads to
			// neither onSuccess nor onError.
			if (nextValue instanceof JSONArray) {
				JSONArray licenseArray = (JSONArray) nextValue;
				List<Integer> result = new ArrayList<Integer>();
				for (int i = 0; i < licenseArray.length(); i++) {
					// getInt throws JSONException for an element that cannot be read as an
					// integer, which discards the whole list. For example, [3, 7] yields [3, 7],
					// while [3, "x"] yields an InvalidServerResponseException.
					result.add(licenseArray.getInt(i));
				}
				callback.onSuccess(this, result);
			}
		} catch (JSONException | WebServiceTaskException e) {
			// A tokenizer error, or a WebServiceTaskException raised inside the try, is reported
			// as an invalid response with the raw reply text in the message.
			callback.onError(new InvalidServerResponseException(this, "Invalid server response: \"" + response + "\""));
		}
	}

	@Override
	protected Uri getURL() {
		Uri.Builder urlBuilder = Uri.parse("https://fileservice.example/DownloadServer/rest/").buildUpon();
		// appendEncodedPath keeps the slash in FUNCTION_NAME as a path separator, whereas
		// appendQueryParameter percent-encodes each value below.
		urlBuilder.appendEncodedPath(FUNCTION_NAME);
		urlBuilder.appendQueryParameter("api", "5");
		urlBuilder.appendQueryParameter("google_account", account.getName());
		urlBuilder.appendQueryParameter("reseller_id", String.valueOf(account.getReseller()));
		urlBuilder.appendQueryParameter("device_id", Utils.getDeviceId());
		// The password is sent only when the account has one; otherwise the request carries just
		// the account name, reseller and device ID.
		if (account.getPassword() != null) {
			urlBuilder.appendQueryParameter("password", account.getPassword());
		}
		return urlBuilder.build();
	}
}
