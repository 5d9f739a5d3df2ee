/*
 * Asks the licensing server whether a contact with a given customer name and e-mail exists for a
 * reseller, and reports a Boolean through the callback. getURL() sends the fields as query
 * parameters with api version 4. onSuccess accepts a plain true or false body and otherwise reads
 * the body as a JSON error object. onError maps connectivity failures to license or maintenance
 * exceptions.
 */
package com.garteren.navigation.download.webInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactExistsTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "managementService/contactExists";
	
	private WebServiceCallback<Boolean> callback;
	private int resellerId;
	private String customerName;
	private String eMail;
	
	public ContactExistsTask(Context context, WebServiceCallback<Boolean> callback, int resellerId, String customerName, String eMail) {
		super(context, 20, false);

		this.callback = callback;
		this.resellerId = resellerId;
		this.customerName = customerName;
		this.eMail = eMail;
	}

	@Override
	protected void onError(WebConnectivityException error) {
		// Same rethrow-and-catch dispatch by subtype, running from the specific subclasses to the
		// general one.
		try {
			throw error;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Unable to create new entry - access denied", error));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Unable to create new entry - the user was not found", error));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this, "Unable to create new entry - server in maintenance mode", error));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, "Unable to create new entry - user check failed", error));
		}	
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onSuccess(String result) {
		try {
			// The comparison ignores case, so "TRUE" or "False" also match. toLowerCase() uses the
			// default locale, which is why the DefaultLocale lint warning is suppressed. Any other
			// body falls through to JSON parsing.
			if(result.toLowerCase().equals("true")) {
				callback.onSuccess(this, true);
				return;
			} else if(result.toLowerCase().equals("false")) {
				callback.onSuccess(this, false);
				return;
			}
			
			// A body that is neither word must be a JSON object. One with errorId becomes the
			// server's own LicenseServiceException; any other object is reported as an invalid
			// response. Text that is not JSON at all reaches the JSONException branch with the
			// same message.
			JSONObject responseObject = new JSONObject(result);
			if(responseObject.has("errorId")) {
				callback.onError(LicenseServiceException.fromJSON(this, responseObject));
				return;
			} else {
				callback.onError(new LicenseServiceException(this, "Invalid response from server: " + result));
				return;
			}
		} catch (JSONException e) {
			callback.onError(new LicenseServiceException(this, "Invalid response from server: " + result));
		} catch (WebServiceTaskException e) {
			callback.onError(e);
		}
	}
	
	@Override
	protected Uri getURL() {

		// appendQueryParameter percent-encodes each value, so spaces or "@" in names and addresses
		// do not break the query string.
		Uri.Builder url = Uri.parse("https://licensing.example/DownloadServer/rest/").buildUpon()
							.appendEncodedPath(FUNCTION_NAME)
				            .appendQueryParameter("api", String.valueOf(4))
							.appendQueryParameter("reseller_id", String.valueOf(resellerId))
							.appendQueryParameter("customer_name", customerName)
							.appendQueryParameter("email", eMail);
		
		return url.build();
	}

}
