/*
 * Asks the server for three status flags of this device and account (license expired, device
 * retracted, license retracted) and hands them to the callback as a DeviceAttributes object. The
 * reply must be a JSON object holding all three booleans. Parse errors are wrapped in a
 * WebServiceTaskException, and connection failures are mapped to license-service exceptions in the
 * same way as the other tasks here.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.webInterface.LicenseServiceException.CouldNotConnectException;
import com.garteren.navigation.download.webInterface.LicenseServiceException.UserNotFoundException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.BandwidthLimitExceededException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.ConnectionForbiddenException;
import com.garteren.navigation.download.webInterface.WebConnectivityException.ServiceUnavailableException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceAttributesTask extends FetchStringFromServerTask {

	/**
	 * Plain holder filled by onSuccess. The false defaults never reach the callback, since a
	 * missing flag aborts the parse before onSuccess is called.
	 */
	public static class DeviceAttributes {
		public boolean licenseExpired = false;
		public boolean deviceRetracted = false;
		public boolean licenseRetracted = false;
	}

	private static final String TAG = "GetDeviceAttributesTask";

	private static final String FUNCTION_NAME = "base/getDeviceAttributes";
	private final Account account;
	private WebServiceCallback<DeviceAttributes> callback;

	public GetDeviceAttributesTask(Context context, Account account, WebServiceCallback<DeviceAttributes> callback) {
		super(context, 50, false);
		this.account = account;
		this.callback = callback;
	}

	@Override
	protected void onSuccess(String response) {
		try {
			DeviceAttributes status = new DeviceAttributes();
			// new JSONObject throws if the reply is not an object. getBoolean also throws for a
			// missing key or a non-boolean value, though org.json accepts the strings "true" and
			// "false". So a reply lacking any one of the three keys yields no partial result.
			JSONObject responseObject = new JSONObject(response);
			status.deviceRetracted = responseObject.getBoolean("deviceRetracted");
			status.licenseExpired = responseObject.getBoolean("licenseExpired");
			status.licenseRetracted = responseObject.getBoolean("licenseRetracted");
			callback.onSuccess(this, status);
		} catch (JSONException e) {
			e.printStackTrace();
			// The JSONException becomes the cause of the reported WebServiceTaskException.
			callback.onError(new WebServiceTaskException(this, e));
		} catch (WebServiceTaskException e) {
			e.printStackTrace();
			callback.onError(e);
		}
	}

	@Override
	protected void onError(WebConnectivityException e) {
		// Logs the failure at debug level before mapping it.
		Log.d(TAG, "onError called:" + e);
		try {
			// Rethrowing dispatches on the subtype; the last clause takes every remaining
			// WebConnectivityException.
			throw e;
		} catch (ConnectionForbiddenException|BandwidthLimitExceededException e0) {
			callback.onError(new UserNotFoundException(this, "Could not retrieve information whether device is retracted - access denied", e));
		} catch (ServiceUnavailableException e0) {
			callback.onError(new MaintenanceException(this, "Could not retrieve information whether device is retracted - server in maintenance mode", e));
		} catch (WebConnectivityException e0) {
			callback.onError(new CouldNotConnectException(this, "Could not retrieve information whether device is retracted - connection failed", e));
		}


	}

	@Override
	protected Uri getURL() {
		Uri.Builder urlBuilder = Uri.parse("https://fileservice.example/DownloadServer/rest/").buildUpon();
		urlBuilder.appendEncodedPath(FUNCTION_NAME);
		urlBuilder.appendQueryParameter("google_account", account.getName());
		urlBuilder.appendQueryParameter("reseller_id", String.valueOf(account.getReseller()));
		urlBuilder.appendQueryParameter("device_id", Utils.getDeviceId());
		urlBuilder.appendQueryParameter("api", "6");
		// The password parameter is added only when the account has one.
		if (account.getPassword() != null) {
			urlBuilder.appendQueryParameter("password", account.getPassword());
		}
		return urlBuilder.build();
	}

}
