/*
 * Asks the server at PTASettings.PTA_SERVER_URL for connections between two station ids on a given
 * date, and hands the raw response text to a WebServiceCallback. getURL supplies the request
 * address, and onSuccess passes the answer on.
 */
package com.garteren.navigation.research.iemm;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.download.webInterface.FetchStringFromServerTask;
import com.garteren.navigation.download.webInterface.WebConnectivityException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;

public class FetchConnectionByStationIdTask extends
        FetchStringFromServerTask {

    private static final String FUNCTION_NAME = "connections/query";
    private int fromId;
    private int toId;
    private long date;
    private WebServiceCallback<String> callback;

    public FetchConnectionByStationIdTask(Context context, int fromId, int toId, long date, WebServiceCallback<String> callback) {
        super(context, 50, false);
        this.fromId = fromId;
        this.toId = toId;
        this.date = date;
        this.callback = callback;
    }

    @Override
    protected void onError(WebConnectivityException exception) {
        // At the moment, do nothing
    }

    @Override
    protected void onSuccess(String response) {
        try {
            // A WebServiceTaskException thrown by the callback's own success handler is handed
            // back to the same callback's onError.
            callback.onSuccess(this, response);
        } catch (WebServiceTaskException e) {
            callback.onError(e);
        }
    }

    @Override
    protected Uri getURL() {
        // The function path is appended without encoding, while each query value is encoded. For
        // example, fromId 12, toId 34 and date 1500 give the server URL followed by
        // /connections/query?fromId=12&toId=34&date=1500&departure=1&provider=vrn.
        Uri.Builder uri = Uri.parse(PTASettings.PTA_SERVER_URL).buildUpon().appendEncodedPath(FUNCTION_NAME)
                .appendQueryParameter("fromId", String.valueOf(this.fromId))
                .appendQueryParameter("toId", String.valueOf(this.toId))
                .appendQueryParameter("date", String.valueOf(this.date))
                .appendQueryParameter("departure", "1")
                .appendQueryParameter("provider", "vrn");

        return uri.build();
    }
}
