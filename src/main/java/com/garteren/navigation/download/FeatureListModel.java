/*
 * FeatureListModel keeps the features shown in a download list. refresh starts a web request for
 * licensed products. setStateOfFeatureVersions merges that result with features found in the local
 * download folder into featureMap, attaches key ring items and rebuilds the sorted and
 * type-filtered lists. Download service messages arrive through downloadMessageHandler, which
 * updates the matching FeatureVersion, persists it on error or stop and forwards the event to the
 * optional downloadCallback. Version lookups search sortedFeatures, so statuses can only be
 * updated for features present after the last rebuild.
 */
package com.garteren.navigation.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.StatFs;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.DownloadMessageHandler.DownloadProgressCallBack;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.FeatureVersion.DownloadStatus;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.DownloadException;
import com.garteren.navigation.download.webInterface.FetchLicensedProductsTask;
import com.garteren.navigation.download.webInterface.LicenseExpiredDuringDownloadException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.KeyRingManager;
import com.garteren.navigation.segin.exception.DiskFullException;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

// model für die FeatureListView
public class FeatureListModel {
    /**
     * Created in the constructor as a DownloadIntentHelper and used to connect to the service,
     * start and pause downloads.
     */
    private Download download;
    /**
     * Cached after the first StatFs read; zero means it has not been read yet.
     */
    private long blockSize = 0;
    /**
     * Optional listener set through setDownloadCallback; each handler callback checks it for null
     * before forwarding.
     */
    private DownloadProgressCallBack downloadCallback;
    /**
     * The model is updated before the event is forwarded, so a listener that reads the model
     * already sees the new status.
     */
    private Handler downloadMessageHandler = new DownloadMessageHandler(
            new DownloadProgressCallBack() {
                @Override
                public void onProgress(int featureVersionId, int currentBlock,
                                       int totalBlocks) {
                    // If the id is not in sortedFeatures, for example before the first refresh,
                    // the event is only forwarded.
                    final FeatureVersion featureVersion = getFeatureVersionWithId(featureVersionId);
                    if (featureVersion != null) {
                        featureVersion.setStatus(DownloadStatus.Downloading);
                    }
                    if (downloadCallback != null)
                        downloadCallback.onProgress(featureVersionId, currentBlock, totalBlocks);
                }

                @Override
                public void onFinished(int featureVersionId) {
                    final FeatureVersion featureVersion = getFeatureVersionWithId(featureVersionId);
                    if (featureVersion != null) {
                        featureVersion.setStatus(DownloadStatus.Installed);
                    }
                    if (downloadCallback != null)
                        downloadCallback.onFinished(featureVersionId);
                }

                @Override
                public void onError(int featureVersionId, Exception e) {
                    FeatureVersion featureVersion = getFeatureVersionWithId(featureVersionId);
                    if (featureVersion != null) {
                        DownloadStatus downloadStatus = getNewFeatureVersionStatusOnError(featureVersion.getStatus(), e);
                        featureVersion.setStatus(downloadStatus);

                        // Both the feature and the version are written so the status chosen on
                        // error is still there after a restart.
                        final FeatureDBAccess featureDBAccess = new FeatureDBAccess();
                        featureDBAccess.persistFeature(featureVersion.getFeatureAttributes());
                        featureDBAccess.persistFeatureVersion(featureVersion);
                    }
                    if (downloadCallback != null)
                        downloadCallback.onError(featureVersionId, e);
                }

                // A Queued version stays Queued whatever the exception. Otherwise license expiry
                // gives Installed, a DownloadException caused by an IOException gives
                // Disconnected, and every other case gives Paused. Example: a Downloading version
                // hit by a DownloadException wrapping an IOException becomes Disconnected.
                private DownloadStatus getNewFeatureVersionStatusOnError(DownloadStatus currentStatus, Exception e) {
                    DownloadStatus downloadStatus;
                    if (currentStatus == DownloadStatus.Queued) {
                        downloadStatus = DownloadStatus.Queued;
                    } else {
                        if (e instanceof LicenseExpiredDuringDownloadException) {
                            downloadStatus = DownloadStatus.Installed;
                        } else if (e instanceof DownloadException) {
                            Throwable tmpCause = e.getCause();
                            if (tmpCause instanceof IOException) {
                                downloadStatus = DownloadStatus.Disconnected;
                            } else {
                                downloadStatus = DownloadStatus.Paused;
                            }
                        } else if (e instanceof InterruptedException) {
                            downloadStatus = DownloadStatus.Paused;
                        } else if (e instanceof DiskFullException) {
                            downloadStatus = DownloadStatus.Paused;
                        } else {
                            downloadStatus = DownloadStatus.Paused;
                        }
                    }
                    return downloadStatus;
                }

                @Override
                public void onStopped(int featureVersionId) {
                    FeatureVersion featureVersion = getFeatureVersionWithId(featureVersionId);
                    if (featureVersion != null) {
                        // Clears the loading flag under the feature id, not the version id, so
                        // isLoading(featureId) returns false afterwards.
                        loadingFeatureIDs.put(featureVersion.getFeatureAttributes().id, false);
                        featureVersion.setStatus(DownloadStatus.Paused);
                        final FeatureDBAccess featureDBAccess = new FeatureDBAccess();
                        featureDBAccess.persistFeature(featureVersion.getFeatureAttributes());
                        featureDBAccess.persistFeatureVersion(featureVersion);
                    }
                    if (downloadCallback != null)
                        downloadCallback.onStopped(featureVersionId);
                }

            });
    private Account account;
    private Context context;
    private final List<Feature.Type> featureTypes;
    // FeatureID, Feature
    private SparseArray<Feature> featureMap = new SparseArray<>();
    /**
     * Keyed by feature id; ids that were never put read as false in isLoading.
     */
    private SparseBooleanArray loadingFeatureIDs = new SparseBooleanArray();
    /**
     * Holds every feature in featureMap sorted by name; each rebuild replaces it with a new list.
     */
    private ArrayList<Feature> sortedFeatures = new ArrayList<>();
    /**
     * The sorted list limited to featureTypes, or a full copy when featureTypes is null.
     */
    private ArrayList<Feature> sortedAndFilteredFeatures = new ArrayList<>();
    private Collator germanCollator;
    private KeyRingManager keyRingManager;
    /**
     * Language code passed on to FetchLicensedProductsTask.
     */
    private String iso_639_1;

