/*
 * Registers one or more feature versions for the device one at a time, chaining asynchronous
 * RegisterFeatureVersionForDeviceTask runs through a single callback object. The versions are
 * copied into a queue whose head is the version currently in flight. Each outcome removes that
 * head and starts the task for the next one, until the queue empties and onFinished fires. Stored
 * key ring items go to the kernel's key ring manager, failures are collected in a list held by the
 * registrar, and an ambiguous license is resolved through a handler before the same version is
 * sent again.
 */
package com.garteren.navigation.download;

import android.content.Context;
import android.util.Log;

import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.LicenseServiceException;
import com.garteren.navigation.download.webInterface.RegisterFeatureVersionForDeviceTask;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.exception.DiskFullException;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class FeatureRegistrar {

    /**
     * Total attempts per version when the service answers with LicenseQuotaExhaustedException: the
     * first try plus up to two retries.
     */
    private final int MAX_ATTEMPTS_ON_LICENSE_QUOTA_EXHAUSTED = 3;

    /**
     * Errors gathered by every batch run on this instance; nothing here clears it, and this same
     * list is handed to onFinished.
     */
    private List<WebServiceTaskException> exceptions;
    private Context context;

    public FeatureRegistrar(Context context) {
        this.exceptions = new ArrayList<WebServiceTaskException>();
        this.context = context;
    }

    /**
     * Reports a batch: onProgress after each stored key ring item, onError for each failed
     * version, onFinished once the queue is drained, and onCanceled when the task or the license
     * choice is canceled.
     */
    public interface FeatureRegistrarCallback {
        void onProgress(Object caller, FeatureVersion featureVersion, KeyRingItem keyRingItem, int current, int total);

        void onError(FeatureVersion featureVersion, WebServiceTaskException exception);

        void onFinished(List<WebServiceTaskException> exceptions);

        void onCanceled();
    }

    /**
     * Wraps the single version in a one-element list and passes the chosen license on to the first
     * request.
     */
    public void registerFeatureVersion(final FeatureVersion featureVersion, License selectedLicense, Account account, final FeatureRegistrarCallback callback) {
        List<FeatureVersion> featureVersions = new ArrayList<>();
        featureVersions.add(featureVersion);
        registerFeatureVersions(featureVersions, selectedLicense, account, callback);
    }

    public void registerFeatureVersion(FeatureVersion featureVersion, Account account, FeatureRegistrarCallback callback) {
        List<FeatureVersion> featureVersions = new ArrayList<>();
        featureVersions.add(featureVersion);
        registerFeatureVersions(featureVersions, account, callback);
    }

    public void registerFeatureVersions(List<FeatureVersion> featureVersions, Account account, FeatureRegistrarCallback callback) {
        registerFeatureVersions(featureVersions, null, account, callback);
    }

    /**
     * Returns right after starting the first task; every result arrives later through callback.
     */
    public void registerFeatureVersions(final List<FeatureVersion> featureVersions, final License selectedLicense, final Account account, final FeatureRegistrarCallback callback) {
        // A null or empty batch finishes at once, handing over whatever exceptions earlier batches
        // left in the list.
        if (featureVersions == null || featureVersions.size() == 0) {
            callback.onFinished(exceptions);
            return;
        }

        // Copies the versions in list order into a queue sized exactly to the batch; the head
        // stays queued while its request is pending, so element() and peek() give the version
        // being registered.
        final Queue<FeatureVersion> versionQueue = new ArrayBlockingQueue<FeatureVersion>(featureVersions.size(), false, featureVersions);

        final RegisterFeatureVersionForDeviceTask.RegisterFeatureVersionForDeviceTaskCallback registrationCallback = new RegisterFeatureVersionForDeviceTask.RegisterFeatureVersionForDeviceTaskCallback() {
            // Counts consecutive quota-exhausted errors for the current head; reset when a version
            // succeeds or is given up.
            int licenseQuotaExhaustedCounter = 0;

            @Override
            public void onSuccess(Object caller, KeyRingItem keyRingItem) {
                // The finished version leaves the queue before the progress count below is
                // computed.
                FeatureVersion lastProcessed = versionQueue.remove();

                licenseQuotaExhaustedCounter = 0; // reset
                assert (String.valueOf(lastProcessed.getFeatureVersionId()).equals(keyRingItem.getFeatureVersionID()));

                try {
                    Kernel.getInstance().getKeyRingManager().addKeyRingItem(keyRingItem);
                } catch (DiskFullException e) {
                    callback.onError(lastProcessed, new WebServiceTaskException(caller, e));
                    return;
                }

                if (selectedLicense != null) {
                    selectedLicense.setRegistered(true);
                }

                lastProcessed.setKeyRingItem(keyRingItem);
                // With 3 versions queued, the first success leaves 2 in the queue, so current is 3
                // - 2 = 1 of total 3.
                callback.onProgress(caller, lastProcessed, keyRingItem, featureVersions.size() - versionQueue.size(), featureVersions.size());
                processNextElementOfVersionQueue();
            }

            @Override
            public void onError(WebServiceTaskException exception) {
                if (exception instanceof LicenseServiceException.LicenseQuotaExhaustedException) {
                    Log.i("FeatureRegistrar", "LicenseQuotaExhaustedException:" + exception.getMessage());

                    licenseQuotaExhaustedCounter++;

                    // With the limit 3, the first and second exhaustion resend the same head, and
                    // the third falls through to the failure path.
                    if (licenseQuotaExhaustedCounter < MAX_ATTEMPTS_ON_LICENSE_QUOTA_EXHAUSTED) {
                        // Resends the head without a license argument, reusing this callback so
                        // the counter carries over.
                        FeatureVersion featureVersion = versionQueue.element();
                        RegisterFeatureVersionForDeviceTask task = new RegisterFeatureVersionForDeviceTask(context, featureVersion, account, this);
                        task.execute();
                        return;
                    }
                }

                // Any other error, or the last quota failure, is recorded and reported for the
                // head before that version is dropped and the batch moves on.
                licenseQuotaExhaustedCounter = 0;
                exceptions.add(exception);
                callback.onError(versionQueue.element(), exception);
                versionQueue.remove();

                processNextElementOfVersionQueue();
            }

            @Override
            public void onAmbiguousLicense(List<License> licenseList) {
                FeatureVersion currentFeatureVersion = versionQueue.peek();

                AmbiguousLicenseOnRegisterFeatureVersionHandler handler = new AmbiguousLicenseOnRegisterFeatureVersionHandler(context);
                // Kept so the resend from inside the handler callback reports back to this same
                // registration callback and queue.
                final RegisterFeatureVersionForDeviceTask.RegisterFeatureVersionForDeviceTaskCallback thisCallback = this;
                handler.onAmbiguousLicense(licenseList, currentFeatureVersion, new AmbiguousLicenseHandler.AmbiguousLicenseHandlerCallback() {
                    @Override
                    public void licenseSelected(License license, FeatureVersion featureVersion) {
                        // The result of this request comes back through onSuccess or onError
                        // above.
                        RegisterFeatureVersionForDeviceTask task = new RegisterFeatureVersionForDeviceTask(context, featureVersion, license, account, thisCallback);
                        task.execute();
                    }

                    @Override
                    public void onUserCanceled() {
                        callback.onCanceled();
                    }
                });
            }

            @Override
            public void onCanceled() {
                callback.onCanceled();
            }

            // Each outcome handler calls this to either finish the batch or start the task for the
            // new head.
            private void processNextElementOfVersionQueue() {
                if (versionQueue.isEmpty()) {
                    callback.onFinished(exceptions);
                } else {
                    FeatureVersion nextFeatureVersion = versionQueue.element();
                    RegisterFeatureVersionForDeviceTask task = new RegisterFeatureVersionForDeviceTask(context, nextFeatureVersion, account, this);
                    task.execute();
                }
            }
        };

        FeatureVersion featureVersion = versionQueue.element();


        // Only this first request carries selectedLicense; later versions and quota retries use
        // the constructor without a license.
        RegisterFeatureVersionForDeviceTask task = new RegisterFeatureVersionForDeviceTask(context, featureVersion, selectedLicense, account, registrationCallback);
        task.execute();
    }
}
