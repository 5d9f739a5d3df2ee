/*
 * Runs an HTTP GET on a background thread through a shared OkHttp client, retrying on I/O and web
 * service errors with a growing delay. The outcome is recorded in the exception field. Subclasses
 * supply the URL, turn a 200 response into a result, and handle success or failure. onPostExecute
 * calls onError whenever exception is set and onSuccess otherwise. While the task runs, a context
 * that is a BaseActivity shows an indeterminate progress indicator.
 */
package com.garteren.navigation.download.webInterface;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.compatibility.AsyncTask;
import com.garteren.navigation.sdk.HttpClientSingleton;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * AsyncTask to FetchData from Server.
 *
 * @param <D> result data type (such as String)
 */
public abstract class FetchFromServerTask<D> extends AsyncTask<String, Void, D> {

    private static final long SLEEP_TIME = 500;

    private static final long MAX_SLEEP_TIME = 30000;

    private Context context;

    private boolean useOnlyWLAN;

    private int maxRetries;

    /**
     * Written in doInBackground and read in onPostExecute to choose the handler. Null means
     * success.
     */
    protected WebConnectivityException exception;

    public FetchFromServerTask(final Context context, final int maxRetries, final boolean wlanNeedsOnlyBeAllowedInRI) {
        this.context = context;
        this.maxRetries = maxRetries;
        final boolean preferencesForceUseWLAN = Application.forceWLANForDownloads();
        // WLAN-only mode holds only when both the preference and the constructor flag are true.
        // The non-short-circuit & gives the same result here as &&.
        this.useOnlyWLAN = preferencesForceUseWLAN & wlanNeedsOnlyBeAllowedInRI;
    }

    @Override
    protected D doInBackground(String... args) {
        D result = null;
        final boolean isWLANAllowedByRI = Application.isWLANAllowedByRI();

        if (!Application.connectionIsValid(useOnlyWLAN, isWLANAllowedByRI)) {
            Log.e("kw", "FetchFromServerTask: doInBackground : !Application.connectionIsValid");

            // No request is sent and no retry is made when the connection check fails.
            exception = new WebConnectivityException(this, "No connection", 0);
            return null;
        } else {
            final String url = getURL().toString();

            final Request request = new Request.Builder()
                    .url(url)
                    .build();


            int retry = 0;
            // retry runs from 0 to maxRetries, so there are up to maxRetries + 1 attempts. For
            // example, maxRetries 20 gives 21 attempts.
            while (retry <= maxRetries) {
                // Cleared at the start of each attempt so that a failure from an earlier attempt
                // cannot outlive a later success.
                exception = null;
                try {
                    Log.e("kw", "FetchFromServerTask: doInBackground : sleepIfNeeded");
                    sleepIfNeeded(retry);
                    Log.e("kw", "FetchFromServerTask: doInBackground : HttpClientSingleton.instance().newCall(request).execute()");
                    Response response = HttpClientSingleton.instance().newCall(request).execute();
                    Log.e("kw", "FetchFromServerTask: doInBackground : HttpClientSingleton.instance().newCall(request).execute() 2");
                    // A non-200 status ends the task at once without retrying. Only thrown
                    // exceptions lead to another attempt.
                    if (response.code() != 200) {
                        Log.e("kw", "FetchFromServerTask: doInBackground : response.code() != 200");
                        exception = WebConnectivityException.fromHTTPResponse(this, response);
                        return null;
                    }
                    Log.e("kw", "FetchFromServerTask: doInBackground : result = parseResponse(response)");
                    result = parseResponse(response);
                    Log.e("kw", "FetchFromServerTask: doInBackground : return result");
                    return result;
                } catch (WebServiceException | IOException e) {
                    Log.e("kw", "FetchFromServerTask: doInBackground : WebServiceException | IOException e");
                    // If every attempt throws, this last exception stays set and the loop ends
                    // with a null result.
                    exception = new WebConnectivityException.CouldNotConnectException(this, "unable to contact server", e);
                    retry++;
                }
            }
        }
        return result;
    }

    private void sleepIfNeeded(final long retry) {
        // Example: retry 3 waits 1500 ms. From retry 60 onward the wait stays at the 30000 ms cap.
        final long timeout = (retry == 0) ? 0 : (retry * SLEEP_TIME);
        final long sleepTime = Math.min(timeout, MAX_SLEEP_TIME);
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                Log.d("FetchFromServerTask", "Unable to Sleep");
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context instanceof BaseActivity)
            ((Activity) context).setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected void onPostExecute(final D result) {
        if (context instanceof BaseActivity)
            ((Activity) context).setProgressBarIndeterminateVisibility(false);
        if (exception != null) {
            onError(exception);
        } else {
            onSuccess(result);
        }
    }

    @Override
    protected void onCancelled() {
        // Besides calling super, this override only hides the progress indicator and calls neither
        // handler.
        super.onCancelled();
        if (context instanceof BaseActivity)
            ((Activity) context).setProgressBarIndeterminateVisibility(false);
    }

    protected abstract void onSuccess(final D result);

    protected abstract Uri getURL();

    /**
     * Called on the background thread only for a 200 response. An IOException or
     * WebServiceException thrown here leads to another attempt, like a failed connection.
     */
    protected abstract D parseResponse(final Response response) throws IOException, WebServiceException;

    protected abstract void onError(final WebConnectivityException exception);
}