    public FeatureListModel(Context context, Account account, String iso_639_1, List<Feature.Type> featureTypes) {
        this.account = account;
        this.context = context;
        this.iso_639_1 = iso_639_1;
        this.featureTypes = featureTypes;
        germanCollator = Collator.getInstance(Locale.GERMAN);
        download = new DownloadIntentHelper(context);
        keyRingManager = Kernel.getInstance().getKeyRingManager();
    }

    public void setLoadingProgressBarVisibility(int visibility) {
        // Only a DownloadListActivity context has list_progressBar to toggle; with any other
        // context nothing happens.
        if (context instanceof DownloadListActivity && context != null) {
            final View progress_bar = ((DownloadListActivity) context).findViewById(R.id.list_progressBar);
            if (progress_bar != null) {
                progress_bar.setVisibility(visibility);
            }
        }
    }

    /**
     * Compares free bytes on the SD card path with the pending download total plus
     * minFreeRemainingSpace. Example: 1000 free blocks of 4096 bytes give 4,096,000; a pending
     * total of 3,000,000, a new version of 500,000 and a minimum of 100,000 need 3,600,000, so the
     * result is true.
     */
    public boolean checkAvailableSpace(FeatureVersion featureVersion, int minFreeRemainingSpace) {
        StatFs stat = new StatFs(Kernel.getInstance().getSdCardPath());
        if (blockSize == 0)
            blockSize = stat.getBlockSize();
        long numBlocks = stat.getAvailableBlocks();
        long freeSize = numBlocks * blockSize;

        FeatureDBAccess featureDBAccess = new FeatureDBAccess();
        long additionalSize;
        Feature feature = featureDBAccess.getFeatureWithFeatureVersion(featureVersion.getFeatureVersionId());
        // A version already stored in the database adds nothing beyond getTotalSizeToDownload.
        // Otherwise its own size is added on top.
        if (feature != null) {
            additionalSize = featureDBAccess.getTotalSizeToDownload();
        } else {
            additionalSize = featureDBAccess.getTotalSizeToDownload() + featureVersion.getSize();
        }

        additionalSize += minFreeRemainingSpace;
        return freeSize >= additionalSize;
    }

