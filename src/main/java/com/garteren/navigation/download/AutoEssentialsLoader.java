/*
 * Downloads the essential features without any UI. startWithoutUI runs only while no verified
 * feature version is stored and an account is set. It takes the list from getFilteredEssentials
 * and registers each downloadable version that passes a space check. On registration progress it
 * saves the version as Downloading and starts its download. getFilteredEssentials also picks at
 * most one speaker feature for the device language and stores the matching speaker engine in the
 * default shared preferences.
 */
package com.garteren.navigation.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.SpeakerEngineManager;

import java.util.ArrayList;
import java.util.List;

public class AutoEssentialsLoader {

    public static void startWithoutUI(final FeatureListModel model) {
        if(!allowed() || Account.getCurrent() == null) {
            return;
        }
        final FeatureDBAccess db = new FeatureDBAccess();
        final List<Feature> featureList = AutoEssentialsLoader.getFilteredEssentials(model);
        for(Feature feature : featureList) {
            // Features without a downloadable version are skipped.
            FeatureVersion featureVersion = feature.getAnyDownloadableFeatureVersion();
            if(featureVersion != null) {
                // 100 MB
                int spaceReqired = 100 * 1024 * 1024;
                boolean avaliable = model.checkAvailableSpace(featureVersion, spaceReqired);
                if (avaliable) {

                    FeatureRegistrar registrar = new FeatureRegistrar(Application.getContext());
                    registrar.registerFeatureVersion(featureVersion, Account.getCurrent(),
                            new FeatureRegistrar.FeatureRegistrarCallback() {

                                @Override
                                public void onProgress(Object caller, FeatureVersion processedFeatureVersion, KeyRingItem keyRingItem, int featuresProcessed,
                                                       int totalCount)
                                {
                                    // The key ring hash and the Downloading status are set before
                                    // persisting, so the stored rows match the download started
                                    // below. The application's feature list model is then synced
                                    // with the new status.
                                    processedFeatureVersion.setHash(keyRingItem.getHash());
                                    processedFeatureVersion.setStatus(FeatureVersion.DownloadStatus.Downloading);
                                    db.persistFeature(processedFeatureVersion.getFeatureAttributes());
                                    db.persistFeatureVersion(processedFeatureVersion);

                                    Application.syncFeatureListModelStatus(processedFeatureVersion);
                                    DownloadIntentHelper helper = new DownloadIntentHelper(Application.getContext());
                                    helper.start(null, processedFeatureVersion);
                                }

                                // Only onProgress acts; finish, error and cancel do nothing here.
                                @Override
                                public void onFinished(List<WebServiceTaskException> errors) {
                                }

                                @Override
                                public void onError(FeatureVersion processedFeatureVersion, WebServiceTaskException exception) {
                                }

                                @Override
                                public void onCanceled() {
                                }
                            });
                }
            }
        }
    }

    /**
     * Returns every essential feature that is not a speaker, plus one speaker: the TTS one when a
     * language match exists, else the OGG one. Within each speaker type the last match wins. For
     * example, with locale "de", an essential TTS speaker whose description contains "(DE)" is
     * added and system_speaker_engine is set to the TTS_NAVIGATOR id.
     */
    public static List<Feature> getFilteredEssentials(final FeatureListModel model) {
        List<Feature> ret = new ArrayList<Feature>();
        String lang =  Application.getContext().getResources().getConfiguration().locale.getLanguage();
        Feature speakerVersionTTS = null;
        Feature speakerVersionOGG = null;
        List<Feature> features = model.getUnfilteredFeatures();
        for(Feature feature : features) {
            Feature.Type type = feature.getType();
            if(!feature.isEssential()) {
                continue;
            }
            else if(type == Feature.Type.SpeakerTTS) {
                if(checkLanguage(feature, lang)) {
                    speakerVersionTTS = feature;
                }
            }
            else if(type == Feature.Type.SpeakerOGG) {
                if(checkLanguage(feature, lang)) {
                    speakerVersionOGG = feature;
                }
            }
            else {
                ret.add(feature);
            }
        }
        Context context = Application.getContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is written only when a speaker feature is chosen; with none, the stored
        // engine stays as it was.
        SharedPreferences.Editor edit = prefs.edit();
        if(speakerVersionTTS != null) {
            edit.putInt("system_speaker_engine", SpeakerEngineManager.SpeakerEngineType.TTS_NAVIGATOR.getId());
            edit.apply();
            ret.add(speakerVersionTTS);
        }
        else if(speakerVersionOGG != null) {
            edit.putInt("system_speaker_engine", SpeakerEngineManager.SpeakerEngineType.WAV.getId());
            edit.apply();
            ret.add(speakerVersionOGG);
        }
        return ret;
    }

    /**
     * Looks for the upper-cased language code in parentheses inside the default description, so
     * "fr" looks for "(FR)". A null description never matches. The lint suppression covers
     * toUpperCase called without an explicit Locale.
     */
    @SuppressLint("DefaultLocale")
    public static boolean checkLanguage(Feature feature, String iso) {
        String checkString = "(" + iso.toUpperCase() + ")";
        if(feature.getFeatureDefaultDescription() != null && feature.getFeatureDefaultDescription().contains(checkString)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * True only while the database holds no verified feature versions.
     */
    public static boolean allowed() {
         FeatureDBAccess db = new FeatureDBAccess();
        if (db.getVerifiedFeatureVersions().isEmpty()) {
            return true;
        }
        return false;
    }

}
