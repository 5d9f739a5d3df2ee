/*
 * Requests one new license for a customer and product from the licensing server and returns the
 * parsed License through the callback. getURL() builds a signed message from the request fields,
 * adding duration, token and device id only when they are non-null. It sends the same values as
 * query parameters, plus the signature. onSuccess turns the JSON reply into a License or into the
 * server's error, and onError maps connectivity failures to license or maintenance exceptions.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.QuerySigner;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLicenseTask extends FetchStringFromServerTask {
	
	private static final String FUNCTION_NAME = "managementService/createLicense";
	private WebServiceCallback<License> callback;
	private int resellerId;
	private String customerName;
	private int productToLicense;
	private Integer duration;
	private LicenseLevel licenseLevel;
	private boolean allowDuplicates;
	private String deviceId;
	private String token;
	
	public CreateLicenseTask(Context context, WebServiceCallback<License> callback, int resellerId, String customerName, String googleAccount, int productToLicense,
			Integer duration, LicenseLevel licenseLevel, boolean allowDuplicates, String deviceId, String token) {
		
		super(context, 20, false);

		this.callback = callback;
		this.resellerId = resellerId;
		this.customerName = customerName;
		this.productToLicense = productToLicense;
		this.duration = duration;
		this.licenseLevel = licenseLevel;
		this.allowDuplicates = allowDuplicates;
		this.deviceId = deviceId;
		this.token = token;
	}
	
	@Override
	protected Uri getURL() {
		QuerySigner qs = Kernel.getInstance().getQuerySigner();
		// The amount is fixed at 1, both in the signed text and in the license_amount parameter,
		// so each call requests one license.
		String toBeSigned = "createLicense|" + customerName + "|" + productToLicense + "|" + String.valueOf(1) + "|" + resellerId;
		// Optional parts are appended only when present, so the number of signed fields varies.
		// For example customer Acme, product 12, reseller 7, duration 30, level value 2,
		// duplicates false, with no token or device, gives "createLicense|Acme|12|1|7|30|2|false".
		if (duration != null) {
			toBeSigned = toBeSigned + "|" + duration;
		}
		
		// licenseLevel is dereferenced here, so it must be non-null. Its numeric level value, not
		// the enum name, is both signed and sent.
		toBeSigned = toBeSigned + "|" + String.valueOf(licenseLevel.getLevelValue());		
		
		toBeSigned = toBeSigned + "|" + String.valueOf(allowDuplicates);

		// The token is signed before the device id, even though the query adds device before
		// token. The signed text follows this order, not the order of the query parameters.
		if (token != null) {
			toBeSigned = toBeSigned + "|" + token;
		}
		if (deviceId != null) {
			toBeSigned = toBeSigned + "|" + deviceId;
		}

		String signature = qs.signMessage(toBeSigned);
		
		Uri.Builder builder = Uri.parse("https://licensing.example/DownloadServer/rest/").buildUpon()
							.appendEncodedPath(FUNCTION_NAME)
							.appendQueryParameter("api", String.valueOf(2))
							.appendQueryParameter("reseller_id", String.valueOf(resellerId))
							.appendQueryParameter("customer_name", customerName)
							.appendQueryParameter("product_id", String.valueOf(productToLicense))
							.appendQueryParameter("license_amount", String.valueOf(1))
							.appendQueryParameter("license_level", String.valueOf(licenseLevel.getLevelValue()))
							.appendQueryParameter("allow_duplicates", String.valueOf(allowDuplicates));
							// Each optional parameter is added under the same null check as its
							// signed counterpart, so a value is sent exactly when it was signed.
							if (deviceId != null) {
								builder.appendQueryParameter("device", deviceId);
							}
							if (duration != null) {
								builder.appendQueryParameter("duration", String.valueOf(duration));
							}
							if (token != null) {
								builder.appendQueryParameter("token", token);
							}
							builder.appendQueryParameter("signature", signature);
							
		return builder.build();
	}

	@Override
	protected void onError(WebConnectivityException error) {
		try {
			throw error;
		} catch (WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Unable to create new license - access denied", error));
		} catch (WebConnectivityException.BandwidthLimitExceededException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Unable to create new license - the user was not found", error));
		} catch (WebConnectivityException.ServiceUnavailableException e) {
			callback.onError(new MaintenanceException(this, "Unable to create new license - server in maintenance mode", error));
		} catch (WebConnectivityException e) {
			callback.onError(new LicenseServiceException.CouldNotConnectException(this, "Unable to create new license", error));
		}		
	}

	@Override
	protected void onSuccess(String result) {
		try {			
			JSONObject responseObject = new JSONObject(result);
			// An object with errorId is a server-side failure even though the request itself
			// succeeded; any other object goes to License.fromJSON.
			if(responseObject.has("errorId")) {
				callback.onError(LicenseServiceException.fromJSON(this, responseObject));
				return;
			}
			License license = License.fromJSON(responseObject);
			
			callback.onSuccess(this, license);
		} catch (JSONException e) {
			callback.onError(new LicenseServiceException(this, "Invalid response from server: " + result));
		} catch (WebServiceTaskException e) {
			callback.onError(e);
		}
		
	}
	
}
