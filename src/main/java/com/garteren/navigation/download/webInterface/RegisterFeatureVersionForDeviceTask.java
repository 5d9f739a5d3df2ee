/*
 * Asks the download server to register a feature version for this device under an account, and
 * turns the reply into callback events. getURL builds the request from the account, the feature
 * version, the device id and an optional license. The parent task fetches it and calls onSuccess
 * with the body, or onError with a connectivity failure. A JSON object reply yields either a key
 * ring item or a license-service error. A JSON array reply is read as products whose licenses are
 * reported through onAmbiguousLicense.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.model.Product;
import com.garteren.navigation.segin.KeyRingItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Registers a feature version for the current device at the server.
 *
 */
public class RegisterFeatureVersionForDeviceTask extends FetchStringFromServerTask
{
	private static final String FUNCTION_NAME = "base/registerFeatureVersionForDevice";

	private RegisterFeatureVersionForDeviceTaskCallback callback;
	private Account account;
	private FeatureVersion featureVersion;
	private License license;

	/**
	 * Adds the case where several licenses qualify; onSuccess receives the parsed KeyRingItem.
	 */
	public interface RegisterFeatureVersionForDeviceTaskCallback extends WebServiceCallback<KeyRingItem>
	{
		public void onAmbiguousLicense(List<License> licenses);
		public void onCanceled();
	}

	public RegisterFeatureVersionForDeviceTask(Context context, 
			FeatureVersion featureVersion, Account account,
			RegisterFeatureVersionForDeviceTaskCallback callback)
	{
		super(context, 50, false);
		this.callback = callback;
		this.featureVersion = featureVersion;
		this.account = account;
	}
	public RegisterFeatureVersionForDeviceTask(Context context,
			FeatureVersion featureVersion, License license, Account account,
			RegisterFeatureVersionForDeviceTaskCallback callback)
	{
		this(context, featureVersion, account, callback);
		
		// Without a license the field stays null and getURL leaves out license_id.
		if (license != null)
			this.license = license;
	}

	@Override
	protected void onError(WebConnectivityException exception)
	{
		// Rethrowing the exception lets the catch clauses pick by subtype. The specific subtypes
		// are tested first; the plain WebConnectivityException clause takes every other failure.
		try
		{
			throw exception;
		}
		catch(WebConnectivityException.ConnectionForbiddenException e)
		{
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Feature registration failed - access denied", exception));
		}
		catch(WebConnectivityException.BandwidthLimitExceededException e)
		{
			callback.onError(new LicenseServiceException.UserNotFoundException(this,
					"Feature registration failed - the user was not found", exception));
		}
		catch(WebConnectivityException.ServiceUnavailableException e)
		{
			callback.onError(new MaintenanceException(this,
					"Feature registration failed - server in maintenance mode", exception));
		}
		catch(WebConnectivityException e)
		{
			callback.onError(new LicenseServiceException.CouldNotConnectException(this,
					"Feature registration failed - user check failed", exception));
		}
	}

	@Override
	protected void onSuccess(String response)
	{
		try
		{
			JSONTokener tokener = new JSONTokener(response);
			Object parsedResponse = tokener.nextValue();
			// An array reply holds products, each with an id, name, description and an optional
			// licenses array.
			if (parsedResponse instanceof JSONArray)
			{
				JSONArray productList = (JSONArray) parsedResponse;
				// create list of available licenses
				List<License> candidates = new ArrayList<License>();
				for (int i = 0; i < productList.length(); i++)
				{
					JSONObject json = productList.getJSONObject(i);
					Product p = new Product(json.getInt("id"),
							json.getString("name"),
							json.getString("description"));
					JSONArray licenses = json.optJSONArray("licenses");
					if (licenses != null)
					{
						for (int k=0; k < licenses.length(); k++)
						{
							// Null entries in the licenses array are skipped, and each kept
							// license gets its product attached.
							if (!licenses.isNull(k))
							{
								License license = License.fromJSON(licenses.getJSONObject(k));
								license.setProduct(p);
								candidates.add(license);
							}
						}
					}
				}
				// Two products with two and one licenses give three candidates and one
				// onAmbiguousLicense call. Products with no licenses give an empty list and a
				// NoLicenseFoundException.
				if (candidates.isEmpty())
					callback.onError(new LicenseServiceException.NoLicenseFoundException(this,
							"Server returned no license",
							2));
				else
					callback.onAmbiguousLicense(candidates);
			}
			else if (parsedResponse instanceof JSONObject)
			{
				// single response
				JSONObject responseObject = (JSONObject) parsedResponse;
				// An object carrying errorId is an error report and becomes the matching
				// LicenseServiceException; any other object is read as a key ring item.
				if (responseObject.has("errorId"))
					callback.onError(LicenseServiceException.fromJSON(this, responseObject));
				else
				{
					try
					{
						// If KeyRingItem.fromJSON rejects the object, the raw response is put into
						// an InvalidServerResponseException.
						callback.onSuccess(this, KeyRingItem.fromJSON(responseObject));
					}
					catch (WebServiceTaskException e)
					{
						callback.onError(new InvalidServerResponseException(this,
								"Invalid server response: \"" + response + "\"", e));
					}
				}
			}
		}
		catch (JSONException e)
		{
			// Malformed JSON, or a product missing id, name or description, ends here.
			callback.onError(new InvalidServerResponseException(this,
					"Invalid server response.", e));
		}
	}

	@Override
	protected Uri getURL()
	{
		// Account name, reseller, feature version, this device's id and api 6 are always sent;
		// appendQueryParameter encodes each value.
		Uri.Builder uri = Uri.parse("https://download.example/DownloadServer/rest/")
				.buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("google_account", account.getName())
				.appendQueryParameter("reseller_id", String.valueOf(account.getReseller()))
				.appendQueryParameter("feature_version_id", String.valueOf(featureVersion.getFeatureVersionId()))
				.appendQueryParameter("device_id", Utils.getDeviceId())
				.appendQueryParameter("api", "6");
		// A null password is left out, but an empty one is still sent.
		if (account.getPassword() != null)
			uri.appendQueryParameter("password", account.getPassword());

		// Set only by the constructor that takes a license, so the server registers that license.
		if (license != null)
			uri.appendQueryParameter("license_id", String.valueOf(license.getId()));
		return uri.build();
	}
}
