/*
 * Asks the download server about a list of feature versions and delivers either a parsed feature
 * list or an error to a WebServiceCallback. The base task calls getURL to build the request, then
 * calls onSuccess with the response body or onError with a connectivity failure. Both handlers
 * report only through the callback. The URL carries the language code, one feature_versions
 * parameter per version, and a license_id when a license is set.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetches feature information for a list of feature versions from the
 * download server.
 * 
 */
public class FetchFeatureVersionInfoTask extends FetchStringFromServerTask {

    private static final String FUNCTION_NAME = "base/getFeatureVersionInfo";

	private List<FeatureVersion> featureVersions;
	
	private Account account;
	
	private License license;

	private WebServiceCallback<List<Feature>> callback;

	private String isoCode;

	public FetchFeatureVersionInfoTask(final Context context, final List<FeatureVersion> featureVersions, final String isoCode, final WebServiceCallback<List<Feature>> callback) {
		// Allows up to 20 retries after connection errors. Passing false means the WLAN-only
		// preference never applies, because the base constructor ANDs the preference with this
		// flag.
		super(context, 20, false);
		this.featureVersions = featureVersions;
		this.isoCode = isoCode;
		this.callback = callback;
	}

	@Override
	protected void onError(final WebConnectivityException exception) {
		// Rethrowing lets the catch clauses pick the most specific connectivity subclass. The
		// plain WebConnectivityException clause must stay last, since Java rejects a subclass
		// catch placed after its superclass.
		try {
			throw exception;
		} catch (final WebConnectivityException.ConnectionForbiddenException e) {
			callback.onError(new LicenseServiceException.UserNotFoundException(this, "Unable to fetch feature info - access denied", exception));
		} catch (final WebConnectivityException.BandwidthLimitExceededException e) {
            callback.onError(new LicenseServiceException.UserNotFoundException(this, "Unable to fetch feature info - the user was not found", exception));
		} catch (final WebConnectivityException.ServiceUnavailableException e) {
            callback.onError(new MaintenanceException(this, "Unable to fetch feature info - server in maintenance mode", exception));
		} catch (final WebConnectivityException e) {
            callback.onError(new LicenseServiceException.CouldNotConnectException(this, "Unable to fetch feature info - user check failed", exception));
		}
	}


	@Override
	protected void onSuccess(final String response) {
		try {
			final JSONTokener tokener = new JSONTokener(response);
			// nextValue parses either JSON shape in one pass. An array is read as the feature
			// list, and an object is an error description that LicenseServiceException.fromJSON
			// turns into the exception passed to the callback.
			final Object parsedResponse = tokener.nextValue();
			if (parsedResponse instanceof JSONArray) {
				final List<Feature> features = new FeatureListReader().readFeatures((JSONArray) parsedResponse);
				callback.onSuccess(this, features);
			} else if (parsedResponse instanceof JSONObject) {
				final JSONObject responseObject = (JSONObject) parsedResponse;
                callback.onError(LicenseServiceException.fromJSON(this, responseObject));
			}
		} catch (final JSONException e) {
            callback.onError(new InvalidServerResponseException(this, "Invalid server response.", e));
		} catch (final WebServiceTaskException e) {
			// A WebServiceTaskException raised while reading features or building the error goes
			// to the callback unchanged.
			callback.onError(e);
		}
	}

	@Override
	protected Uri getURL() {
		final Uri.Builder uriBuilder = Uri.parse(
                "https://downloads.example/DownloadServer/rest/").buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("iso_639_1",this.isoCode);
		
		// Each version adds its own repeated parameter. For example, ids 3 and 7 give
		// feature_versions=3&feature_versions=7.
		for(FeatureVersion version : this.featureVersions){
			uriBuilder.appendQueryParameter("feature_versions", String.valueOf(version.getFeatureVersionId()));
		}
		
		if(license != null){
			uriBuilder.appendQueryParameter("license_id", String.valueOf(license.getId()));
		}
		return uriBuilder.build();
	}

}
