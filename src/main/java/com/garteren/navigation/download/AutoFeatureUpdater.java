/*
 * Starts one automatic feature update in the background. startWithoutUI checks allowed, refreshes
 * a new FeatureListModel for the current account and device language, and on success calls start.
 * start picks the first updatable feature whose superseding version passes the space check and
 * requests its registration. Once registration finishes, it saves a downloadable version as
 * Downloading and starts its download.
 */
package com.garteren.navigation.download;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.KeyRingItem;

import java.util.List;

public class AutoFeatureUpdater {

	public static void startWithoutUI() {
		if(!allowed()) {
			return;
		}
		String lang = Application.getContext().getResources().getConfiguration().locale.getLanguage();
		final FeatureListModel model = new FeatureListModel(Application.getContext(), Account.getCurrent(), lang, null);
		model.refresh(new WebServiceCallback<List<Feature>>() {
			@Override
			public void onSuccess(Object caller, List<Feature> responses) throws WebServiceTaskException {
				// A refresh error is ignored, so no update runs until the next call.
				AutoFeatureUpdater.start(model);
			}

			@Override
			public void onError(WebServiceTaskException exception) {
			}
		});
	}

	public static void start(final FeatureListModel model)
	{
		List<Feature> features = model.getFeatures();
		for(final Feature feature : features) {
			if(feature.getStatus() != Feature.Status.Updatable) {
				continue;
			}
			// Space is checked with 0 as the required amount, unlike the 100 MB used for
			// essentials.
			FeatureVersion featureVersion = feature.getSupersedingFeatureVersion();
			boolean avaliable = model.checkAvailableSpace(featureVersion, 0);
			if (avaliable) {
				model.requestRegistrationForFeature(featureVersion, null, new FeatureRegistrar.FeatureRegistrarCallback() {

					@Override
					public void onProgress(Object caller, FeatureVersion processedFeature, KeyRingItem keyRingItem, int featuresProcessed,
										   int totalCount) {
					}

					@Override
					public void onFinished(List<WebServiceTaskException> errors) {
						// The errors list is not inspected. The version used is any downloadable
						// one of the feature, which is stored as Downloading before its download
						// starts.
						FeatureDBAccess db = new FeatureDBAccess();
						FeatureVersion featureVersion = feature.getAnyDownloadableFeatureVersion();
						featureVersion.setStatus(FeatureVersion.DownloadStatus.Downloading);
						db.persistFeature(feature.getAttributes());
						db.persistFeatureVersion(featureVersion);

						Application.syncFeatureListModelStatus(featureVersion);
						DownloadIntentHelper helper = new DownloadIntentHelper(Application.getContext());
						helper.start(null, featureVersion);
					}

					@Override
					public void onError(FeatureVersion processedFeature, WebServiceTaskException exception) {
					}

					@Override
					public void onCanceled() {
					}
				});
				// Stops after the first feature that had room, so each call updates at most one
				// feature; features without room are passed over.
				break;
			}
		}
	}

	/**
	 * Requires the download_use_auto_update preference to be true, a current account, and no
	 * feature version currently downloading, so no update starts while another download runs.
	 */
	public static boolean allowed() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		if(prefs.getBoolean("download_use_auto_update", false) != true || Account.getCurrent() == null) {
			return false;
		}
		FeatureDBAccess db = new FeatureDBAccess();
		if (db.getAllDownloadingFeatureVersionIds().size() == 0) {
			return true;
		}
		return false;
	}
}
