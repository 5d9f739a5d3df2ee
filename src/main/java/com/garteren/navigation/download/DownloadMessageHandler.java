/*
 * Receives the messages DownloadService sends through a Messenger wrapping this handler and turns
 * each message code into one call on a DownloadProgressCallBack. The feature version id, any
 * progress numbers and any error travel in the message's Bundle under the service's key constants.
 */
package com.garteren.navigation.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * {@link Handler} used to handle messages from the {@link DownloadService}.
 */
public class DownloadMessageHandler extends Handler {

    /**
     * Implemented by the owner of this handler; every method is called on the thread of the Looper
     * this handler was created on.
     */
    public interface DownloadProgressCallBack {
        public void onFinished(int featureVersionId);
        public void onError(int featureVersionId, Exception error);
        public void onStopped(int featureVersionId);
        public void onProgress(int featureVersionId, int currentBlock, int totalBlocks);
    }

    private DownloadProgressCallBack callback;

    public DownloadMessageHandler(DownloadProgressCallBack callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {

        Bundle data = msg.getData();

        // Codes not listed here are ignored, and a missing int key reads as 0 through
        // Bundle.getInt.
        switch (msg.what){
            case DownloadService.MSG_DOWNLOAD_FINISHED:
                callback.onFinished(data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID));
                break;
            case DownloadService.MSG_DOWNLOAD_ERROR:
                // The exception arrives serialized in the Bundle and is cast back to Exception
                // here.
                Exception error = (Exception) data.getSerializable(DownloadService.BUNDLE_DOWNLOAD_ERROR);
                callback.onError(data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID), error);
                break;
            case DownloadService.MSG_DOWNLOAD_STOPPED:
                callback.onStopped(data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID));
                break;
            case DownloadService.MSG_DOWNLOAD_PROGRESS:
                int current = data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_CURRENT);
                int total = data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_TOTAL);
                int featureVersionId = data.getInt(DownloadService.BUNDLE_DOWNLOAD_PROGRESS_ID);
                callback.onProgress(featureVersionId,current, total);
                break;
        }
    }
}
