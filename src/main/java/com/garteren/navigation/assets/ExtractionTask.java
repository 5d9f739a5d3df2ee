/*
 * Runs asset extraction on a background thread and forwards each (progress, max) pair through
 * publishProgress. After extraction it runs verification on the same job list. The result is the
 * IOException thrown, a verification-failure exception, or null on success. Only the first job
 * list passed in is used.
 */
package com.garteren.navigation.assets;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class ExtractionTask extends AsyncTask<List<Job>, Integer, Exception> {

    @Override
    protected Exception doInBackground(List<Job>... params) {
        try {
            Assets.extractDirectories(params[0], new Assets.CallBack() {
                @Override
                public void onProgress(int progress, int max) {
                    publishProgress(progress, max);
                }
            });
        } catch (IOException e) {
            Log.e("ExtractionTask", "Exception occured ", e);
            // Returning here skips verification, so a failed extraction is reported as the
            // IOException itself.
            return e;
        }

        // Runs only after extraction finished without an exception.
        boolean check = Assets.checkDirectories(params[0]);

        if (!check) {
            return new Exception("Asset verification failed");
        }

        // A null result means extraction and verification both succeeded.
        return null;
    }
}
