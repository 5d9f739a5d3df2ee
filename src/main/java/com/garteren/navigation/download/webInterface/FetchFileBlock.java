/*
 * Downloads one numbered block of a file over HTTP and wraps the response body stream in a
 * FileBlock. The constructor records whether only WLAN may be used. execute checks connectivity,
 * builds the request from getURL, then retries with growing pauses, handing each 200 response to
 * parseResponse. The returned block reads from the stream kept in the input field, so close
 * releases it once the block data has been consumed.
 */
package com.garteren.navigation.download.webInterface;

import android.content.Context;
import android.net.Uri;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.Interruptible;
import com.garteren.navigation.download.model.FileBlock;
import com.garteren.navigation.download.model.FileDesc;
import com.garteren.navigation.sdk.HttpClientSingleton;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Request;
import okhttp3.Response;

public class FetchFileBlock {

    private static final String FUNCTION_NAME = "downloadService/download";

    private String baseURL = "";

    private static final long SLEEP_TIME = 200;

    private static final long MAX_SLEEP_TIME = 300000;

    private static final int CONNECTION_TIMEOUT = 500;

    /**
     * Attempts continue while retry is at most this value after being incremented, so a block gets
     * up to 101 attempts.
     */
    private static final int NUM_RETRIES = 100;

    private boolean useOnlyWLAN;

    private FileDesc file;

    private int blockId;

    private Response response = null;

    private InputStream input = null;

    private String md5Hash;

    private Interruptible interruptible;

    public FetchFileBlock(final Context context, final String baseURL, final FileDesc file, final int blockId, final Interruptible interruptible) {
        this.baseURL = baseURL;
        this.file = file;
        this.blockId = blockId;
        final boolean preferencesForceUseWLAN = Application.forceWLANForDownloads();
        this.useOnlyWLAN = preferencesForceUseWLAN & true;
        this.interruptible = interruptible;
    }

    public FileBlock execute() throws DownloadException {
        FileBlock result = null;
        Exception exception;
        final boolean isWLANAllowedByRI = Application.isWLANAllowedByRI();
        // The WLAN-only preference captured in the constructor is checked once here, before any
        // attempt, not on each retry.
        if (!Application.connectionIsValid(useOnlyWLAN, isWLANAllowedByRI)) {
            throw new DownloadException("No connection");
        }
        final String url = getURL().toString();
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept-Encoding", "gzip")
                .build();

        int retry = 0;
        do {
            // Pause grows with the square of the attempt count: the first attempt has no pause,
            // the second waits 200 ms, the sixth 5000 ms; from retry 39 (39*39*200 = 304200) the
            // pause is capped at MAX_SLEEP_TIME.
            long timeout = (retry == 0) ? 0 : (retry * retry * SLEEP_TIME);
            timeout = Math.min(timeout, MAX_SLEEP_TIME);
            retry++;
            try {
                sleepIfNotInterrupted(timeout);
                response = HttpClientSingleton.instance().newCall(request).execute();
                if (response.code() != 200) {
                    // A non-200 status is thrown so that the catch blocks below record it and the
                    // loop tries again.
                    throw WebConnectivityException.fromHTTPResponse(this, response);
                }
                result = parseResponse(response);
                exception = null;
            } catch (InterruptedException e) {
                exception = new WebConnectivityException.CouldNotConnectException(this, "server communication interrupted", e);
            } catch (IOException e) {
                exception = new WebConnectivityException.CouldNotConnectException(this, "unable to contact server", e);
            } catch (WebServiceException e) {
                exception = new WebConnectivityException.CouldNotConnectException(this, "unable to contact server", e);
            }
        } while (exception != null && retry <= NUM_RETRIES);
        // Only the last attempt's exception is wrapped; earlier failures are dropped.
        if (exception != null) {
            throw new DownloadException("unable to download block with id " + blockId + " of file " + file.getName(), exception);
        }
        return result;
    }

    private void sleepIfNotInterrupted(final long timeout) throws InterruptedException {
        // Sleeps in 200 ms steps and checks for interruption before each step, so a timeout of
        // 1000 ms means five sleeps and any timeout is rounded up to a multiple of 200. The
        // resulting InterruptedException is caught in execute and counts as a failed attempt.
        for (long sleptTime = 0; sleptTime < timeout; sleptTime += 200) {
            if (interruptible != null && interruptible.isInterrupted()) {
                throw new InterruptedException();
            }
            Thread.sleep(200);
        }
    }

    private FileBlock parseResponse(final Response response) throws WebServiceTaskException {
        try {
            input = this.response.body().byteStream();
            // The empty default avoids a null when the server sends no Content-Encoding header.
            if(response.header("Content-Encoding", "").equalsIgnoreCase("gzip")) {
                input = new GZIPInputStream(input);
            }
            md5Hash = this.response.header("hash");
            if (md5Hash == null) {
                throw new WebServiceTaskException(this, "No hash header received");
            }
            // blocks are 1 MiB each; the last block may be shorter
            final int maxSize = file.getSize() - blockId * FileBlock.BLOCKSIZE;
            FileBlock block = new FileBlock(blockId, file.getId(), md5Hash, FileBlock.Status.Missing, Math.min(FileBlock.BLOCKSIZE, maxSize));
            // The block is handed the open stream rather than its bytes, so the data is read only
            // when the block consumes it.
            block.setDataStream(input);
            return block;
        } catch (IllegalStateException e) {
            throw new WebServiceTaskException(this, "unable to process block with id " + blockId + " of file " + file.getName(), e);
        } catch (IOException e) {
            throw new WebServiceTaskException(this, "unable to process block with id " + blockId + " of file " + file.getName(), e);
        }
    }

    protected Uri getURL() {
        // FUNCTION_NAME is added as an already-encoded path, while the file name and ids are added
        // as query parameters, which Uri encodes.
        return Uri.parse(baseURL).buildUpon()
                .appendEncodedPath(FUNCTION_NAME)
                .appendQueryParameter("feature_version_id", String.valueOf(file.getFeatureVersionId()))
                .appendQueryParameter("filename", file.getName())
                .appendQueryParameter("block", String.valueOf(blockId))
                .build();
    }

    public void close() {
        // The Response itself is not closed here; only the body stream, possibly wrapped in
        // GZIPInputStream, is.
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
