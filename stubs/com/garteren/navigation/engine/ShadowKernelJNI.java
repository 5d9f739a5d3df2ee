// Stand-in for the native navigation engine libPTVNavigator (see EngineStore): the Robolectric shadow of KernelJNI.
// Each engine object the kernel is asked for is a handle of its own; prepare and initialize succeed and the kernel
// is initialized after them (prepare imports no settings); the POI warner is active from its initialization, once its
// data is integrated, until it is deactivated; version and build number are fixed. The RI licence check answers "not licensed".
// The engine reads the program's preferences (JNIPreferenceExport) at its initialization and is told of each change:
// the GPS service's mode follows the preference navigation_gps_mode (real GPS locations where it is not set).
// Its periodic update reports a navigation's start to the guidance listeners (once, at the first update after the
// route's choice), hands the GPS listeners the last GPS data and, while navigating, the guidance listeners their
// update, and checks the buddy alerts.
// It exports the program's settings, and saves them as its test environment, into its SD-card folder.
package com.garteren.navigation.engine;

import com.garteren.navigation.segin.JNIPreferenceExport;
import com.garteren.navigation.segin.KernelJNI;
import com.garteren.navigation.segin.preferences.GPSMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@Implements(value = KernelJNI.class, isInAndroidSdk = false)
public class ShadowKernelJNI {

	@Implementation
	protected static long getInstance() {
		return EngineStore.handle(0, "Kernel");
	}

	@Implementation
	protected static long getMapService(long kernel) {
		return EngineStore.handle(kernel, "MapService");
	}

	@Implementation
	protected static long getRegistration(long kernel) {
		return EngineStore.handle(kernel, "Registration");
	}

	@Implementation
	protected static long getGuidanceInfoService(long kernel) {
		return EngineStore.handle(kernel, "GuidanceInfoService");
	}

	@Implementation
	protected static long getGPSService(long kernel) {
		return EngineStore.handle(kernel, "GPSService");
	}

	@Implementation
	protected static long getNavigationService(long kernel) {
		return EngineStore.handle(kernel, "NavigationService");
	}

	@Implementation
	protected static long getTrafficInfoService(long kernel) {
		return EngineStore.handle(kernel, "TrafficInfoService");
	}

	@Implementation
	protected static long getArrivalBoardModel(long kernel) {
		return EngineStore.handle(kernel, "ArrivalBoardModel");
	}

	@Implementation
	protected static long getManeuverGenerator(long kernel) {
		return EngineStore.handle(kernel, "ManeuverGenerator");
	}

	@Implementation
	protected static long getGeoCodeModel(long kernel) {
		return EngineStore.handle(kernel, "GeoCodeModel");
	}

	@Implementation
	protected static long getInverseGeoCodeModel(long kernel) {
		return EngineStore.handle(kernel, "InverseGeoCodeModel");
	}

	@Implementation
	protected static long getPOISearchModel(long kernel) {
		return EngineStore.handle(kernel, "POISearchModel");
	}

	@Implementation
	protected static long getArrivalBoardService(long kernel) {
		return EngineStore.handle(kernel, "ArrivalBoardService");
	}

	@Implementation
	protected static long getPOILineSearchService(long kernel) {
		return EngineStore.handle(kernel, "POILineSearchService");
	}

	@Implementation
	protected static long getUserDataAccess(long kernel) {
		return EngineStore.handle(kernel, "UserDataAccess");
	}

	@Implementation
	protected static long getProfileManager(long kernel) {
		return EngineStore.handle(kernel, "ProfileManager");
	}

	@Implementation
	protected static long getKeyRingManager(long kernel) {
		return EngineStore.handle(kernel, "KeyRingManager");
	}

	@Implementation
	protected static long getQuerySigner(long kernel) {
		return EngineStore.handle(kernel, "QuerySigner");
	}

	@Implementation
	protected static long getTourModel(long kernel) {
		return EngineStore.handle(kernel, "TourModel");
	}

	@Implementation
	protected static long getAddressModelFactory(long kernel) {
		return EngineStore.handle(kernel, "AddressModelFactory");
	}

	@Implementation
	protected static long getCountryModel(long kernel) {
		return EngineStore.handle(kernel, "CountryModel");
	}

	@Implementation
	protected static long getStateController(long kernel) {
		return EngineStore.handle(kernel, "StateController");
	}

	@Implementation
	protected static long getIsochroneService(long kernel) {
		return EngineStore.handle(kernel, "IsochroneService");
	}

	@Implementation
	protected static long getMobileDataService(long kernel) {
		return EngineStore.handle(kernel, "MobileDataService");
	}

	@Implementation
	protected static long getCrashBootService(long kernel) {
		return EngineStore.handle(kernel, "CrashBootService");
	}

	@Implementation
	protected static long getRoutingEngine(long kernel, int index) {
		return EngineStore.handle(kernel, "RoutingEngine" + index);
	}

	@Implementation
	protected static void setCurrentRoutingEngine(long kernel, int index) {
		EngineStore.set(kernel, "currentRoutingEngine", index);
	}

	@Implementation
	protected static long getCurrentRoutingEngine(long kernel) {
		return getRoutingEngine(kernel, EngineStore.get(kernel, "currentRoutingEngine", 0));
	}

	@Implementation
	protected static int getRoutingEngineCount(long kernel) {
		return 1;
	}

