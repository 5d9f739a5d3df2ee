/*
 * Runs the asset extraction jobs in a background task at most once per build and reports the
 * outcome to a UI listener. The run is skipped when the check file exists and the build number
 * saved in default shared preferences equals the current one. Otherwise free space is checked
 * against per-directory requirements before the task starts. On success the current build number
 * is saved, so the next start finds the assets up to date. onPause detaches the listener and
 * dialog while the task keeps running, and onStart reattaches them; that is why each task callback
 * checks them for null.
 */
package com.garteren.navigation.assets;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Extractor {

    List<Job> jobs;
    /**
     * Maps each directory to the number of bytes it must have free before extraction may start.
     */
    Map<File, Long> freeSpace;
    /**
     * Its presence, together with an unchanged build number, means extraction is not needed.
     * onRetry deletes it.
     */
    private final File checkFile;
    private final String buildNumber;
    private Context context;
    private Listener listener;
    private ProgressDialog progressDialog;
    private ExtractionTask extractor;

    public Extractor(Context context, List<Job> jobs, File checkFile, String buildNumber, Map<File, Long> freeSpace) {
        this.context = context.getApplicationContext();
        this.jobs = jobs;
        this.checkFile = checkFile;
        this.buildNumber = buildNumber;
        this.freeSpace = freeSpace;
    }

    /**
     * Creates the task on first use; later calls reuse it and only reattach the listener. It must
     * run before onRetry, which dereferences the task.
     */
    public void onStart(Listener listener) {
        this.listener = listener;
        initializeExtractor();
        start();
    }

    /**
     * Deleting the check file makes assetsUpToDate false, so extraction runs again. Throws if the
     * current task is still running.
     */
    public void onRetry() {
        if (checkFile.exists()) {
            checkFile.delete();
        }
        reinitializeExtractor();
        start();
    }

    /**
     * The running task is not stopped; it just reports to nobody until onStart is called again.
     */
    public void onPause() {
        if (progressDialog != null)
            listener.dismissDialog(progressDialog);

        listener = null;
        progressDialog = null;
    }

    private void start() {
        // A task still running from before a pause only gets a new dialog, so it is never executed
        // twice.
        if (extractor.getStatus() == AsyncTask.Status.RUNNING) {
            progressDialog = listener.makeDialog();
            progressDialog.show();
        } else {
            if (!assetsUpToDate()) {
                if (enoughSpace()) {
                    // An AsyncTask can execute only once, so a finished task is replaced before
                    // running again.
                    if (extractor.getStatus() == AsyncTask.Status.FINISHED)
                        reinitializeExtractor();
                    extractor.execute(jobs);
                } else {
                    listener.onNotEnoughSpace();
                }
            } else {
                listener.onComplete();
            }
        }
    }

    private void reinitializeExtractor() {
        // Replacing an unfinished task would leave two extractions running.
        if (extractor.getStatus() != AsyncTask.Status.FINISHED)
            throw new RuntimeException("Last extraction task hasn't finished yet!");

        extractor = null;
        initializeExtractor();
    }

    private void initializeExtractor() {
        if (extractor == null) {
            extractor = new ExtractionTask() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (listener != null) {
                        progressDialog = listener.makeDialog();
                        progressDialog.show();
                    }
                }

                @Override
                protected void onPostExecute(Exception e) {
                    super.onPostExecute(e);
                    if (listener != null && progressDialog != null)
                        listener.dismissDialog(progressDialog);
                    progressDialog = null;

                    // Null means success. Only then is the build number saved, so after a failure
                    // the next start extracts again.
                    if (e != null) {
                        if (listener != null)
                            listener.onError(e);
                    } else {
                        setLastBuildNumber(buildNumber);

                        if (listener != null)
                            listener.onComplete();
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    if (progressDialog != null) {
                        // values[0] is the count of entries done and values[1] is the total.
                        progressDialog.setProgress(values[0]);
                        progressDialog.setMax(values[1]);
                    }
                }
            };
        }
    }

    /**
     * Example: 4096-byte blocks with 1000 available give 4,096,000 bytes, so a requirement of
     * 5,000,000 for that directory returns false. Every listed directory must have room.
     */
    private boolean enoughSpace() {
        for (Map.Entry<File, Long> pair : freeSpace.entrySet()) {
            Long neededSpace = pair.getValue();

            StatFs stat = new StatFs(pair.getKey().getAbsolutePath());
            Long freeSpace = (long) stat.getBlockSize() *
                    stat.getAvailableBlocks();

            if (freeSpace < neededSpace) {
                return false;
            }
        }

        return true;
    }

    private boolean assetsUpToDate() {
        return (checkFile.exists() && !hasBuildNumberChanged());
    }

    /**
     * True when no build number has been saved yet, since the lookup defaults to an empty string.
     */
    public boolean isNewInstallation() {
        return getLastBuildNumber().equalsIgnoreCase("");
    }

    /**
     * Build numbers are compared ignoring case.
     */
    private boolean hasBuildNumberChanged() {
        return (isNewInstallation() || !buildNumber.equalsIgnoreCase(getLastBuildNumber()));
    }

    @NonNull
    private String getLastBuildNumber() {
        return PreferenceManager.getDefaultSharedPreferences(this.context).getString("system_version", "");
    }

    private void setLastBuildNumber(String buildNumber) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("system_version", buildNumber);
        prefsEditor.commit();
    }

    public interface Listener {
        void dismissDialog(ProgressDialog progressDialog);

        ProgressDialog makeDialog();

        void onNotEnoughSpace();

        void onError(Exception e);

        void onComplete();
    }

}
