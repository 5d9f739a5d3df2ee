/*
 * Fetches the file descriptions that belong to one feature version and passes them to a
 * WebServiceCallback. The base task builds the request from getURL, which sends the version id and
 * its packed flag. It then calls onSuccess with the body or onError with a connectivity failure.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FileDesc;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Download AsyncTask for download of a list of files related to a featureVersion
 * 
 */
public class FetchFileListTask extends FetchStringFromServerTask {
	private static final String FUNCTION_NAME = "base/getFilesOfFeatureVersion";

	private FeatureVersion featureVersion;

	private WebServiceCallback<List<FileDesc>> callback;

	/**
	 * Initialize task for fetching file list from download server
	 * 
	 * @param context
	 *            Context passed to the base task
	 * @param featureVersion
	 *            {@link FeatureVersion} whose files should be fetched
	 */
	public FetchFileListTask(final Context context, final FeatureVersion featureVersion, final WebServiceCallback<List<FileDesc>> callback) {
		// Allows up to 50 retries after connection errors. Passing false keeps the WLAN-only
		// preference from applying.
		super(context, 50, false);
		this.featureVersion = featureVersion;
		this.callback = callback;
	}

	@Override
	protected void onError(final WebConnectivityException exception) {
		// Maps connectivity failures to callback errors exactly as the feature info task does,
		// with the same message texts.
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
			// The body must be a JSON array. An object or malformed text throws JSONException,
			// which is reported with the raw response quoted in the message. fromJSONArray also
			// receives the feature version the files belong to.
			final JSONArray files = new JSONArray(response);
			callback.onSuccess(this, FileDesc.fromJSONArray(files, featureVersion));

		} catch (final JSONException e) {
            callback.onError(new InvalidServerResponseException(this, "Invalid server response: \"" + response + "\"", e));
		} catch (final WebServiceTaskException e) {
            callback.onError(e);
		}
	}

	@Override
	protected Uri getURL() {
		// Uri.Builder encodes the query values, while FUNCTION_NAME is appended as a path that is
		// already encoded.
		return Uri
				.parse("https://downloads.example/DownloadServer/rest/")
				.buildUpon()
				.appendEncodedPath(FUNCTION_NAME)
				.appendQueryParameter("feature_version_id",
						String.valueOf(featureVersion.getFeatureVersionId()))
				.appendQueryParameter("packed",
						String.valueOf(featureVersion.getPacked())).build();
	}

}
