package com.garteren.navigation.download;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.registration.FeatureVerifier;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.StateID;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * With this class you can check if some of the already installed/integrated
 * maps/features are expired i.e. if the advantage period is over.
 * <p/>
 * If there are expired features:
 * first try to reregister features, -> tries to reregister features
 * e.g. subscription maps.
 * if any reregisterable features exists, but none will be reregistered. ->
 * show a warning dialog.
 * The dialog says: At least one feature/map is expired, but reregistration
 * fails.
 * -> remove the too old features
 * <p/>
 * <p/>
 * In some cases the reregistration may fail (E.g. no network available,
 * expired subscription account, ...)
 */
public class FeatureExpirationChecker {
    private static final String PREFERENCE_PREFIX = "SHOW_AGAIN_";
    private static final String TAG_EXPIRING = "EXPIRING";
    private static final String TAG_LAST_REREGISTERING_ATTEMPT = "LAST_REREGISTERING_ATTEMPT";
    private static final String TAG_LAST_REREGISTERING_ATTEMPT_WEBSERVICE_EXCEPTION = "LAST_REREGISTERING_ATTEMPT_CONNECT_FAILURE";
    private static final Integer NUMBER_OF_MINUTES_WAITING_FOR_NEXT_SUBSCRIPTION_REREGISTRATION_ATTEMPT = 60;
    private MainActivity activity;
    private DownloadFolder downloadFolder = new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), false);
    private FeatureVerifier verifier = new FeatureVerifier(downloadFolder);

    public FeatureExpirationChecker(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Tries to reregister reregisterable features; if there are none, checks
     * for features that will expire soon.
     */
    public void checkExpiredFeatures() {
        final List<FeatureVersion.WithExpirationDate> reregisterableFeatureVersions = verifier.getFeatureVersionsForReregistration(includeSubscriptionLicensesInReregistration());
        if (reregisterableFeatureVersions.size() > 0)
            tryRegisterReregisterableFeatures(reregisterableFeatureVersions);
        else
            checkExpiringFeatures();
    }

    /**
     * first checks the timestamp when the last update was tried,
     * if the timestamp is smaller than a specific date (now - 60 min) -> return true;
     *
     * otherwise check if a connection exception happened after the last attempt, if yes -> return true;

     * @return true -> subscription features will be reregistered
     */
    private boolean includeSubscriptionLicensesInReregistration() {
        final long compareDate = System.currentTimeMillis() - 60000 * NUMBER_OF_MINUTES_WAITING_FOR_NEXT_SUBSCRIPTION_REREGISTRATION_ATTEMPT;
        final long lastAttempt = getDateFromPreferences(TAG_LAST_REREGISTERING_ATTEMPT, 0);
        boolean subscription = false;

        if (lastAttempt < compareDate) {
            subscription = true;
        } else {
            final long lastWebserviceException = getDateFromPreferences(TAG_LAST_REREGISTERING_ATTEMPT_WEBSERVICE_EXCEPTION, 0);
            if (lastWebserviceException > lastAttempt) {
                subscription = true;
            }
        }
        return subscription;
    }

    /**
     * check if there are any features that will expires soon and the user wants to know this,
     * then show this in a dialog
     */
    public void checkExpiringFeatures() {
        final List<FeatureVersion.WithExpirationDate> expiringFeatureVersions = verifier.getExpiringFeatureVersions();

        final List<FeatureVersion.WithExpirationDate> cleanedList = removeShownFeatures(expiringFeatureVersions, TAG_EXPIRING);
        if (cleanedList.size() > 0 && !activity.isFinishing()) {
            MapView.denyUpdates();
            activity.showExpiringLicensesWarning(cleanedList, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    neverShowAgain(cleanedList, TAG_EXPIRING);
                    MapView.allowUpdates();
                }
            });
        }
    }

    private List<FeatureVersion.WithExpirationDate> removeShownFeatures(List<FeatureVersion.WithExpirationDate> expiringFeatureVersions, String tag) {
        final List<FeatureVersion.WithExpirationDate> cleanedList = new ArrayList<FeatureVersion.WithExpirationDate>();
        for (FeatureVersion.WithExpirationDate featureVersion : expiringFeatureVersions) {
            if (showAgain(featureVersion, tag))
                cleanedList.add(featureVersion);
        }
        return cleanedList;
    }

    /**
     * Only return features that are currently integrated in some way
     *
     * @param expiredFeatureVersions
     * @return
     */
    private List<FeatureVersion.WithExpirationDate> removeNonIntegratedFeatures(List<FeatureVersion.WithExpirationDate> expiredFeatureVersions) {
        final List<FeatureVersion.WithExpirationDate> cleanedList = new ArrayList<FeatureVersion.WithExpirationDate>();
        for (FeatureVersion.WithExpirationDate featureVersion : expiredFeatureVersions) {
            if (FeatureIntegrator.isFeatureVersionIntegrated(featureVersion.getFeatureVersion()))
                cleanedList.add(featureVersion);
        }
        return cleanedList;
    }

    private boolean showAgain(FeatureVersion.WithExpirationDate featureVersion, String tag) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        final String key = generateKey(featureVersion, tag);

        return preferences.getBoolean(key, true);
    }

    private void neverShowAgain(FeatureVersion.WithExpirationDate featureVersion, String tag) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        final String key = generateKey(featureVersion, tag);

        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, false);
        editor.commit();
    }


    /**
     * sets to 'never show again' for the given list
     *
     * @param cleanedList
     */
    private void neverShowAgain(List<FeatureVersion.WithExpirationDate> cleanedList, String tag) {
        for (FeatureVersion.WithExpirationDate item : cleanedList)
            neverShowAgain(item, tag);
    }

    private String generateKey(FeatureVersion.WithExpirationDate featureVersion, String tag) {
        return PREFERENCE_PREFIX + tag + "_"
                + featureVersion.getFeatureVersion().getFeatureVersionId() + "_"
                + featureVersion.getExpirationDate();
    }

    /**
     * First try to reregister the given featureVersions (they were marked as
     * reregisterable).
     * <p/>
     * Afterwards recheck for expired features that are still integrated
     * -> give warning
     *
     * @param expiredFeatureVersions
     */
    private void tryRegisterReregisterableFeatures(List<FeatureVersion.WithExpirationDate> expiredFeatureVersions) {
        FeatureRegistrar.FeatureRegistrarCallback registerExpiredFeaturesCallBack = new FeatureRegistrar.FeatureRegistrarCallback() {

            @Override
            public void onProgress(Object caller, FeatureVersion processedFeature, KeyRingItem keyRingItem, int featuresProcessed, int totalCount) {
                // TODO the user gets no feedback in this situation that
                // something happens!
            }

            @Override
            public void onFinished(List<WebServiceTaskException> errors) {
                // We cannot be sure that all assumed reregisterable features
                // were really reregisterable, so recheck anyway.
                reCheckLicenses();

            }

            @Override
            public void onError(FeatureVersion processedFeature, WebServiceTaskException exception) {
                // save the date and time of the exception in the preferences
                putDateInPreferences(System.currentTimeMillis(), TAG_LAST_REREGISTERING_ATTEMPT_WEBSERVICE_EXCEPTION);
                reCheckLicenses();
            }

            @Override
            public void onCanceled() {
                // As explained in onFinished -> still recheck if reregistration
                // was successful
                reCheckLicenses();
            }

            /**
             * rechecks expired and expiring licenses
             */
            private void reCheckLicenses() {
                reCheck4ExpiredFeatures();
                checkExpiringFeatures();

            }

            /**
             * checks only for expired features that are still integrated
             */
            private void reCheck4ExpiredFeatures() {
                final List<FeatureVersion.WithExpirationDate> expiredFeatureVersions = verifier.getExpiredFeatureVersions();
                final List<FeatureVersion.WithExpirationDate> cleanedList = removeNonIntegratedFeatures(expiredFeatureVersions);

                if (cleanedList.size() > 0 && !activity.isFinishing()) {
                    MapView.denyUpdates();
                    activity.showExpiredLicensesWarning(cleanedList, new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            final int diff = FeatureIntegrator.countIntegratedMaps() - countExpiredMaps(cleanedList);
                            if (diff == 0) {
                                // all integrated maps are expired
                                if (LicenseManager.isPlayStoreApplication(activity)) {
                                    showUpgradeDialog(true);
                                } else {
                                    showDownloadDialog();
                                }
                                // Stop application when all maps expired
                                activity.finish();
                                MapView.allowUpdates();
                            }

                            // Remove expired features
                            List<FeatureVersion> featureVersions2Remove = new ArrayList<>();
                            for (FeatureVersion.WithExpirationDate withExpirationDate : cleanedList) {
                                featureVersions2Remove.add(withExpirationDate.getFeatureVersion());
                            }
                            try {
                                FeatureDisintegrator disintegrator = new FeatureDisintegrator(activity, downloadFolder);
                                disintegrator.disintegrate(featureVersions2Remove);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        };
        final List<FeatureVersion> featureVersions2Register = new ArrayList<FeatureVersion>();
        for (FeatureVersion.WithExpirationDate withExpirationDate : expiredFeatureVersions) {
            featureVersions2Register.add(withExpirationDate.getFeatureVersion());
        }
        // save the date and time where registration will be tried
        putDateInPreferences(System.currentTimeMillis(), TAG_LAST_REREGISTERING_ATTEMPT);

        final FeatureRegistrar registrar = new FeatureRegistrar(activity);
        registrar.registerFeatureVersions(featureVersions2Register, Account.getCurrent(), registerExpiredFeaturesCallBack);
    }

    private void showDownloadDialog() {
        final Bundle bundle = new Bundle();
        bundle.putStringArray("FEATURETYPE", new String[]{Feature.Type.Map.toName()});
        bundle.putString("TITLE", activity.getString(R.string.dlg_downloader_base_maps));
        Kernel.getInstance().RequestAction(StateID.StateDownloadsMap, activity, bundle);
    }

    /**
     * @param doAutomaticUpgrade whether an in app purchase is requested right away
     */
    private void showUpgradeDialog(boolean doAutomaticUpgrade) {
        final Bundle bundle = new Bundle();
        // Flags for the download dialog to start an in app purchase
        if (doAutomaticUpgrade) {
            bundle.putBoolean("bundle_do_inapp_purchase", true);
            bundle.putBoolean("bundle_started_from_intro_activity_and_testversion_expired", true);
        }
        Kernel.getInstance().RequestAction(StateID.StateDownloadBase, activity, bundle);
    }

    /**
     * Count the number of expired features that are maps
     *
     * @param expiredFeatureVersions
     * @return
     */
    private int countExpiredMaps(List<FeatureVersion.WithExpirationDate> expiredFeatureVersions) {
        int count = 0;
        for (FeatureVersion.WithExpirationDate withExpirationDate : expiredFeatureVersions) {
            if (withExpirationDate.getFeatureVersion().getFeatureAttributes().type == Feature.Type.Map)
                count++;
        }
        return count;
    }

    /**
     * saves a date value in the application preferences
     *
     * @param date
     * @param key
     */
    private void putDateInPreferences(long date, String key) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, date);
        editor.commit();
    }

    /**
     * try to retrieve a date from application preferences, otherwise return defaultValue
     *
     * @param key
     * @param defaultval
     * @return
     */
    private long getDateFromPreferences(String key, long defaultval) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return preferences.getLong(key, defaultval);
    }

}