    /**
     * Called for both outcomes of the fetch; a non-null e marks a failure, and result is then an
     * empty list.
     */
    public void setStateOfFeatureVersions(final WebServiceCallback<List<Feature>> callback, Object caller, List<Feature> result, Exception e) {

        setLoadingProgressBarVisibility(View.GONE);

        // Downloads, die bereits auf dem Geraet vorhanden sind, anhand dem Download-Folder identifizieren und in der featureMap ablegen
        DownloadFolder downloadFolder = new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), true, featureTypes);
        // Local features go in first, so the server data below merges into them instead of
        // replacing them.
        for (Feature info : downloadFolder) {
            featureMap.put(info.getFeatureId(), info);
        }

        // Date and device id are the inputs to the key ring lookup for each version.
        int currentDate = Utils.getCurrentDate();
        String deviceId = Utils.getDeviceId();

        for (int i = 0; i < featureMap.size(); i++) {
            final Feature feature = featureMap.valueAt(i);
            final SparseArray<FeatureVersion> featureVersions = feature.getFeatureVersions();

            for (int j = 0; j < featureVersions.size(); j++) {
                final FeatureVersion featureVersion = featureVersions.valueAt(j);

                final KeyRingItem keyRingItem = keyRingManager.getKeyRingItemByFeatureVersionId(deviceId, currentDate, featureVersion.getFeatureVersionId());
                if (keyRingItem != null) {
                    featureVersion.setKeyRingItem(keyRingItem);

                    // take the hash from the key ring item if the version has none
                    if (featureVersion.getHash() == null) {
                        featureVersion.setHash(keyRingItem.getHash());
                    }
                }
            }

            // workaround for offline application start
            if (e != null && !feature.hasFeatureVersionWithKeyRingItem()) {
                feature.setStatusOnAllFeatureVersions(DownloadStatus.NoConnection);
            }
        }

        // matching der server daten mit der featureMap, mergen der FeatureVersions falls sich die daten unterscheiden
        for (int i = 0; i < result.size(); i++) {
            final Feature featureFromServer = result.get(i);
            Feature feature = featureMap.get(featureFromServer.getFeatureId());

            // special workaround for the application
            if (featureFromServer.getType() == Feature.Type.Application) {
                if (feature == null) {
                    final PackageInfo packageInfo = Application.getPackageInfo();
                    feature = new Feature(featureFromServer.getFeatureId());
                    final FeatureVersion featureVersion = new FeatureVersion(0, 0, DownloadStatus.Installed, packageInfo.versionCode, packageInfo.versionName, 0);
                    feature.addFeatureVersion(featureVersion);
                    featureMap.put(featureFromServer.getFeatureId(), feature);
                }
            }

            // Features unknown locally are added as sent by the server. Known ones take the
            // server's type, description and name and merge its versions.
            if (feature == null) {
                featureMap.put(featureFromServer.getFeatureId(), featureFromServer);
            } else {
                copyFeatureAttributes(featureFromServer, feature);
                feature.mergeFeatureVersions(featureFromServer.getFeatureVersions());
            }


        }

        // Rebuilt only after every merge, so the lists match featureMap.
        setSortedFeaturesMember();

        // The callback receives the raw server list, not the merged model. A
        // WebServiceTaskException thrown by onSuccess is passed to onError.
        if (callback != null) {
            try {
                callback.onSuccess(caller, result);
            } catch (WebServiceTaskException ex) {
                if (callback != null)
                    callback.onError(ex);
            }
        }
    }

    private void setSortedFeaturesMember() {
        sortedFeatures = new ArrayList<>();
        for (int i = 0; i < featureMap.size(); i++) {
            final Feature feature = featureMap.valueAt(i);
            sortedFeatures.add(feature);
        }


        // Features without a name sort before named ones; named ones use German collation.
        Collections.sort(sortedFeatures, new Comparator<Feature>() {
            @Override
            public int compare(Feature lhs, Feature rhs) {
                if (lhs.getName() == null) {
                    return -1;
                } else if (rhs.getName() == null) {
                    return 1;
                } else {
                    return germanCollator.compare(lhs.getName(), rhs.getName());
                }

            }
        });

        //filter
        if (featureTypes != null) {
            sortedAndFilteredFeatures = new ArrayList<>();
            for (Feature feature : sortedFeatures) {
                if (featureTypes.contains(feature.getAttributes().type)) {
                    sortedAndFilteredFeatures.add(feature);
                }
            }
        } else {
            sortedAndFilteredFeatures = new ArrayList<>(sortedFeatures);
        }
    }

    private void copyFeatureAttributes(Feature featureSource, Feature featureDest) {
        featureDest.setType(featureSource.getType());
        featureDest.setDescription(featureSource.getDescription());
        featureDest.setName(featureSource.getName());
    }

    /**
     * Linear search over all features; the first version with the id is returned, or null if none
     * matches.
     */
    private FeatureVersion getFeatureVersionWithId(int featureVersionId) {
        for (Feature modelFeature : sortedFeatures) {
            final FeatureVersion featureVersion = modelFeature.getFeatureVersionWithId(featureVersionId);
            if (featureVersion != null) {
                return featureVersion;
            }
        }
        return null;
    }

    /**
     * startet einen request der lizenzierten produkte entsprechend der angegebenen produkt typen
     */
    public void refresh(final WebServiceCallback<List<Feature>> callback) {
        // The handler is connected before the fetch so progress from running downloads reaches
        // this model.
        download.tryConnectDownloadService(downloadMessageHandler);
        setLoadingProgressBarVisibility(View.VISIBLE);

        List<Feature.Type> tmpFeatureTypes = featureTypes;
        // With downloadEssentials the request asks for all types, while local filtering still uses
        // featureTypes.
        if (Application.downloadEssentials()) {
            tmpFeatureTypes = null;
        }
        new FetchLicensedProductsTask(context, account, tmpFeatureTypes, iso_639_1, new WebServiceCallback<List<Feature>>() {
            @Override
            public void onSuccess(Object caller, List<Feature> result) {
                setStateOfFeatureVersions(callback, caller, result, null);
            }

            @Override
            public void onError(WebServiceTaskException ex) {
                // On failure the merge still runs with an empty list, so local features remain
                // listed.
                setStateOfFeatureVersions(callback, ex.getCaller(), new ArrayList<Feature>(), ex);
            }
        }).execute();
    }

    public void requestRegistrationForFeature(FeatureVersion featureVersion, License selectedLicense, FeatureRegistrar.FeatureRegistrarCallback callback) {
        FeatureRegistrar featureRegistrar = new FeatureRegistrar(context);
        featureRegistrar.registerFeatureVersion(featureVersion, selectedLicense, account, callback);
    }

    /**
     * startet ueber den download service den download eines features.
     */
    public void startDownload(FeatureVersion featureVersion) {
        FeatureDBAccess featureDBAccess = new FeatureDBAccess();

        File featureVersionFolder = DownloadFolder.getFeatureVersionFolder(new File(Kernel.getInstance().getDownloadFolder()), featureVersion.getFeatureAttributes().id, featureVersion.getFeatureVersionId(), featureVersion.getFeatureAttributes().type);
        // If the version folder is missing but the database still holds the version, its stored
        // records are deleted before it is queued again.
        if (!featureVersionFolder.exists()) {
            Feature feature = featureDBAccess.getFeatureWithFeatureVersion(featureVersion.getFeatureVersionId());
            if (feature != null) {
                featureDBAccess.cascadedDelete(featureVersion);
            }
        }

        // The status is set to Queued and persisted before the service is asked to start.
        featureVersion.setStatus(DownloadStatus.Queued);

        featureDBAccess.persistFeature(featureVersion.getFeatureAttributes());
        featureDBAccess.persistFeatureVersion(featureVersion);

        download.start(this.downloadMessageHandler, featureVersion);
    }

    public void setDownloadCallback(DownloadProgressCallBack downloadProgressCallBack) {
        downloadCallback = downloadProgressCallBack;
    }

    /**
     * A null version is ignored. The database status is updated only if a stored feature is found
     * for the version id.
     */
    public void pauseDownload(FeatureVersion featureVersion) {
        if (featureVersion != null) {
            featureVersion.setStatus(DownloadStatus.Paused);

            FeatureDBAccess featureDBAccess = new FeatureDBAccess();
            Feature feature = featureDBAccess.getFeature(featureVersion.getFeatureVersionId());
            if (feature != null) {
                featureDBAccess.setStatusOfFeatureVersion(featureVersion.getFeatureVersionId(), DownloadStatus.Paused);
            }

            download.pause(featureVersion);
        }
    }

    public void addInLoadingFeatureList(int id, boolean state) {
        loadingFeatureIDs.put(id, state);
    }

    public boolean isLoading(int id) {
        return loadingFeatureIDs.get(id, false);
    }

    /**
     * Copies the status onto the model's own instance with the same version id; only the first
     * match is changed.
     */
    public void syncStatus(FeatureVersion featureVersion) {
        for (Feature modelFeature : sortedFeatures) {
            final FeatureVersion mapFeatureVersion = modelFeature.getFeatureVersionWithId(featureVersion.getFeatureVersionId());
            if (mapFeatureVersion != null) {
                mapFeatureVersion.setStatus(featureVersion.getStatus());
                break;
            }
        }
    }

    /**
     * Returns a list of sorted and filtered features for this type filter
     */
    public List<Feature> getFeatures() {
        // Returns a copy, so callers cannot change the model's lists.
        return new ArrayList<>(sortedAndFilteredFeatures);
    }

    public List<Feature> getUnfilteredFeatures() {
        return new ArrayList<>(sortedFeatures);
    }
}
