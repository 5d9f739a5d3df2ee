package com.garteren.navigation.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.garteren.navigation.ApplicationForegroundListener;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.download.DownloadIntentHelper;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.FeatureListModel;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.LibraryLoader;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.SeginException;

import java.io.File;
import java.util.Locale;

/**
 * The application of the navigator: loads the native libraries, hands itself to the kernel,
 * prepares and initializes the kernel and keeps the application wide settings.
 */
public class Application extends android.app.Application {

	private static final String LOG_TAG = "Application";

	// keys of the settings in the default shared preferences
	private static final String PREF_EXTERNAL_DATA_PATH = "external_data_path";
	private static final String PREF_LOCALE = "system_locale";
	private static final String PREF_DEVELOPER_MODE = "developer_mode";
	private static final String PREF_OFFLINE_REGISTRATION = "system_offline_registration";
	private static final String PREF_DOWNLOAD_WLAN_ONLY = "download_wlan_only";
	private static final String PREF_WLAN_ALLOWED_BY_RI = "ri_wlan_allowed";
	private static final String PREF_ESSENTIALS_DOWNLOADED = "essentials_downloaded";
	private static final String PREF_TOUR_ACTIVITY_ENABLED = "tour_activity_enabled";

	private static Application instance;

	private static FeatureDBAccess featureDBAccess;

	/** true once the kernel has been prepared with the data folders in this process (this Application's) */
	private boolean kernelPrepared = false;

	/** true once the intro (driver warning) has been shown in this process (this Application's) */
	private boolean introScreenShown = false;

	/** ISO 3166 code (upper case) of the country the device is used in */
	private static String countryOfOrigin;

	private ApplicationForegroundListener foregroundListener;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		LibraryLoader.loadNativeLibraries();
		LibraryLoader.initializeParse(this);
		LibraryLoader.initializeBackendService(this);
		LibraryLoader.initializeGoogleAnalytics(this);
		LibraryLoader.initializeFacebookSDK(this);
		LibraryLoader.initializeStethoDebug(this);

		if (LibraryLoader.nativeLibrariesLoaded()) {
			Kernel.setAndroidApp(this);
		}

		foregroundListener = new ApplicationForegroundListener();
		registerActivityLifecycleCallbacks(foregroundListener);

		applyConfiguredLocale(this);

