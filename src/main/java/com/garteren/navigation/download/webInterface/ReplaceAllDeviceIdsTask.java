/*
 * Asks the download server to move the registrations of a key ring item from its old device id to
 * a new one, and reports the outcome to a Void callback. getURL sends the whole key ring item
 * (customer, feature version, license, old device id, expiry, type, hash and signature) along with
 * the account and reseller id. The parent fetch task hands the body to onSuccess or a connectivity
 * failure to onError. Each of these ends in one callback call.
 */
package com.garteren.navigation.download.webInterface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.segin.KeyRingItem;

import org.json.JSONException;
import org.json.JSONObject;

/** Transfers all registered licenses from one device ID to another. This requires the old device ID.
 *
 */
public class ReplaceAllDeviceIdsTask extends FetchStringFromServerTask
{
	private static final String FUNCTION_NAME = "base/replaceAllDeviceIds";

	private WebServiceCallback<Void> callback;
	private Account account;
	private KeyRingItem item;
	private int resellerId;
	/**
	 * The only id the item does not carry; the old id comes from item.getDeviceID().
	 */
	private final String newDeviceId;

	public ReplaceAllDeviceIdsTask(Context context, Account account,
			int resellerId, KeyRingItem item, String newDeviceId,
			WebServiceCallback<Void> callback)
	{
		super(context, 20, false);
		this.callback = callback;
		this.resellerId = resellerId;
		this.account = account;
		this.item = item;
		this.newDeviceId = newDeviceId;
	}

	@Override
	protected void onError(WebConnectivityException exception)
	{
		// Rethrowing lets the catch clauses choose by subtype; the specific subtypes are tested
		// before the general WebConnectivityException clause.
		try
		{
			throw exception;
		}
		catch(WebConnectivityException.ConnectionForbiddenException e)
		{
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Unable to replace device ids - access denied", exception));
		}
		catch(WebConnectivityException.BandwidthLimitExceededException e)
		{
			// A bandwidth limit is reported as maintenance too, so the user sees the same
			// maintenance hint.
			callback.onError(new MaintenanceException(this,
					"Unable to replace device ids - server busy", exception));
		}
		catch(WebConnectivityException.ServiceUnavailableException e)
		{
			callback.onError(new MaintenanceException(this,
					"Unable to replace device ids - server in maintenance mode", exception));
		}
		catch(WebConnectivityException e)
		{
			callback.onError(new LicenseServiceException.CouldNotConnectException(this,
					"Unable to replace device ids - user check failed", exception));
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void onSuccess(String response)
	{
		try
		{
			// Success is a plain-text ok in any letter case, for example OK or Ok; anything else
			// must be a JSON error object.
			if (response.toLowerCase().equals("ok"))
				callback.onSuccess(this, null);
			else // otherwise expect an error JSON object
			{
				JSONObject responseObject = new JSONObject(response);
				// Valid JSON without errorId still counts as failure, with the raw response in the
				// message.
				if (responseObject.has("errorId"))
					callback.onError(LicenseServiceException.fromJSON(this, responseObject));
				else
					callback.onError(new LicenseServiceException(this, "Invalid response from server: " + response));
			}
		}
		catch (JSONException e)
		{
			// Non-JSON text other than ok ends here with the raw response in the message.
			callback.onError(new LicenseServiceException(this, "Invalid response from server: " + response));
		}
		catch (WebServiceTaskException e)
		{
			// An exception raised while building the error is passed on unchanged.
			callback.onError(e);
		}
	}

	@Override
	protected Uri getURL()
	{
		// This request uses api 5, not the 6 used for registration.
		Uri.Builder url = Uri.parse("https://download.example/DownloadServer/rest/").buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("api", "5")
				.appendQueryParameter("google_account", String.valueOf(account.getName()));
		// The password is left out when it is null or empty.
		if ((account.getPassword() != null) && !account.getPassword().isEmpty())
			url.appendQueryParameter("password", String.valueOf(account.getPassword()));
		
		// Every field of the item is sent back as stored.
		url.appendQueryParameter("reseller_id", String.valueOf(resellerId))
			.appendQueryParameter("new_device_id", newDeviceId)
			.appendQueryParameter("customer_id", String.valueOf(item.getCustomerID()))
			.appendQueryParameter("feature_version_id", String.valueOf(item.getFeatureVersionID()))
			.appendQueryParameter("license_id", String.valueOf(item.getLicenseID()))
			.appendQueryParameter("device_id", item.getDeviceID())
			.appendQueryParameter("expire_date", String.valueOf(item.getExpireDate()))
			.appendQueryParameter("feature_type", String.valueOf(item.getType()))
			.appendQueryParameter("hash", item.getHash())
			.appendQueryParameter("signature", item.getSignature());
		
		return url.build();
	}
}