	@Implementation
	protected static boolean prepare(long kernel, String sdcardPath, String dataPath, String dirPath, boolean doUpdate, String locale) {
		EngineStore.set(kernel, "sdcardPath", sdcardPath);
		EngineStore.set(kernel, "dataPath", dataPath);
		EngineStore.set(kernel, "prepared", true);
		// whether settings of a former installation were imported: the stand-in finds none to import
		return false;
	}

	@Implementation
	protected static void initialize(long kernel, boolean privateVersion) {
		EngineStore.set(kernel, "initialized", EngineStore.get(kernel, "prepared", false));
		notifyPreferenceChanged(kernel, GPS_MODE);
	}

	private static final String GPS_MODE = "navigation_gps_mode";

	@Implementation
	protected static void notifyPreferenceChanged(long kernel, String key) {
		if (GPS_MODE.equals(key)) {
			String mode = GPSMode.REAL_GPS_LOCATION.getValue();
			final JNIPreferenceExport preferences = new JNIPreferenceExport();
			for (int i = 0; i < preferences.size(); i++) {
				if (GPS_MODE.equals(preferences.getKey(i))) {
					mode = preferences.getStringValue(i);
				}
			}
			ShadowGPSServiceJNI.handleNewGPSMode(getGPSService(kernel), mode);
		}
	}

	/**
	 * The engine's periodic update (the navigation loop's, every 200 ms): while navigating, the guidance listeners are
	 * told of a start not yet reported, then get their guidance update; the GPS listeners get the last GPS data; the
	 * buddy alerts are checked at the last valid GPS position.
	 */
	@Implementation
	protected static void update(long kernel) {
		final long navigation = getNavigationService(kernel);
		if (!ShadowNavigationServiceJNI.isTrackingMode(navigation)) {
			if (EngineStore.get(navigation, "startToReport", false)) {
				EngineStore.set(navigation, "startToReport", false);
				ShadowGuidanceInfoServiceJNI.navigationStarted();
			}
			ShadowGuidanceInfoServiceJNI.update();
		}
		ShadowGPSServiceJNI.updateGPS(getGPSService(kernel));
		ShadowNavigationSDK.checkBuddyAlerts(ShadowGPSData.getGPSPositionMerc(ShadowGPSServiceJNI.getLastValidGPSPos(getGPSService(kernel))));
	}

	/** The program's settings, as the engine reads them, written to "preferences_export.txt" of its SD-card folder. */
	@Implementation
	protected static boolean exportPreferences(long kernel) {
		try {
			Files.write(new File(getSdcardPath(kernel), EXPORT).toPath(), settings());
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The test environment: the settings as they are exported, zipped into "test_environment.zip" of the SD-card folder. */
	@Implementation
	protected static boolean saveTestEnvironment(long kernel) {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(getSdcardPath(kernel), "test_environment.zip")))) {
			zip.putNextEntry(new ZipEntry(EXPORT));
			zip.write(settings());
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static final String EXPORT = "preferences_export.txt";

	/** The program's settings (JNIPreferenceExport) of the types the engine reads, a line "key=value" each. */
	private static byte[] settings() {
		final JNIPreferenceExport preferences = new JNIPreferenceExport();
		final StringBuilder settings = new StringBuilder();
		for (int i = 0; i < preferences.size(); i++) {
			final String type = preferences.getType(i);
			final Object value = type.endsWith("Boolean") ? (Object) preferences.getBoolValue(i) : type.endsWith("Float") ? preferences.getFloatValue(i)
					: type.endsWith("Integer") ? preferences.getIntValue(i) : type.endsWith("String") ? preferences.getStringValue(i) : null;
			if (value != null) {
				settings.append(preferences.getKey(i)).append('=').append(value).append('\n');
			}
		}
		return settings.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Implementation
	protected static boolean isInitialized(long kernel) {
		return EngineStore.get(kernel, "initialized", false);
	}

	@Implementation
	protected static String getSdcardPath(long kernel) {
		return EngineStore.get(kernel, "sdcardPath", "");
	}

	@Implementation
	protected static String getDataPath(long kernel) {
		return EngineStore.get(kernel, "dataPath", "");
	}

	@Implementation
	protected static String getRenderingPath(long kernel) {
		return EngineStore.get(kernel, "dataPath", "");
	}

	@Implementation
	protected static String getBuildNumber(long kernel) {
		return "1000";
	}

	@Implementation
	protected static int getMajorVersion(long kernel) {
		return 1;
	}

	@Implementation
	protected static int getMinorVersion(long kernel) {
		return 0;
	}

	@Implementation
	protected static int getReleaseNumber(long kernel) {
		return 0;
	}

	@Implementation
	protected static void initPOIWarner(long kernel) {
		EngineStore.set(kernel, "poiWarnerActive", true);
	}

	@Implementation
	protected static void deactivatePOIWarner(long kernel) {
		EngineStore.set(kernel, "poiWarnerActive", false);
	}

	@Implementation
	protected static boolean isPOIWarnerActive(long kernel) {
		return EngineStore.get(kernel, "poiWarnerActive", false);
	}

	/**
	 * The Application of a new process hands itself to the engine (Application.onCreate): a new start of the
	 * engine, so nothing of a former start is kept; the kernel keeps its handle.
	 */
	@Implementation
	protected static void setAndroidApp(android.app.Application application) {
		reset();
		ShadowStateControllerJNI.reset();
		getInstance();
	}

	/** Forgets the engine's state: a new start of the engine. */
	public static void reset() {
		EngineStore.reset();
	}
}