		// the process has just started: no download is running any more
		getFeatureDBAccess().resetAllDownloadingFeaturesToDisconnected();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyConfiguredLocale(this);
	}

	public static Context getContext() {
		return instance;
	}

	public static Application getInstance() {
		return instance;
	}

	/**
	 * @return the listener that knows whether an activity of the application is in the foreground
	 */
	public ApplicationForegroundListener getForegroundListener() {
		return foregroundListener;
	}

	private static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(instance);
	}

	// ------------- kernel --------------- //

	/**
	 * Prepares the kernel with the data folders of the navigator.
	 *
	 * @param activity    the activity asking
	 * @param application the application
	 * @param extDataPath folder of the external data (maps, downloads)
	 * @param fullInstall true if the assets have just been extracted (new installation or update)
	 * @return true if the kernel imported exported settings while preparing (the user is told so)
	 */
	public static boolean prepareKernel(Activity activity, Application application, String extDataPath, boolean fullInstall) {
		Kernel kernel = Kernel.getInstance();
		if (kernel.isInitialized()) {
			return false;
		}
		String internalDataPath = application.getFilesDir().getAbsolutePath();
		String applicationDir = application.getApplicationInfo().dataDir;
		try {
			boolean imported = kernel.prepare(withSeparator(extDataPath), withSeparator(internalDataPath),
					withSeparator(applicationDir), fullInstall, getLocaleIsoCode());
			application.kernelPrepared = true;
			return imported;
		} catch (SeginException e) {
			Log.e(LOG_TAG, "Unable to prepare the kernel: " + e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Initializes the kernel. If it has not been prepared in this process yet, it is prepared
	 * with the external data folder chosen before.
	 *
	 * @param activity the activity asking
	 * @return true if the kernel is initialized
	 */
	public static boolean initializeKernel(Activity activity) {
		Kernel kernel = Kernel.getInstance();
		if (kernel.isInitialized()) {
			return true;
		}
		if (!instance.kernelPrepared) {
			String extDataPath = getPreferences().getString(PREF_EXTERNAL_DATA_PATH, "");
			if (extDataPath.isEmpty() || !new File(extDataPath).isDirectory()) {
				return false;
			}
			prepareKernel(activity, instance, extDataPath, false);
			if (!instance.kernelPrepared) {
				return false;
			}
		}
		try {
			kernel.initialize(true);
			return true;
		} catch (SeginException e) {
			Log.e(LOG_TAG, "Unable to initialize the kernel: " + e.getMessage(), e);
			return false;
		}
	}

	private static String withSeparator(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/**
	 * Starts the application anew with the intro, e.g. after the language has been changed.
	 */
	public static void startIntro(Activity activity) {
		Intent intent = new Intent(activity, IntroActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * @return whether the intro (driver warning) has been confirmed in this run of the application
	 */
	public static boolean introScreenShown() {
		return instance.introScreenShown;
	}

	public static void introScreenShown(boolean shown) {
		instance.introScreenShown = shown;
	}

	// ------------- settings --------------- //

	/**
	 * @return true if the licenses are checked by the kernel's registration instead of the download server
	 */
	public static boolean useOfflineRegistration() {
		return getPreferences().getBoolean(PREF_OFFLINE_REGISTRATION, false);
	}

	/**
	 * @return true if downloads may only use a WLAN connection
	 */
	public static boolean forceWLANForDownloads() {
		return getPreferences().getBoolean(PREF_DOWNLOAD_WLAN_ONLY, true);
	}

	/**
	 * @return false if the client of the remote interface has forbidden to use WLAN
	 */
	public static boolean isWLANAllowedByRI() {
		return getPreferences().getBoolean(PREF_WLAN_ALLOWED_BY_RI, true);
	}

	public static void setWLANAllowedByRI(boolean allowed) {
		getPreferences().edit().putBoolean(PREF_WLAN_ALLOWED_BY_RI, allowed).commit();
	}

	/**
	 * @return true for a debuggable (trunk) build or when the developer mode has been switched on
	 */
	public static boolean isTrunkOrDeveloperMode(Context context) {
		boolean trunk = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		return trunk || PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_DEVELOPER_MODE, false);
	}

	/**
	 * @return true if the tours may be used (address management shows them)
	 */
	public static boolean isTourActivityEnabled() {
		return getPreferences().getBoolean(PREF_TOUR_ACTIVITY_ENABLED, true);
	}

	/**
	 * @return Configuration.ORIENTATION_PORTRAIT or Configuration.ORIENTATION_LANDSCAPE
	 */
	public static int getScreenOrientation(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return orientation;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (dm.widthPixels > dm.heightPixels) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	// ------------- locale and origin --------------- //

	/**
	 * @return the language (ISO 639-1) the navigator uses: the one chosen in the settings, else the system's
	 */
	public static String getLocaleIsoCode() {
		Locale locale = getConfiguredLocale();
		if (locale == null) {
			locale = Resources.getSystem().getConfiguration().locale;
		}
		return locale.getLanguage();
	}

	/**
	 * @return the locale chosen in the settings (system_locale, e.g. "de" or "en_US"), null for the system's
	 */
	private static Locale getConfiguredLocale() {
		String value = getPreferences().getString(PREF_LOCALE, "");
		if (value == null || value.isEmpty()) {
			return null;
		}
		String[] parts = value.split("_");
		return (parts.length > 1) ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	/**
	 * Sets the locale of the resources of the given context (and of the application).
	 * A locale without language stands for the locale of the system.
	 */
	public static void setLocale(Locale locale, Context context) {
		if (locale == null || locale.getLanguage().isEmpty()) {
			locale = Resources.getSystem().getConfiguration().locale;
		}
		Locale.setDefault(locale);
		updateLocale(context.getResources(), locale);
		if (instance != null && context != instance) {
			updateLocale(instance.getResources(), locale);
		}
	}

	@SuppressWarnings("deprecation")
	private static void updateLocale(Resources resources, Locale locale) {
		Configuration config = new Configuration(resources.getConfiguration());
		if (!locale.equals(config.locale)) {
			config.locale = locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}

	/**
	 * Applies the locale chosen in the settings to the given context; nothing if none has been chosen.
	 */
	public static void applyConfiguredLocale(Context context) {
		Locale locale = getConfiguredLocale();
		if (locale != null) {
			setLocale(locale, context);
		}
	}

	/**
	 * Determines the country the device is used in: that of the SIM card, else that of the mobile network,
	 * else that of the system locale.
	 */
	public static void initializeOrigin() {
		String country = null;
		TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			country = tm.getSimCountryIso();
			if (country == null || country.isEmpty()) {
				country = tm.getNetworkCountryIso();
			}
		}
		if (country == null || country.isEmpty()) {
			country = Resources.getSystem().getConfiguration().locale.getCountry();
		}
		countryOfOrigin = (country == null) ? "" : country.toUpperCase(Locale.ROOT);
	}

	/**
	 * @return ISO 3166 code (upper case) of the country the device is used in, "" if unknown
	 */
	public static String getCountryOfOrigin() {
		if (countryOfOrigin == null) {
			initializeOrigin();
		}
		return countryOfOrigin;
	}

	// ------------- connectivity and downloads --------------- //

	/**
	 * @param useOnlyWLAN       true if only a WLAN connection may be used
	 * @param isWLANAllowedByRI false if WLAN must not be used
	 * @return true if there is a connection that may be used
	 */
	@SuppressWarnings("deprecation")
	public static boolean connectionIsValid(boolean useOnlyWLAN, boolean isWLANAllowedByRI) {
		ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return isWLANAllowedByRI;
		}
		return !useOnlyWLAN;
	}

	public static synchronized FeatureDBAccess getFeatureDBAccess() {
		if (featureDBAccess == null) {
			featureDBAccess = new FeatureDBAccess();
		}
		return featureDBAccess;
	}

	/**
	 * @return the names of the Google accounts of the device
	 */
	public static String[] getAccountList() {
		return RegistrationHelper.getAccountList();
	}

	/**
	 * Starts again the downloads that were interrupted by the loss of the connection (or the end of the process).
	 */
	public static void restartPausedDownloads() {
		FeatureDBAccess db = getFeatureDBAccess();
		DownloadIntentHelper helper = new DownloadIntentHelper(instance);
		for (Feature feature : db.getDisconnectedFeatureVersions()) {
			FeatureVersion featureVersion = feature.getFeatureVersionWithDownloadStatus(FeatureVersion.DownloadStatus.Disconnected);
			if (featureVersion != null) {
				featureVersion.setStatus(FeatureVersion.DownloadStatus.Queued);
				db.persistFeatureVersion(featureVersion);
				syncFeatureListModelStatus(featureVersion);
				helper.start(null, featureVersion);
			}
		}
	}

	/**
	 * @return true as long as the essential features (e.g. the speaker of the language) have not been downloaded
	 */
	public static boolean downloadEssentials() {
		return !getPreferences().getBoolean(PREF_ESSENTIALS_DOWNLOADED, false);
	}

	public static void setEssentialsDownloaded() {
		getPreferences().edit().putBoolean(PREF_ESSENTIALS_DOWNLOADED, true).commit();
	}

	/**
	 * Tells the list of the download screen, if it is shown, the new status of a feature version.
	 */
	public static void syncFeatureListModelStatus(FeatureVersion featureVersion) {
		Activity activity = Kernel.getInstance().getCurrentActivity();
		if (activity instanceof DownloadListActivity) {
			FeatureListModel model = ((DownloadListActivity) activity).getModel();
			if (model != null) {
				model.syncStatus(featureVersion);
			}
		}
	}

	/**
	 * @return the package info of the application
	 */
	public static PackageInfo getPackageInfo() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Package info not found", e);
			return null;
		}
	}

	// ------------- dialogs --------------- //

	/**
	 * Shows a message with an OK button in the given activity.
	 *
	 * @param preventCancelByBackButton true if the message can only be closed with its button
	 * @return the dialog shown, null if the activity is gone
	 */
	public static AlertDialog showAlertDialog(Activity activity, String title, String message, boolean preventCancelByBackButton) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialog dialog = AlertDialogFactory.createAlertDialog(activity, title, message, preventCancelByBackButton);
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.general_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
		return dialog;
	}
}
