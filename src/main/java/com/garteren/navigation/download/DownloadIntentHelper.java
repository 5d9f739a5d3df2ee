/*
 * Wraps each download command in an Intent to DownloadService and hands it over with startService.
 * The service reads start, pause and messenger registration from the intent's extras. A Handler
 * given here is wrapped in a Messenger, which the service keeps and uses to send progress and
 * result messages back to that Handler.
 */
package com.garteren.navigation.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Messenger;

import com.garteren.navigation.download.model.FeatureVersion;

/**
 * Helper to start a download with Android's intent system.
 */
public class DownloadIntentHelper implements Download {

    private Context context;

    public DownloadIntentHelper(Context ctxt) {
        context = ctxt;
    }


    public void start(Handler handler, FeatureVersion featureVersion) {
        // send intent with Intent ctor
        // use a handler for communication
        Intent serviceIntent = new Intent(context, DownloadService.class);

        // The service reads the version with getParcelable, so FeatureVersion travels as a
        // Parcelable extra.
        serviceIntent.putExtra("featureVersion", featureVersion);
        serviceIntent.putExtra("startDownload", true);

        // Without a handler no messenger extra is sent, so the service keeps whatever messenger it
        // already holds.
        if(handler != null)
            serviceIntent.putExtra("messenger", new Messenger(handler));

        context.startService(serviceIntent);
    }


    public void pause(FeatureVersion featureVersion) {
        Intent serviceIntent = new Intent(context, DownloadService.class);

        serviceIntent.putExtra("featureVersion", featureVersion);
        // Carries no messenger, so replies keep going to the one registered earlier.
        serviceIntent.putExtra("pauseDownload", true);

        context.startService(serviceIntent);
    }

    /**
     * Sends only a messenger, so the service replaces its reply target without starting or pausing
     * anything.
     */
    public void tryConnectDownloadService(Handler handler) {
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.putExtra("messenger", new Messenger(handler));
        context.startService(serviceIntent);
    }
}
