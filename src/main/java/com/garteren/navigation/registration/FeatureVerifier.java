/*
 * Works out which installed feature versions hold a valid license on this device, and which of
 * those are expiring or due for re-registration. The constructor first gathers every feature
 * version from the download folder, keyed by id. It then matches the key ring's valid items for
 * the device id and current date against them, stamping each match with its hash and a registered
 * License. The registered and unregistered lists split the installed versions by those matches.
 * The expiry queries ask the KeyRingManager afresh on each call and treat dates as seconds.
 */
package com.garteren.navigation.registration;

import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.KeyRingManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class FeatureVerifier {

	/**
	 * Installed feature versions keyed by feature version id. SparseArray keeps its keys sorted,
	 * so every list built from it comes out in ascending id order.
	 */
	private SparseArray<FeatureVersion> installedItems;
	/**
	 * The license picked for each registered feature version id, filled only by loadKeyRingItems.
	 * A version with no entry here counts as unregistered.
	 */
	private SparseArray<License> selectedLicenses = new SparseArray<>();


	private DownloadFolder folder;

	public FeatureVerifier(DownloadFolder folder) {
		this.folder = folder;
		installedItems = readInstalledItems();
		loadKeyRingItems(installedItems);
	}

	public FeatureVersion getById(int featureVersionId) {
		return installedItems.get(featureVersionId);
	}

	public List<FeatureVersion> getUnregisteredFeatures() {
		List<FeatureVersion> result = new ArrayList<>();
		for (int i = 0; i < installedItems.size(); i++) {
			FeatureVersion item = installedItems.get(installedItems.keyAt(i));
			if (selectedLicenses.get(item.getFeatureVersionId()) == null)
				result.add(item);
		}
		return result;
	}

	public List<FeatureVersion> getRegisteredFeatures() {
		List<FeatureVersion> result = new ArrayList<>();
		for (int i = 0; i < installedItems.size(); i++) {
			FeatureVersion item = installedItems.get(installedItems.keyAt(i));
			if (selectedLicenses.get(item.getFeatureVersionId()) != null)
				result.add(item);
		}
		return result;
	}

	protected SparseArray<FeatureVersion> readInstalledItems() {
		SparseArray<FeatureVersion> featureVersions = new SparseArray<>();
		for (Feature item : folder) {
			SparseArray<FeatureVersion> _featureVersions = item.getFeatureVersions();
			// append falls back to put when a key is not above the last one, so if two features
			// report the same id, the later one wins.
			for (int i = 0; i < _featureVersions.size(); i++)
				featureVersions.append(_featureVersions.keyAt(i), _featureVersions.valueAt(i));
		}
		return featureVersions;
	}

	protected void loadKeyRingItems(SparseArray<FeatureVersion> localInstalledItems) {
		String uuid = Utils.getDeviceId();
		int currentDate = Utils.getCurrentDate();
		List<KeyRingItem> keyRingItems = getKeyRingManager().getAllValidKeyRingItems(uuid, currentDate);
		// Key ring items for versions not installed here are skipped. If two items name the same
		// version, the later one's hash and license replace the earlier one in selectedLicenses.
		for (KeyRingItem keyRingItem : keyRingItems) {
			FeatureVersion version = localInstalledItems.get(keyRingItem.getFeatureVersionID());
			if (version != null) {
				version.setHash(keyRingItem.getHash());
				License license = new License(keyRingItem.getLicenseID());
				license.setRegistered(true);
				version.addLicense(license);
				selectedLicenses.put(version.getFeatureVersionId(), license);
			}
		}
	}

	public List<FeatureVersion> getAllFeatureVersions() {
		List<FeatureVersion> result = new ArrayList<>();
		for (int i = 0; i < installedItems.size(); i++)
			result.add(installedItems.get(installedItems.keyAt(i)));
		return result;
	}

	/**
	 * Checks all registered feature versions for the versions
	 * which lose their license in a warning date from now until now+getExpiringDays()
	 * @return - a list of FeatureVersions with expiration date set properly
	 */
	public List<FeatureVersion.WithExpirationDate> getExpiringFeatureVersions() {
		List<FeatureVersion.WithExpirationDate> withExpirationDates = new ArrayList<>();
		for (int i = 0; i < installedItems.size(); i++) {
			FeatureVersion featureVersion = installedItems.get(installedItems.keyAt(i));
			int featureVersionId = featureVersion.getFeatureVersionId();
			KeyRingItem keyRingItem = getKeyRingManager().getKeyRingItemByFeatureVersionId(Utils.getDeviceId(), 0, featureVersionId);
			if (keyRingItem != null) {
				int expirationDate = keyRingItem.getExpireDate();
				int currentDate = Utils.getCurrentDate();
				// An item is listed only if it has a real expiry (not -1), expires after now but
				// before now plus getExpiringDays() days, and is not a subscription. With the
				// default 5 days, an item expiring in 3 days is listed; one expiring in 6 days, or
				// one that expired yesterday, is not.
				if (expirationDate != -1
						&& expirationDate < FeatureVerifier.this.getWarningDate(FeatureVerifier.getExpiringDays())
						&& expirationDate > currentDate
						&& !keyRingItem.isSubscriptionLicense()) {
					withExpirationDates.add(new FeatureVersion.WithExpirationDate(featureVersion, expirationDate));
				}
			}
		}
		return withExpirationDates;
	}

	/**
	 * Finds all registered features which have an expiration date set
	 * and this expiration date is in the past
	 * @return a list of expired FeatureVersions with expiration date as a time stamp
	 */
	public List<FeatureVersion.WithExpirationDate> getExpiredFeatureVersions() {
		// Starts from the re-registration list without subscriptions, which holds only dates
		// before that method's own reading of the current time. The loop then drops any entry
		// still after the moment read here.
		List<FeatureVersion.WithExpirationDate> featureVersions = getFeatureVersionsForReregistration(false);
		int currentDate = Utils.getCurrentDate();
		Iterator<FeatureVersion.WithExpirationDate> itr = featureVersions.iterator();
		while (itr.hasNext()) {
			if (itr.next().getExpirationDate() > currentDate)
				itr.remove();
		}
		return featureVersions;
	}

	/**
	 * Finds all registered features which have an expiration date set
	 * and it is in the past or, for subscription licenses if requested,
	 * within the next getSubscriptionReregistrationDays() days
	 * @return a list of FeatureVersions with expiration date as a time stamp
	 */
	public List<FeatureVersion.WithExpirationDate> getFeatureVersionsForReregistration(boolean includeSubscriptionLicenses) {
		List<FeatureVersion.WithExpirationDate> ret = new ArrayList<>();

		for (int i = 0; i < installedItems.size(); i++) {
			FeatureVersion featureVersion = installedItems.get(installedItems.keyAt(i));
			int featureVersionId = featureVersion.getFeatureVersionId();
			KeyRingItem keyRingItem = getKeyRingManager().getKeyRingItemByFeatureVersionId(Utils.getDeviceId(), 0, featureVersionId);
			if (keyRingItem != null && keyRingItem.hasExpirationDate()) {
				int expirationDate = keyRingItem.getExpireDate();
				int currentDate = Utils.getCurrentDate();
				// The preference is in days while the dates are in seconds: the default 15 days
				// gives 1,296,000 seconds.
				int subscriptionReregistrationDays = getSubscriptionReregistrationDays() * 24 * 60 * 60; // convert to seconds
				// A past expiry qualifies on its own. With the flag set, a subscription expiring
				// within the window also qualifies, for example one due in 10 days under the
				// default 15.
				if (expirationDate < currentDate ||
						(includeSubscriptionLicenses && keyRingItem.isSubscriptionLicense()
								&& expirationDate < currentDate + subscriptionReregistrationDays))
					ret.add(new FeatureVersion.WithExpirationDate(featureVersion, expirationDate));
			}
		}

		return ret;
	}

	/** Preferences getter for days before the license close to expiration */
	public static int getExpiringDays() {
		// Falls back to 5 when the preference is unset.
		return PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getInt("license_warning_days", 5);
	}

	/** Preferences getter for days before the license official expiration */
	public static int getSubscriptionReregistrationDays() {
		// Falls back to 15 when the preference is unset.
		return PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getInt("subscription_reregistration_days", 15);
	}


	private KeyRingManager getKeyRingManager() {
		return Kernel.getInstance().getKeyRingManager();
	}

	/**
	 * Adds the days to the current local calendar date and returns seconds since the epoch, so 5
	 * days gives now plus about 432,000 seconds. Adding to DAY_OF_YEAR rolls over into the next
	 * year when needed.
	 */
	private long getWarningDate(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, days);
		return cal.getTimeInMillis() / 1000L;
	}
}
