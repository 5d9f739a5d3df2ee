/*
 * Integrates downloaded feature versions into the running navigation kernel by dispatching on each
 * version's feature type to register maps, POI data, speaker voices, traffic, an app update or the
 * RI service. A static SparseArray keyed by feature version id records every version that has
 * passed through integrate, and it is shared by all instances and read by the static helpers. The
 * list overload clears both speaker search-directory sets, integrates each version without
 * restarting the speech engines, then initializes each engine once. Speaker folders are registered
 * only when a SHA-256 over the voice file's first 64 KiB and its length matches the version's
 * hash.
 */
package com.garteren.navigation.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.SparseArray;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.activity.LocationOnMapActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.RouteOverviewActivity;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.IntegrationFailedException;
import com.garteren.navigation.ri.RIService;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.Util;
import com.garteren.navigation.segin.exception.NoMapException;
import com.garteren.navigation.segin.models.POILayerModel;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class FeatureIntegrator {

    /**
     * Registry of integrated versions keyed by feature version id. append is fastest for rising
     * keys and otherwise acts like put, so a repeated id replaces the earlier entry.
     */
    private static SparseArray<FeatureVersion> integratedFeatureVersions = new SparseArray<>();

    private DownloadFolder folder;
    private Context context;

    /**
     * Matches by feature version id rather than by object identity, so a different FeatureVersion
     * object with the same id counts as integrated.
     */
    public static boolean isFeatureVersionIntegrated(FeatureVersion featureVersion){
        return integratedFeatureVersions.get(featureVersion.getFeatureVersionId()) != null;
    }

    /**
     * Copies the registry into a fresh list in ascending id order, so changing the returned list
     * leaves the registry untouched.
     */
    public static List<FeatureVersion> getIntegratedFeatureVersions(){
        List<FeatureVersion> featureVersions = new ArrayList<>();
        for(int i = 0; i < integratedFeatureVersions.size(); i++){
            featureVersions.add(integratedFeatureVersions.get(integratedFeatureVersions.keyAt(i)));
        }
        return featureVersions;
    }

    /**
     * Only drops the registry entry; it does not undo anything done in the kernel or on disk.
     */
    public static void removeIntegratedFeatureVersion(FeatureVersion featureVersion){
        integratedFeatureVersions.remove(featureVersion.getFeatureVersionId());
    }

    /**
     * Counts registry entries whose type is Map; with two maps and one POI set registered, the
     * result is 2.
     */
    public static int countIntegratedMaps(){
        int count = 0;
        List<FeatureVersion> integratedFeatures = getIntegratedFeatureVersions();
        for(FeatureVersion featureVersion : integratedFeatures){
            if(featureVersion.getFeatureAttributes().type == Feature.Type.Map){
                count++;
            }

        }
        return count;
    }

    /**
     * The context supplies the package manager for app updates, and the folder maps each feature
     * version to its directory on disk.
     */
    public FeatureIntegrator(Context context, DownloadFolder folder){
        this.folder = folder;
        this.context = context;
    }

    /**
     * Clearing first means a batch run starts from empty speaker directories. Passing false keeps
     * each speaker from restarting its engine, so both engines start once after the loop. If any
     * version throws, the rest are skipped and the engines are not restarted after the clear.
     */
    public void integrate(List<FeatureVersion> featureVersions) throws IntegrationFailedException{
        Kernel.getInstance().getTTSEngineManager().clearSpeakerSearchDirectories();
        Kernel.getInstance().getOggEngineManager().clearSpeakerSearchDirectories();
        for(FeatureVersion featureVersion : featureVersions){
            integrate(featureVersion, false);
        }
        Kernel.getInstance().getTTSEngineManager().initEngine(Application.getContext());
        Kernel.getInstance().getOggEngineManager().initEngine(Application.getContext());
    }

    /**
     * Synchronized on this instance only, so two integrators can still run at once against the
     * shared static registry.
     */
    public synchronized void integrate(FeatureVersion featureVersion, boolean integrateFromDownload) throws IntegrationFailedException{
        switch (featureVersion.getFeatureAttributes().type){
            case Map:
                integrateMap(featureVersion);
                break;
            case POI:
                integratePOI(featureVersion);
                break;
            case POIWarner:
                integratePOIWarner(featureVersion);
                break;
            case SpeakerTTS:
                integrateSpeakerTTS(featureVersion, integrateFromDownload);
                break;
            case SpeakerOGG:
                integrateSpeakerOGG(featureVersion, integrateFromDownload);
                break;
            case Application:
                integrateApplication(featureVersion);
                break;
            case Traffic:
                integrateTraffic(featureVersion);
                break;
            case RI:
                integrageRI();
                break;
        }
        // The version is recorded whenever no exception escapes, even if its handler did nothing,
        // such as a failed speaker hash, a missing traffic folder or an app download that was
        // deleted.
        integratedFeatureVersions.append(featureVersion.getFeatureVersionId(), featureVersion);
    }

    /**
     * Only switches the RI service on; nothing from the feature version is used.
     */
    private void integrageRI() {
        RIService.enable();
    }

    /**
     * Traffic is enabled only when the version's folder exists, and the service's language code
     * then follows the device language.
     */
    private void integrateTraffic(FeatureVersion featureVersion){
        File featureFolder = folder.getFeatureVersionFolder(featureVersion);
        if(featureFolder.exists()){
            Kernel.getInstance().getTrafficInfoService().enable();
            // Example: a device set to French yields "fr" and code 4, while "en" or any unlisted
            // language falls through to code 2.
            String language = Locale.getDefault().getLanguage();
            int code;
            if(language.equals("de")){
                code = 1;
            }
            else if(language.equals("it")){
                code = 6;
            }
            else if(language.equals("fr")){
                code = 4;
            }
            else if(language.equals("au")){
                code = 3;
            }
            else if(language.equals("nl")){
                code = 5;
            }
            else{
                code = 2;
            }
            Kernel.getInstance().getTrafficInfoService().setLanguageCode(code);
        }
    }

    /**
     * Looks for the voice file in the version folder, adds that folder as a search directory only
     * when its hash matches, and when called for a fresh download restarts the TTS engine whether
     * or not the hash matched. If no voice file is found, nothing happens.
     */
    private void integrateSpeakerTTS(FeatureVersion featureVersion, boolean integrateFromDownload) {
        File speakerPath = folder.getFeatureVersionFolder(featureVersion);
        String speakerFileName = getHashedSpeakerTTSFileName(speakerPath.getAbsolutePath());
        if(!speakerFileName.isEmpty()){
            File speakerFile = new File(speakerFileName);
            boolean speakerHashOK = checkSpeakerHash(featureVersion.getHash(), speakerFile);
            if(speakerHashOK){
                Kernel.getInstance().getTTSEngineManager().addSpeakerSearchDirectories(speakerPath);
            }
            if(integrateFromDownload){
                Kernel.getInstance().getTTSEngineManager().initEngine(Application.getContext());
            }
        }
    }

    /**
     * Same flow as the TTS case, but for the OGG engine and a file ending in "circ10.ogg".
     */
    private void integrateSpeakerOGG(FeatureVersion featureVersion, boolean integrateFromDownload) {
        File speakerPath = folder.getFeatureVersionFolder(featureVersion);
        String speakerFileName = getHashedSpeakerOGGFileName(speakerPath.getAbsolutePath());
        if(!speakerFileName.isEmpty()){
            File speakerFile = new File(speakerFileName);
            boolean speakerHashOK = checkSpeakerHash(featureVersion.getHash(), speakerFile);
            if(speakerHashOK){
                Kernel.getInstance().getOggEngineManager().addSpeakerSearchDirectories(speakerPath);
            }
            if(integrateFromDownload){
                Kernel.getInstance().getOggEngineManager().initEngine(Application.getContext());
            }
        }
    }

    /**
     * Rendering of the visible map view is suspended while the map set changes. When the kernel is
     * already running, the current map state is saved, the map service is reinitialized with the
     * new map, countries are refreshed and the saved state is restored. Before startup only addMap
     * runs.
     */
    private void integrateMap(FeatureVersion featureVersion) {
        protectMapView(true);
        Kernel kernel = Kernel.getInstance();
        File mapPath = folder.getFeatureVersionFolder(featureVersion);
        String hash = featureVersion.getHash();
        // The same fixed slot id must be used for saveMap and restoreMap so the restore finds the
        // saved state.
        final int saveMapId = 12437654;
        if(kernel.isInitialized()){
            kernel.getMapService().saveMap(saveMapId);
        }
        kernel.addMap(mapPath.getPath(), hash);
        if(kernel.isInitialized()){
            try {
                kernel.getMapService().initialize();
            } catch (NoMapException e) {
                e.printStackTrace();
            }
            kernel.getCountryModel().updateCountries();
            kernel.getMapService().restoreMap(saveMapId);
        }
        // Rendering resumes only if no exception escaped the steps above.
        protectMapView(false);
    }

    /**
     * Registers the POI data with its hash. When the kernel is running, it builds a POILayerModel
     * for the app locale without keeping the instance. If the main screen is showing and
     * manageAssistants reports a restart while not in tracking mode, rerouting is forced.
     */
    private void integratePOI(FeatureVersion featureVersion) {
        Kernel kernel = Kernel.getInstance();
        String poiPath = folder.getFeatureVersionFolder(featureVersion).getPath();
        String hash = featureVersion.getHash();
        kernel.addPOIs(poiPath, hash);
        if(kernel.isInitialized()){
            new POILayerModel(Application.getLocaleIsoCode());
            if (Kernel.getInstance().getCurrentActivity() instanceof MainActivity) {
                MainActivity main = (MainActivity)Kernel.getInstance().getCurrentActivity();
                boolean restart = main.getControlManager().manageAssistants();
                if(restart
                   && !Kernel.getInstance().getNavigationService().isTrackingMode()){
                    // Reinitialize route
                    Kernel.getInstance().getGuidanceInfoService().forceRerouting();
                }
            }
        }
    }

    /**
     * The POI data is added first, so the warner is initialized only after its data is registered,
     * and only on a running kernel.
     */
    private void integratePOIWarner(FeatureVersion featureVersion) {
        Kernel kernel = Kernel.getInstance();
        integratePOI(featureVersion);
        if(kernel.isInitialized()){
            kernel.initPOIWarner();
        }
    }

    @SuppressLint("DefaultLocale")
    private void integrateApplication(FeatureVersion featureVersion) throws IntegrationFailedException {
        final Kernel kernel = Kernel.getInstance();
        File apkFolder = folder.getFeatureVersionFolder(featureVersion);
        FilenameFilter apkFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.toLowerCase().endsWith(".apk");
            }
        };
        // File.list returns null when the folder is missing or unreadable, which the next check
        // treats like an empty folder.
        String[] files = apkFolder.list(apkFilter);

        if (files == null || files.length == 0) {
            throw new IntegrationFailedException("The downloaded feature did not include an .apk file");
        }
        // File.list gives no ordering guarantee, so with several .apk files the chosen one is not
        // defined.
        File apk = new File(apkFolder, files[0]);

        final PackageManager pm = context.getPackageManager();

        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e1) {
            throw new IntegrationFailedException("Unable to obtain information about the current Navigator installation", e1);
        }

        // Reads the archive's package info with its signatures so they can be compared with the
        // installed app's.
        PackageInfo candidate = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (candidate == null) {
            throw new IntegrationFailedException("Unable to obtain information about the candidate Navigator installation");
        }
        // Points the archive's ApplicationInfo at the APK file itself.
        candidate.applicationInfo.sourceDir = apk.getAbsolutePath();
        candidate.applicationInfo.publicSourceDir = apk.getAbsolutePath();

        if (installed.versionCode < candidate.versionCode) {
            // New app version available -> install it
            if (!context.getPackageName().equals(candidate.packageName)
                    || !hasSameSignatures(installed, candidate)) {
                throw new IntegrationFailedException("The downloaded .apk file does not match the current Navigator installation");
            }
            // The install prompt appears only if an activity is current and not finishing;
            // otherwise nothing is shown and the version is still recorded.
            if (apk.exists()) {
                Activity activity = kernel.getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(promptInstall);
                }
            }
        } else {
            // The current version is at least as new as the download -> remove the feature
            Util.deleteFolder(apkFolder);
            FeatureDBAccess db = Application.getFeatureDBAccess();
            db.delete(featureVersion.getFeatureAttributes().id);
        }
    }

    /**
     * Delegates to the static count, so the answer covers versions integrated through any
     * instance.
     */
    public boolean isMapIntegrated(){
        return countIntegratedMaps() > 0;
    }

    /**
     * Compares the two signature lists as sets, ignoring order and duplicates. Example: {A,B}
     * against {B,A} is true, {A} against {A,B} is false, and a null or empty list on either side
     * is false.
     */
    private static boolean hasSameSignatures(PackageInfo installed, PackageInfo candidate) {
        if (installed.signatures == null || candidate.signatures == null
                || installed.signatures.length == 0 || candidate.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(installed.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(candidate.signatures)));
    }

    /**
     * Returns true only when the digest could be computed and its hex string equals the expected
     * hash exactly.
     */
    private boolean checkSpeakerHash(String hash, File file){
        MessageDigest md = null;
        boolean sameHash = true;
        RandomAccessFile raf = null;
        try {
            // If SHA-256 is unavailable, the check fails instead of skipping verification.
            md = MessageDigest.getInstance("SHA-256");

            try {
                byte[] first64kOfFile = new byte[64 * 1024];
                byte[] fileLengthInBytes = Utils.getBytes(file.length());
                // Example: a 10,000-byte file reads 10,000 bytes and the rest of the buffer stays
                // zero, while a 200,000-byte file reads only its first 65,536 bytes.
                int fileLengthToConsider = (int)Math.min(64 * 1024, file.length());

                raf = new RandomAccessFile(file, "r");

                raf.read(first64kOfFile, 0, fileLengthToConsider);
                if(fileLengthToConsider < 64 * 1024){
                    Arrays.fill(first64kOfFile, fileLengthToConsider, (64 * 1024) - 1, (byte)0);
                }
                // The whole 65,536-byte buffer is always hashed, so short files are hashed as if
                // padded with zeros.
                md.update(first64kOfFile, 0, first64kOfFile.length);
                // Hashing the length bytes after the buffer separates files that share their first
                // 64 KiB but differ in size.
                md.update(fileLengthInBytes, 0, fileLengthInBytes.length);
            } catch (Exception e) {
                e.printStackTrace();
                sameHash = false;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            sameHash = false;
        }

        // md is set whenever sameHash is still true, because a missing algorithm also clears the
        // flag.
        if(sameHash){
            byte[] fileHash = md.digest();
            String fileHashString = Utils.toHexString(fileHash);
            if(!hash.equals(fileHashString)){
                sameHash = false;
            }
        }
        return sameHash;
    }

    /**
     * Scans the subdirectories of path and returns the full path of the first file ending in
     * "0.pil" found in the first subdirectory that has one. It returns an empty string when there
     * is none, which the caller treats as no voice.
     */
    private String getHashedSpeakerTTSFileName(String path){
        FilenameFilter speakerFilter = new FilenameFilter() {
            public boolean accept(File directory, String fileName) {
                return fileName.endsWith("0.pil");
            }
        };

        FilenameFilter filter = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                // Keeps only entries that are directories, so files directly in path are never
                // searched.
                File temp = new File(dir + "/" + filename);
                return temp.isDirectory();
            }
        };

        File subDir = new File(path);
        String[] pathNames = subDir.list(filter);
        if(pathNames != null){
            for(String pathName : pathNames){
                if(pathName != null){
                    File speakerDir = new File(path + "/" + pathName);
                    String[] speakerFiles = speakerDir.list(speakerFilter);
                    if(speakerFiles != null  && speakerFiles.length > 0){
                        return path + "/" + pathName + "/" + speakerFiles[0];
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same search as the TTS variant, but for files ending in "circ10.ogg".
     */
    private String getHashedSpeakerOGGFileName(String path){
        FilenameFilter speakerOGGFilter = new FilenameFilter() {
            public boolean accept(File directory, String fileName) {
                return fileName.endsWith("circ10.ogg");
            }
        };

        FilenameFilter filter = new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                File temp = new File(dir + "/" + filename);
                return temp.isDirectory();
            }
        };

        File subDir = new File(path);
        String[] pathNames = subDir.list(filter);
        if(pathNames != null){
            for(String pathName : pathNames){
                if(pathName != null){
                    File speakerDir = new File(path + "/" + pathName);
                    String[] speakerFiles = speakerDir.list(speakerOGGFilter);
                    if(speakerFiles != null  && speakerFiles.length > 0){
                        return path + "/" + pathName + "/" + speakerFiles[0];
                    }
                }
            }
        }
        return "";
    }

    /**
     * Turns rendering off or back on for the map view of the current activity when it is one of
     * the three map screens; any other activity is left alone.
     */
    private void protectMapView(boolean doProtect){
        Activity currentActivity = Kernel.getInstance().getCurrentActivity();
        if(currentActivity != null){
            MapView mv = null;
            if(currentActivity instanceof MainActivity){
                mv = ((MainActivity)currentActivity).getMapView();
            }
            else if(currentActivity instanceof RouteOverviewActivity){
                mv = ((RouteOverviewActivity)currentActivity).getMapView();
            }
            else if(currentActivity instanceof LocationOnMapActivity){
                mv = ((LocationOnMapActivity)currentActivity).getMapView();
            }
            if(mv != null){
                mv.setDoNotRender(doProtect);
            }
        }
    }
}
