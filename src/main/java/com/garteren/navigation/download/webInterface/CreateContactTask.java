/*
 * Asks the licensing server to create a contact record and reports the result through a
 * WebServiceCallback<Void>. The record is built from the name, title, e-mail, locale, newsletter
 * choice, customer name, reseller id and creator. getURL() signs a pipe-joined copy of these
 * fields with the kernel's QuerySigner and sends both the fields and the signature as query
 * parameters. onSuccess treats an "ok" body as success and otherwise looks for a JSON error.
 * onError maps connectivity failures the same way as the other license tasks do.
 */
package com.garteren.navigation.download.webInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.QuerySigner;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateContactTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "managementService/createContact";

	private WebServiceCallback<Void> callback;
	private String firstName;
	private String lastName;
	private String title;
	private String eMail;
	private String locale;
	private boolean newsletter;
	private String customerName;
	private int resellerId;
	private String createdBy;

	public CreateContactTask(Context context, WebServiceCallback<Void> callback, String firstName, String lastName, String title, String eMail, String locale, boolean newsletter, String customerName, int resellerId, String createdBy) {
		super(context, 20, false);

		this.callback = callback;
		this.firstName = firstName;
		this.title = title;
		this.lastName = lastName;
		this.eMail = eMail;
		this.locale = locale;
		this.newsletter = newsletter;
		this.customerName = customerName;
		this.resellerId = resellerId;
		this.createdBy = createdBy;
	}

	@Override
	protected void onError(WebConnectivityException error) {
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
			// The check ignores case, so "OK" also succeeds. null is passed on because the
			// callback carries no result value.
			if(result.toLowerCase().equals("ok")) {
				callback.onSuccess(this, null);
				return;
			}
			
			// Any other body must be a JSON object. If it carries errorId it becomes the server's
			// LicenseServiceException; otherwise, or if it does not parse, the raw body is
			// reported as an invalid response.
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
		QuerySigner qs = Kernel.getInstance().getQuerySigner();
		String message = "createContact|" + firstName + "|" + lastName + "|" + title + "|" + eMail + "|"
				+ locale + "|" + String.valueOf(newsletter) + "|"
				+ customerName + "|" + String.valueOf(resellerId) + "|" + createdBy;
		// How the message is signed is up to QuerySigner; only its output string is used here, as
		// the last query parameter.
		String signature = qs.signMessage(message);
		// The boolean and the reseller id are turned into text with String.valueOf, just as in the
		// signed message, so each query value carries the same text that was signed.
		Uri.Builder url = Uri.parse("https://licensing.example/DownloadServer/rest/").buildUpon()
							.appendEncodedPath(FUNCTION_NAME)
							.appendQueryParameter("api", String.valueOf(4))
							.appendQueryParameter("firstname", firstName)
							.appendQueryParameter("lastname", lastName)
							.appendQueryParameter("title", title)
							.appendQueryParameter("email", eMail)
							.appendQueryParameter("locale", locale)
							.appendQueryParameter("newsletter", String.valueOf(newsletter))
							.appendQueryParameter("customer_name", customerName)
							.appendQueryParameter("reseller_id", String.valueOf(resellerId))
							.appendQueryParameter("created_by", createdBy)
							.appendQueryParameter("signature", signature);

		return url.build();
	}

}
