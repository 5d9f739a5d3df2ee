/*
 * Asks the licensing server whether an account is known and reports the answer to a
 * WebServiceCallback. getURL() builds the request from the account name, reseller id and an
 * optional password. The overridden onSuccess and onError hooks turn the server reply or a
 * connectivity failure into a callback call, mapping each failure kind to a license or maintenance
 * exception.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.model.Account;

public class CheckUserTask extends FetchStringFromServerTask {

	private static final String FUNCTION_NAME = "base/checkUser";
	
	private WebServiceCallback<String> callback;
	private Account account;
	
	public CheckUserTask(Context context, Account account, WebServiceCallback<String> callback) {
		super(context, 20, false);

		this.callback = callback;
		this.account = account;
	}

	@Override
	protected void onError(WebConnectivityException error) {
		// Rethrowing the error lets the catch clauses dispatch on its subtype; the specific
		// subclasses must come before the general WebConnectivityException, or Java rejects them
		// as unreachable.
		try {
			throw error;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Access denied", error));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			// A bandwidth-limit failure is reported with the same user-not-found type as a
			// forbidden one; only the message differs.
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "The user was not found", error));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this, "Server in maintenance mode", error));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, "User check failed", error));
		}	
	}

	@Override
	protected void onSuccess(String result) {
		try {
			// Any successful reply counts as a known user: the body is ignored and an empty string
			// is passed on. If the callback throws WebServiceTaskException, that exception is
			// routed to its onError.
			callback.onSuccess(this, "");
		} catch (WebServiceTaskException e) {
			callback.onError(e);		
		}
	}
	
	@Override
	protected Uri getURL() {
		Uri.Builder url = Uri.parse("https://licensing.example/DownloadServer/rest/").buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("google_account", account.getName())				
				.appendQueryParameter("reseller_id", String.valueOf(account.getReseller()));
		
		// The password is optional; without it the query carries only the account name and
		// reseller id.
		if(account.getPassword() != null) {
			url.appendQueryParameter("password", account.getPassword());
		}
		
		return  url.build();
	}
}
