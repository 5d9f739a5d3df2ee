/*
 * Runs the app's startup sequence, from the launching intent to MainActivity. onAfterKernelCheck
 * tags a geo or BCR launch in the intent's extras. onResume then picks and stores an external data
 * folder, and extracts the bundled assets into it through a static Extractor. Each later step runs
 * from the callback of the one before: privacy acceptance, account and device-id checks, feature
 * registration and integration, and fetching unknown feature info. The last step either
 * initialises the kernel and shows the intro screen, or sends the user to the download list, an
 * upgrade screen or a license error. The static extractor and BCR id are shared across activity
 * instances; SharedPreferences carries the chosen folder and flags across launches.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.LegacyTools;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.RegistrationHelper;
import com.garteren.navigation.app.dialog.AcceptPrivacyDialog;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;
import com.garteren.navigation.app.dialog.ChooseDestinationDialog;
import com.garteren.navigation.app.intents.BCRIntentParser;
import com.garteren.navigation.app.intents.GeoIntentParser;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.assets.Assets;
import com.garteren.navigation.assets.Extractor;
import com.garteren.navigation.assets.Job;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.FeatureIntegrator;
import com.garteren.navigation.download.FeatureRegistrar;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.CheckUserTask;
import com.garteren.navigation.download.webInterface.FetchFeatureVersionInfoTask;
import com.garteren.navigation.download.webInterface.GetDeviceAttributesTask;
import com.garteren.navigation.download.webInterface.GetLicensesForProductTask;
import com.garteren.navigation.download.webInterface.IntegrationFailedException;
import com.garteren.navigation.download.webInterface.LicenseServiceException;
import com.garteren.navigation.download.webInterface.ReplaceAllDeviceIdsTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.registration.FeatureVerifier;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.LibraryLoader;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class IntroActivity extends BaseActivity {
    /**
     * Extra key. When the launching intent carries it as true, onAfterKernelCheck finishes the
     * activity and kills the process before BaseActivity's own handling runs.
     */
    public static final String BUNDLE_PLEASE_EXIT_APPLICATION = "bundle_please_exit_application";

    private static String DateReadWarning = "dateReadWarning";
    private static long msSinceLastTimeDriverWarningRead = 4 * 60 * 60 * 1000; // 4 hours

    private SharedPreferences preferences;
    /**
     * Asset subfolders for the three extraction jobs. The external and check sets go into the
     * chosen external folder, and the internal set goes into the app's files directory.
     */
    private static final String EXTRACT_ASSET_DIR_EXTERNAL = "extract/external";
    private static final String EXTRACT_ASSET_DIR_INTERNAL = "extract/internal";
    private static final String EXTRACT_ASSET_DIR_CHECK = "extract/check";
    /**
     * Static, so it outlives a recreated activity. It is non-null from creation until onComplete
     * clears it, which lets onResume reuse a paused extraction and lets onConfigurationChanged and
     * onPause tell whether extraction is still running.
     */
    private static Extractor ex;
    private File extDataDir;
    /**
     * Minimum free bytes on the external folder, 500 × 1024 × 1024 = 524,288,000.
     * checkExternalSpace enforces it, and it is also handed to ChooseDestinationDialog.
     */
    private static final long MIN_INSTALL_SPACE = 500L * 1024 * 1024;   // reserve 500MB space for downloads
    private static final long MIN_INSTALL_SPACE_INTERNAL = 1L * 1024 * 1024;   // reserve 1MB space on internal storage
    /**
     * Passed to the Extractor with MIN_INSTALL_SPACE_INTERNAL, as a per-directory map keyed by the
     * external and internal data folders.
     */
    private static final long MIN_INSTALL_SPACE_OFFLINE = 25L * 1024 * 1024;   // reserve 25MB space on external storage

    /**
     * Stays null when offline registration is used. onMissingFeatureInfoObtained only dereferences
     * it after the offline check fails.
     */
    private FeatureIntegrator featureIntegrator = null;
    /**
     * Set only by checkSkipIntro. startMainActivity cancels it so the delayed launch cannot fire
     * after MainActivity was started by the OK button.
     */
    private Timer skipIntroTimer;
    private LicenseManager licenseManager;

    private Button buttonOk;
    private LinearLayout linearLayout;   // the main layout of the intro window
    private LinearLayout linearLayoutImagePlace;
    private TextView textViewDeveloper;

    /**
     * Static id of the latest BCR launch, written in onAfterKernelCheck and readable by any class
     * through getCurrentBcrUuid.
     */
    private static String bcrUuid;

    public IntroActivity() {
        super(false);
    }

    @Override
    protected boolean needsKernelInitialization(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Rewrites the launching intent before the base class handles it. The rewrite happens only
     * when the action is set, is not MAIN, and ensure-navigation is off. A geo intent with an
     * accepted scheme gets the action "startNavigationGeo" plus its scheme and data strings.
     * Otherwise a BCR intent gets "startNavigationBCR" and a fresh random UUID. These extras
     * travel unchanged to MainActivity through startMainActivity.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (getIntent().getAction() != null
                && !getIntent().getAction().equals(Intent.ACTION_MAIN)
                && !Kernel.getInstance().getNavigationService().isEnsureNavigationEnabled()) {
            final GeoIntentParser geoIntent = new GeoIntentParser(getIntent());
            if (geoIntent.isSchemeOk()) {
                getIntent().putExtra("action", "startNavigationGeo");
                getIntent().putExtra("scheme", geoIntent.getSchemeString());
                getIntent().putExtra("data", geoIntent.getDataString());
            }

            else {
                // The parser object is not kept; its result is read through the static
                // containtsBCR call on the next line.
                new BCRIntentParser(getIntent(), this);
                if (BCRIntentParser.containtsBCR()) {
                    getIntent().putExtra("action", "startNavigationBCR");
                    // The same UUID goes into the intent extra and the static field, so
                    // getCurrentBcrUuid returns the id attached to the most recent BCR launch.
                    final String uuid = UUID.randomUUID().toString();
                    getIntent().putExtra("UUID", uuid);
                    setCurrentBcrUuid(uuid);
                }
            }
        }
        // Checked before super.onAfterKernelCheck, so an exit request stops the process before any
        // base-class initialisation.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(BUNDLE_PLEASE_EXIT_APPLICATION)) {
            exitApplication();
        }

        super.onAfterKernelCheck(savedInstanceState);
        // Later dialogs, such as the extractor's progress and space dialogs and initKernel, are
        // built on Kernel's current activity, so it must point here first.
        Kernel.getInstance().setCurrentActivity(this);
    }

    public static void setCurrentBcrUuid(final String uuid) {
        bcrUuid = uuid;
    }

    public static String getCurrentBcrUuid() {
        return bcrUuid;
    }

    /**
     * Ends the app outright: it finishes this activity, kills the own process, and then calls
     * System.exit with status 1.
     */
    private void exitApplication() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        // force exit
        System.exit(1);
    }

    public boolean installationFolderDefined() {
        return false;
    }

    /**
     * Utility method that provides the device possible installation folders. Only folders of SDCards (external or removable) are being returned.
     *
     * @return the file objects of the possible installation folders.
     */
    public File[] getPossibleInstallationFolders() {
        final File[] files  = ContextCompat.getExternalFilesDirs(Application.getContext(), null);
        final List<File> result = new ArrayList<>();
        // ContextCompat.getExternalFilesDirs can return null entries for storage that is not
        // mounted. These are dropped, so the returned array may be shorter than the device's
        // storage count, or empty.
        for (final File f : files) {
            if (f != null) {
                result.add(f);
            }
        }
        return result.toArray(new File[result.size()]);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs again after every pause. Each run with the screen on repeats the folder
        // choice, and a stored path makes that a direct call to onInstallationFolderDefined, which
        // resumes the existing extractor.
        if (LibraryLoader.nativeLibrariesLoaded()) {
            final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // only define the installation folder while the screen is on
            if (pm.isScreenOn()) {
                defineInstallationFolder();
            }
        }
    }

    /**
     * Picks the external data folder in this order. A saved preference path wins. Otherwise the
     * first candidate folder that already holds "tb-navi" or "download" is used. Otherwise a
     * legacy folder holding either is used, moved into a candidate when
     * LegacyTools.isSubDirectory(legacyDir, candidate) holds. Otherwise a single candidate is
     * space-checked directly, and zero or several candidates go to a chooser dialog. Every
     * accepted folder ends in onInstallationFolderDefined, which saves it.
     */
    private void defineInstallationFolder() {
        // try to find the right place to install the assets

        final String legacyPath = LegacyTools.verifyAndGetExtDataDir();
        // An empty string means no folder has been chosen yet; onInstallationFolderDefined saves
        // the first choice under this key.
        String prefPath = preferences.getString("external_data_path", "");
        if (prefPath.isEmpty()) {
            File[] folders = getPossibleInstallationFolders();
            for (File f : folders) {
                if (f == null || !f.isDirectory()) {
                    continue;
                }
                if (new File(f, "tb-navi").exists() || new File(f, "download").exists()) {
                    onInstallationFolderDefined(f.getAbsolutePath());
                    return;
                }
            }
            if (new File(legacyPath, "tb-navi").exists() || new File(legacyPath, "download").exists()) {
                File legacyDir = new File(legacyPath);
                for (File f : folders) {
                    // Only the first candidate that passes this test receives the moved legacy
                    // contents. With no match, the legacy folder itself stays the data folder.
                    if (LegacyTools.isSubDirectory(legacyDir, f)) {
                        LegacyTools.moveLegacyDir(legacyDir, f);
                        onInstallationFolderDefined(f.getAbsolutePath());
                        return;
                    }
                }
                onInstallationFolderDefined(legacyDir.getAbsolutePath());
                return;
            }
            // With exactly one candidate no dialog is shown, but the free-space minimum still
            // applies.
            if (folders.length == 1) {
                checkExternalSpace(folders[0]);
                return;
            }

            // show an dialog to choose install folder
            final ChooseDestinationDialog dialog = new ChooseDestinationDialog(this, folders, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dlgInt, final int whichButton) {
                    final File externalDir = ((ChooseDestinationDialog)dlgInt).getSelectedFolder();

                    // check enough free disk space
                    checkExternalSpace(externalDir);

                    dlgInt.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, final int which) {
                    exitApplication();
                }
            }, MIN_INSTALL_SPACE);
            dialog.show();

        } else {
            // A saved path that no longer exists leads to a dialog that cannot be dismissed, and
            // its only button exits. No other folder is offered in this case.
            final File f = new File(prefPath);
            if (f.exists()) {
                onInstallationFolderDefined(prefPath);
            } else {
                // show 'external storage not available' dialog
                final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                dlgBuilder.setTitle(R.string.popup_choose_folder_removable_storage_not_available_title);
                dlgBuilder.setMessage(R.string.popup_choose_folder_removable_storage_not_available_message);
                dlgBuilder.setCancelable(false);
                dlgBuilder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        exitApplication();
                    }
                });
                final AlertDialog dialogStorageNA = dlgBuilder.create();
                dialogStorageNA.show();
            }
        }
    }

    /**
     * Compares File.getFreeSpace bytes with MIN_INSTALL_SPACE. For example, 400 MB free is below
     * 500 MB, so a dialog that cannot be dismissed exits the app. 600 MB passes and the folder is
     * accepted.
     */
    private void checkExternalSpace(final File externalDir) {
        if (externalDir.getFreeSpace() < MIN_INSTALL_SPACE) {
            // insufficient space available
            final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            dlgBuilder.setTitle(R.string.dlg_intro_fewSpaceTitle);
            dlgBuilder.setMessage(R.string.dlg_intro_fewSpaceMessage);
            dlgBuilder.setCancelable(false);
            dlgBuilder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    exitApplication();
                }
            });
            final AlertDialog dialogInsMem = dlgBuilder.create();
            dialogInsMem.show();
        } else {
            onInstallationFolderDefined(externalDir.getAbsolutePath());
        }
    }

    /**
     * Saves both data paths with a synchronous commit, then starts or resumes asset extraction.
     * The Extractor is built only when none exists. It gets three jobs (external, internal,
     * check), the check file, the kernel build number and a per-folder free-space map. An existing
     * static extractor is reused, for example after onPause paused it.
     */
    public void onInstallationFolderDefined(String extDataPath) {
        // Stored before extraction starts, so the next launch takes the saved-path branch of
        // defineInstallationFolder even if extraction did not finish.
        preferences.edit().putString("external_data_path", extDataPath).commit();

        final File internalDataDir = getApplicationContext().getFilesDir();
        preferences.edit().putString("internal_data_path", internalDataDir.getAbsolutePath()).commit();

        if (extDataPath == null) {
            Log.e("", "Unable to determine external data directory.");
        } else {
            extDataDir = new File(extDataPath);
            final File checkFile = new File(extDataDir, "check.txt");
            if (ex == null) {
                final List<Job> jobs = new ArrayList<>();
                jobs.add(new Job(extDataDir, new Assets(getApplicationContext(), EXTRACT_ASSET_DIR_EXTERNAL)));
                jobs.add(new Job(internalDataDir, new Assets(getApplicationContext(), EXTRACT_ASSET_DIR_INTERNAL)));
                jobs.add(new Job(extDataDir, new Assets(getApplicationContext(), EXTRACT_ASSET_DIR_CHECK)));
                final Map<File,Long> freeSpace = new HashMap<>();
                freeSpace.put(extDataDir, MIN_INSTALL_SPACE_OFFLINE);
                freeSpace.put(internalDataDir, MIN_INSTALL_SPACE_INTERNAL);
                ex = new Extractor(getApplicationContext(), jobs, checkFile, Kernel.getInstance().getBuildNumber(), freeSpace);
            }
            // Computed before onStart, so it reflects the state before this run. It is true when
            // check.txt is absent from the external folder or the extractor reports a new
            // installation, and onAssetsAvailable passes it to Application.prepareKernel.
            fullInstall = !checkFile.exists() || ex.isNewInstallation();
            ex.onStart(extractorListener);
        }
    }

    /**
     * Receives extraction events. Only onComplete moves the startup forward. A space shortage
     * shows a message, and an error offers retry or exit.
     */
    Extractor.Listener extractorListener = new Extractor.Listener() {
        @Override
        public void onComplete() {
            // Cleared before onAssetsAvailable, so a later onInstallationFolderDefined builds a
            // new extractor and onConfigurationChanged treats the assets as ready.
            ex = null;
            onAssetsAvailable();
        }

        @Override
        public void onNotEnoughSpace() {
            showNotEnoughSpaceDialog();
        }

        @Override
        public void onError(Exception cause) {
            showRetryDialog();
        }

        @Override
        public ProgressDialog makeDialog() {
            // Built on Kernel's current activity, which onAfterKernelCheck set, rather than on
            // this instance.
            ProgressDialog progress = new ProgressDialog(Kernel.getInstance().getCurrentActivity());
            progress.setTitle(R.string.dlg_extractor_progress_title);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setCancelable(false);
            // set the maximum value of the progress dialog
            // here we show the percentage of data copied
            progress.setMax(100);
            return progress;
        }

        @Override
        public void dismissDialog(ProgressDialog progress) {
            // its possible that the activity in which the progress dialog was shown is destroyed
            // then calling dialog.dismiss makes the dialog invisible
            // but it lets the window open because the activity is destroyed so no one will remove the window
            // so never call dismiss if the activity is in finishing state
            if (!Kernel.getInstance().getCurrentActivity().isFinishing()) {
                progress.dismiss();
            }
        }

        private void showNotEnoughSpaceDialog() {
            // Shows the fewer-space title and message through Application.showAlertDialog on
            // Kernel's current activity.
            final Activity activity = Kernel.getInstance().getCurrentActivity();
            Application.showAlertDialog(activity,
                    Application.getContext().getString(R.string.dlg_intro_fewSpaceTitle),
                    Application.getContext().getString(R.string.dlg_intro_fewSpaceMessage),
                    false);
        }

        // Retry calls onRetry on the static extractor, which is still non-null because onComplete
        // has not run. Cancel exits the process. The dialog cannot be dismissed otherwise.
        private void showRetryDialog() {
            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(IntroActivity.this, R.style.PTV_Style_Dialog));
            builder.setTitle(R.string.popup_activity_error)
                    .setMessage(getString(R.string.popup_activity_asset_extraction_error))
                    .setCancelable(false)
                    .setPositiveButton("retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ex.onRetry();
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitApplication();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Flag that is <code>true</code> if the extractor extracted the asset dir,
     * <code>false</code> otherwise of the kernel got initialized in an earlier call of this method.
     */
    protected boolean fullInstall = false;

    /**
     * Called when the assets have been extracted and are available.
     */
    protected void onAssetsAvailable() {
        // extDataDir was set in onInstallationFolderDefined before extraction began, so it is
        // non-null here. The returned flag only controls the settings-imported toast.
        final boolean showImportToast = Application.prepareKernel(this, (Application) getApplication(), extDataDir.getAbsolutePath(), fullInstall);
        if (showImportToast) {
            Toast.makeText(getApplicationContext(), getString(R.string.notification_settings_imported), Toast.LENGTH_SHORT).show();
        }

        // The accepted flag persists in default preferences, so the privacy dialog appears once.
        // Its onAccepted callback commits the flag before continuing into startFeatureIntegrator.
        boolean privacyAccepted = preferences.getBoolean("system_privacy_accepted", false);
        if(!privacyAccepted) {
            final AcceptPrivacyDialog dialog = new AcceptPrivacyDialog(this, getText(R.string.general_first_welcome_message_with_essentials));
            dialog.setResultListener(new AcceptPrivacyDialog.ResultListener() {
                @Override
                public void onAccepted() {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).edit();
                    editor.putBoolean("system_privacy_accepted", true);
                    editor.commit();
                    startFeatureIntegrator();
                }
            });
            dialog.show();
        } else {
            startFeatureIntegrator();
        }
    }

    /**
     * In online mode, builds the FeatureIntegrator over the kernel download folder. A store build
     * then runs a LicenseManager check, and any other build goes straight to onAccountReady.
     * Paused downloads restart in the same call whenever the connection suits the WLAN rules,
     * whatever the account step does. In offline mode, registration and feature-info fetching are
     * skipped and featureIntegrator stays null.
     */
    private void startFeatureIntegrator() {
        if (!Application.useOfflineRegistration()) {
            final DownloadFolder downloadFolder = new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), false);
            featureIntegrator = new FeatureIntegrator(this, downloadFolder);
            if (LicenseManager.isPlayStoreApplication(this)) {
                licenseManager = new LicenseManager(this, Utils.getDeviceId());
                licenseManager.check();
            } else {
                onAccountReady();
            }

            boolean useOnlyWLAN = Application.forceWLANForDownloads();
            boolean isWLANAllowedByRI = Application.isWLANAllowedByRI();
            if (Application.connectionIsValid(useOnlyWLAN, isWLANAllowedByRI)) {
                Application.restartPausedDownloads();
            }
        }
        else {
            onMissingFeatureInfoObtained();
        }
    }

    /**
     * Rebuilds the intro layout for the new orientation only when no extractor is active and
     * privacy has been accepted. If the intro was already shown, initializeGUI starts MainActivity
     * instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean privacyAccepted = preferences.getBoolean("system_privacy_accepted", false);
        if(ex == null && privacyAccepted) {   //if extractor is not null asset data is being copied
            initializeGUI();
        }
    }

    private void initKernel() {
        // Uses Kernel's current activity, which onAfterKernelCheck set to this instance.
        Application.initializeKernel(Kernel.getInstance().getCurrentActivity());
    }

    /**
     * Shows the intro layout with the license text and an OK button until Application records the
     * intro as shown. After that, each call goes straight to MainActivity. Both paths forward this
     * activity's intent extras, including any geo or BCR action.
     */
    public void initializeGUI() {
        if (!Application.introScreenShown()) {
            setContentView(R.layout.intro);
            initialize();
            textViewDeveloper.setText(RegistrationHelper.getLicenseInfoText(this));
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the OK button records the intro as shown; the skip timer starts
                    // MainActivity without setting this flag.
                    Application.introScreenShown(true);
                    startMainActivity(getIntent().getExtras());
                }
            });
            checkSkipIntro();
        } else {
            startMainActivity(getIntent().getExtras());
        }
    }

    /**
     * Reads the "skip_intro" preference in seconds, where 0 disables it. For example, 5 schedules
     * startMainActivity after 5 × 1000 = 5000 ms. The task runs on the Timer's own background
     * thread.
     */
    private void checkSkipIntro() {
        final int skipIntroSeconds = preferences.getInt("skip_intro", 0);
        if (skipIntroSeconds != 0) {
            skipIntroTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    startMainActivity(getIntent().getExtras());
                }
            };
            skipIntroTimer.schedule(timerTask, skipIntroSeconds * 1000);
        }
    }


    private void writeLastTimeWarningRead() {
        final SharedPreferences.Editor editor = preferences.edit();
        final Long dateRead = new Date().getTime();
        editor.putLong(DateReadWarning, dateRead);
        editor.commit();
    }

    /**
     * Enables the crash boot service and stops any pending skip timer. It then starts MainActivity
     * with NEW_TASK, CLEAR_TOP and CLEAR_TASK, so MainActivity becomes the root of a fresh task
     * and this activity is cleared from it. It can be reached from the OK button, the skip timer
     * or initializeGUI's direct branch.
     */
    private void startMainActivity(Bundle extras) {
        Kernel.getInstance().getCrashBootService().enable();

        if (skipIntroTimer != null){
            skipIntroTimer.cancel();
        }

        Intent i = new Intent(this, MainActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // clear the task before starting the main activity
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            i.putExtras(extras);
        }

        startActivity(i);
    }



    /**
     * Finds the intro views and adds the splash image for the current orientation, scaled to the
     * full screen width with its aspect ratio kept. For example, an 800×1200 bitmap on a
     * 1080-pixel-wide screen gets height 1200 × 1080 / 800 = 1620, with integer division. The
     * drawable must be a BitmapDrawable, or the cast on the bitmap line throws.
     */
    private void initialize() {
        linearLayout = (LinearLayout) findViewById(R.id.linearLayoutOfIntro);
        linearLayoutImagePlace = (LinearLayout) findViewById(R.id.imagePlaceholder);
        ImageView imageView = new ImageView(this);

        // ----- Get Elements -------
        buttonOk = (Button) linearLayout.findViewById(R.id.buttonCopyrightClose);
        textViewDeveloper = (TextView) linearLayout.findViewById(R.id.dlg_intro_developer);

        final int orientation = Application.getScreenOrientation(this);
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        final int calculatedHeight;
        final int calculatedWidth;
        final Drawable drawable;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            drawable = getResources().getDrawable(R.drawable.splashscreen_portrait);
        } else {
            drawable = getResources().getDrawable(R.drawable.splashscreen_landscape);
        }
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        calculatedWidth = dm.widthPixels;
        calculatedHeight = (bitmap.getHeight() * calculatedWidth) / bitmap.getWidth();
        imageView.setBackgroundDrawable(drawable);

        linearLayoutImagePlace.addView(imageView, new LinearLayout.LayoutParams(calculatedWidth,
                calculatedHeight));
    }

    private boolean showIntroScreen() {
        boolean show = true;
        final Long dateRead = preferences.getLong(DateReadWarning, 0);
        if(dateRead != 0) {
            Date date = new Date(dateRead);
            Date currentDate = new Date();
            long span = currentDate.getTime() - date.getTime();
            show = Math.abs(span) > msSinceLastTimeDriverWarningRead;
        }
        return show;
    }

    /**
     * Pauses a running extraction and closes the license manager. The next onResume calls
     * onInstallationFolderDefined again, which finds the static extractor and calls onStart on it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ex != null) {
            ex.onPause();
        }
        if ( licenseManager != null ) {
            licenseManager.close();
        }
    }

    /**
     * Returning false keeps the options menu from being shown on the intro screen.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }


    @SuppressWarnings("SpellCheckingInspection")
    @Override
    protected void initActionBar() {
        // Leave it empty: no action bar on the intro screen.
    }


    /**
     * Collects every feature in the download folder whose version is null or unknown to the
     * feature database. If any are found, it fetches their info in the device language. On
     * success, each returned feature's attributes are persisted, and its version is persisted with
     * status Installed. Both success and the OK button of the error dialog continue to
     * onMissingFeatureInfoObtained. An error while the activity is finishing stops the flow there.
     */
    public void fetchMissingFeatureInfo() {
        DownloadFolder downloadFolder = new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), false);
        List<FeatureVersion> unknownFeatureVersions = new ArrayList<>();
        final FeatureDBAccess dba = new FeatureDBAccess();
        for (Feature feature: downloadFolder) {
            FeatureVersion featureVersion = feature.getAnyFeatureVersion();
            if (featureVersion == null || dba.getFeatureWithFeatureVersion(featureVersion.getFeatureVersionId()) == null) {
                unknownFeatureVersions.add(featureVersion);
            }
        }

        if (!unknownFeatureVersions.isEmpty()) {
            // The language code of the configured locale, such as "de", selects the language of
            // the fetched feature info.
            String isoCode = getResources().getConfiguration().locale.getLanguage();
            WebServiceCallback<List<Feature>> callback =
                    new WebServiceCallback<List<Feature>>() {
                        @Override
                        public void onSuccess(Object caller, List<Feature> responses)
                                throws WebServiceTaskException {
                            for(Feature feature : responses) {
                                FeatureVersion featureVersion = feature.getAnyFeatureVersion();
                                featureVersion.setStatus(FeatureVersion.DownloadStatus.Installed);
                                dba.persistFeature(feature.getAttributes());
                                dba.persistFeatureVersion(featureVersion);
                            }
                            onMissingFeatureInfoObtained();
                        }

                        @Override
                        public void onError(WebServiceTaskException exception) {
                            Log.e("IntroActivity", exception.getUserHint(IntroActivity.this), exception);
                            if ( !isFinishing() ) {
                                new AlertDialog.Builder(IntroActivity.this)
                                        .setTitle(exception.getUserHint(IntroActivity.this))
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                onMissingFeatureInfoObtained();
                                            }
                                        })
                                        .create().show();
                            }
                        }
                    };

            new FetchFeatureVersionInfoTask(this, unknownFeatureVersions, isoCode, callback).execute();
        } else {
            onMissingFeatureInfoObtained();
        }

    }


    /**
     * Looks for valid key-ring items bound to a device id other than this device's. If there are
     * any, the first one is sent with the current account to ReplaceAllDeviceIdsTask. On success,
     * the whole key ring is deleted and checkOnlineRegistration follows. On error, only an error
     * dialog is shown and the startup sequence stops. With no such items, it goes straight to
     * checkOnlineRegistration.
     */
    public void onAccountReady() {
        List<KeyRingItem> items = Kernel.getInstance().getKeyRingManager().getAllValidNotEqualDeviceId(Utils.getDeviceId());
        if ( items.size() > 0 ) {
            final ReplaceAllDeviceIdsTask task = new ReplaceAllDeviceIdsTask(this,
                    Account.getCurrent(),
                    16,
                    items.get(0),
                    Utils.getDeviceId(),
                    new WebServiceCallback<Void>() {

                        @Override
                        public void onSuccess(final Object caller, final Void responses) throws WebServiceTaskException {
                            Kernel.getInstance().getKeyRingManager().deleteAll();

                            checkOnlineRegistration();

                        }

                        @Override
                        public void onError(final WebServiceTaskException exception) {
                            showErrorDialog(IntroActivity.this, exception);
                        }
                    });
            task.execute();
        } else {
            checkOnlineRegistration();
        }
    }


    /**
     * Branches on the download folder's contents. With no downloads, a store build checks product
     * licenses and any other build opens the download list. When every download is registered,
     * they are integrated and the flow continues. Otherwise the unregistered versions are
     * registered with the current account, or with one picked in ChooseAccountDialog, and the
     * progress dialog counts them.
     */
    public void checkOnlineRegistration() {
        final DownloadFolder downloadFolder = new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), false);
        final FeatureVerifier verifier = new FeatureVerifier(downloadFolder);

        final List<FeatureVersion> unregisteredDownloads = verifier.getUnregisteredFeatures();
        final List<FeatureVersion> allDownloads = verifier.getAllFeatureVersions();

        if (allDownloads.isEmpty()) {
            if ( LicenseManager.isPlayStoreApplication(this) ) {
                checkLicenseExists4Product();
            } else {
                startDownloadListActivity(this);
            }
        } else if (unregisteredDownloads.size() == 0) {
            try {
                // An integration failure shows an error dialog, but onLicensesChecked still runs,
                // so feature-info fetching continues regardless.
                featureIntegrator.integrate(allDownloads);
            } catch (IntegrationFailedException e) {
                Log.e("IntroActivity", "Integration failed: " + e.getMessage(), e);
                showErrorDialog(IntroActivity.this, e);
            }
            onLicensesChecked();
        }
        else {
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getResources().getString(R.string.dlg_download_fetching_licenses));
            // The maximum is the number of unregistered versions, and onProgress moves the bar to
            // the processed count.
            pd.setMax(unregisteredDownloads.size());
            if (!isFinishing()) {
                pd.show();
            }

            FeatureRegistrar.FeatureRegistrarCallback registrationCallback = new FeatureRegistrar.FeatureRegistrarCallback() {
                @Override
                public void onProgress(Object caller, FeatureVersion processedFeature, KeyRingItem keyRingItem, int featuresProcessed, int totalCount) {
                    pd.setProgress(featuresProcessed);
                    // Copies the hash from the key-ring item returned for this version onto the
                    // version object.
                    processedFeature.setHash(keyRingItem.getHash());
                }

                @Override
                public void onFinished(List<WebServiceTaskException> errors) {
                    if (!isFinishing()) {
                        pd.dismiss();
                    }
                    // onError removes each failed version from allDownloads, so this list can only
                    // be empty here if every download failed. For example, two downloads, both
                    // unregistered and both failing, leave allDownloads empty and two errors, so a
                    // warning is shown. If only one fails, the other is integrated.
                    if (allDownloads.isEmpty() && !unregisteredDownloads.isEmpty() && allFailed(errors)) {
                        // If every failure was a connection failure, only the first error's hint
                        // is shown. Any other mix shows the no-license message, whose OK opens the
                        // download list.
                        if ( allFailedByCouldNotConnectException(errors) ) {
                            Application.showAlertDialog(
                                    IntroActivity.this,
                                    getString(R.string.popup_activity_warning),
                                    errors.get(0).getUserHint(IntroActivity.this),
                                    true);
                        } else {

                            AlertDialog dialog1 = AlertDialogFactory.createAlertDialog(
                                    IntroActivity.this,
                                    R.string.popup_activity_warning,
                                    R.string.dlg_intro_noLicenseMessage,
                                    false);
                            dialog1.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.general_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                            startDownloadListActivity(IntroActivity.this);
                                        }
                                    });
                            if (!isFinishing()) {
                                dialog1.show();
                            }
                        }
                    } else {
                        try {
                            featureIntegrator.integrate(allDownloads);
                        } catch (IntegrationFailedException e) {
                            Log.e("IntroActivity", "Integration failed: " + e.getMessage(), e);
                            showErrorDialog(IntroActivity.this, e);
                        }
                        onLicensesChecked();
                    }
                }

                // True only when allFailed holds and each error is a CouldNotConnectException; a
                // single other error type makes it false.
                private boolean allFailedByCouldNotConnectException(List<WebServiceTaskException> errors) {
                    if (allFailed(errors))  {
                        for (WebServiceTaskException exception : errors) {
                            if (exception instanceof LicenseServiceException.CouldNotConnectException) {
                                continue;
                            }
                            return false;
                        }
                        return true;
                    }
                    return false;
                }

                // Compares the error count with the number of unregistered versions. For example,
                // 3 unregistered and 3 errors gives true, 2 errors gives false, and an empty error
                // list is always false.
                private boolean allFailed(List<WebServiceTaskException> errors) {
                    return ((errors.size() > 0) && (unregisteredDownloads.size() == errors.size()));
                }

                @Override
                public void onError(final FeatureVersion processedFeature, final WebServiceTaskException exception) {
                    // Keeps a failed version out of the later integrate call and feeds the
                    // empty-list test in onFinished.
                    allDownloads.remove(processedFeature);
                }

                @Override
                public void onCanceled() {
                    if (!isFinishing()) {
                        pd.dismiss();
                    }
                }
            };

            // Without a current account, the chooser asks for username and password or a Google
            // account. Each choice is verified with CheckUserTask before it becomes current and
            // registration starts with the same callback. A failed check or an abort shows a
            // message whose OK reopens the chooser.
            if (Account.getCurrent() != null) {
                FeatureRegistrar registrar = new FeatureRegistrar(this);
                registrar.registerFeatureVersions(unregisteredDownloads, Account.getCurrent(), registrationCallback);
            } else {
                ChooseAccountDialog dialog = new ChooseAccountDialog(this, Application.getAccountList());
                dialog.setResultListener(new ChooseAccountDialog.ResultListener() {
                    @Override
                    public void onUserAccount(String username, String password) {
                        final Account account = new Account(username, password);
                        new CheckUserTask(IntroActivity.this, account, new WebServiceCallback<String>() {
                            @Override
                            public void onSuccess(Object caller, String responses) {
                                account.makeCurrent();
                                FeatureRegistrar featureRegistrar = new FeatureRegistrar(IntroActivity.this);
                                featureRegistrar.registerFeatureVersions(unregisteredDownloads, account, registrationCallback);
                            }

                            @Override
                            public void onError(WebServiceTaskException exception) {
                                Log.e("IntroActivity", exception.getMessage(), exception);
                                showLicensingErrorDialog(dialog, exception);
                            }
                        }).execute();
                    }

                    @Override
                    public void onGoogleAccount(String username) {
                        final Account account = new Account(username);
                        new CheckUserTask(IntroActivity.this, account, new WebServiceCallback<String>() {
                            @Override
                            public void onSuccess(Object caller, String responses) {
                                account.makeCurrent();
                                FeatureRegistrar featureRegistrar = new FeatureRegistrar(IntroActivity.this);
                                featureRegistrar.registerFeatureVersions(unregisteredDownloads, account, registrationCallback);
                            }

                            @Override
                            public void onError(WebServiceTaskException exception) {
                                Log.e("IntroActivity", exception.getMessage(), exception);
                                showLicensingErrorDialog(dialog, exception);
                            }
                        }).execute();
                    }

                    @Override
                    public void onAbort() {
                        showLicensingErrorDialog(dialog, null);
                    }
                });
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Shows the exception's user hint, or the no-Google-account text when the exception is null.
     * Its OK reopens the given dialog so the user can pick again. A null dialog finishes this
     * activity instead. Nothing is shown while the activity is finishing.
     */
    private void showLicensingErrorDialog(final Dialog d, WebServiceException e) {
        final String message;
        if (e == null) {
            message = getResources().getString(R.string.dlg_download_error_no_google_account);
        } else {
            message = e.getUserHint(this);
        }
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setMessage(message);
        b.setCancelable(false);
        b.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (d != null) {
                    if (!isFinishing()) {
                        d.show();
                    }
                }
                else {
                    IntroActivity.this.finish();
                }
            }
        });
        if (!isFinishing()) {
            b.create().show();
        }
    }

    /**
     * Opens DownloadListActivity on the map feature type, titled as base maps and marked as
     * started from the intro. NO_HISTORY keeps it out of the back stack once the user leaves it.
     * The calling activity is not finished.
     */
    public static void startDownloadListActivity(Activity activity) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_started_from_intro_activity", true);
        bundle.putStringArray("FEATURETYPE", new String[]{ Feature.Type.Map.toName() });
        bundle.putString("TITLE", activity.getString(R.string.dlg_downloader_base_maps));
        final Intent intent = new Intent(activity, DownloadListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void showRegistrationDialog() {
        final Intent intent = new Intent(this, RegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    /**
     * Reached from checkLicenseExists4Product, and opens the same download list.
     */
    private void checkRegistration() { startDownloadListActivity(this); }

    /**
     * Opens DownloadBaseActivity without history. With true, the bundle also requests an in-app
     * purchase and marks the start as coming from the intro after an expired test version; every
     * shown caller passes true.
     */
    private void showUpgradeDialog(boolean doAutomaticUpgrade) {
        final Bundle bundle = new Bundle();
        if (doAutomaticUpgrade) {
            bundle.putBoolean("bundle_do_inapp_purchase", true);
            bundle.putBoolean("bundle_started_from_intro_activity_and_testversion_expired", true);
        }
        final Intent intent = new Intent(this, DownloadBaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows the exception's user hint under a warning title unless the activity is finishing. OK
     * only dismisses it, so callers that show it stop their part of the startup flow there.
     */
    public void showErrorDialog(Context context, WebServiceException exception) {
        if (!isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.popup_activity_warning)
                    .setMessage(exception.getUserHint(context))
                    .setCancelable(false)
                    .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    public void showErrorDialog(Context context, WebServiceException exception, String title) {
        if (!isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.popup_activity_warning)
                    .setMessage(exception.getUserHint(context))
                    .setCancelable(false)
                    .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Runs after registration and integration; the next step is fetching info for features the
     * database does not know.
     */
    protected void onLicensesChecked() {
        fetchMissingFeatureInfo();
    }

    /**
     * The last startup step. In offline mode, or once a map is integrated, the kernel is
     * initialised and the intro GUI shown. Otherwise the key ring is checked for items valid for
     * this device today. A store build checks product licenses either way. Any other build shows
     * the license error when there are no items, or opens the download list when there are some.
     */
    protected void onMissingFeatureInfoObtained() {
        if (Application.useOfflineRegistration() || featureIntegrator.isMapIntegrated()) {
            initKernel();
            initializeGUI();
        }
        else {
            // Utils.getCurrentDate supplies the date that getAllValidKeyRingItems checks each
            // item's validity against, together with the device id.
            final int currentDate = Utils.getCurrentDate();
            boolean noKeyRingEntries = Kernel.getInstance().getKeyRingManager().getAllValidKeyRingItems(Utils.getDeviceId(), currentDate).isEmpty();

            if (noKeyRingEntries) {
                if ( LicenseManager.isPlayStoreApplication(this) ) {
                    checkLicenseExists4Product();
                } else if (!isFinishing()) {
                    showLicenseErrorDialog();
                }
            } else {
                if ( LicenseManager.isPlayStoreApplication(this) ) {
                    checkLicenseExists4Product();
                } else {
                    startDownloadListActivity(this);
                }
            }
        }
    }

    /**
     * Builds a dialog that cannot be dismissed and whose only button exits. Without a current
     * account it shows the no-license text. With an account, the device attributes decide the text
     * first. A retracted device or license gets the retracted text, an expired license gets the
     * expired text, and any other state keeps no-license. A failed query shows the general
     * web-service error under the no-license title.
     */
    private void showLicenseErrorDialog() {
        final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setTitle(R.string.dlg_intro_noLicenseTitle);
        dlgBuilder.setMessage(R.string.dlg_intro_noLicenseMessage);
        dlgBuilder.setCancelable(false);
        dlgBuilder.setNegativeButton(R.string.dlg_demo_upgrade_negative_button, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                exitApplication();
            }
        });
        if (Account.getCurrent() == null) {
            dlgBuilder.show();
        }
        else {
            new GetDeviceAttributesTask(this, Account.getCurrent(), new WebServiceCallback<GetDeviceAttributesTask.DeviceAttributes>() {
                @Override public void onSuccess(Object caller, GetDeviceAttributesTask.DeviceAttributes status) throws WebServiceTaskException {
                    if (status.deviceRetracted || status.licenseRetracted) {
                        dlgBuilder.setTitle(R.string.dlg_intro_deviceRetractedTitle);
                        dlgBuilder.setMessage(R.string.dlg_intro_deviceRetractedMessage);
                    }
                    else if (status.licenseExpired) {
                        dlgBuilder.setTitle(R.string.dlg_intro_licenseExpiredTitle);
                        dlgBuilder.setMessage(R.string.dlg_intro_licenseExpiredMessage);
                    }
                    dlgBuilder.show();
                }
                @Override public void onError(WebServiceTaskException exception) {
                    dlgBuilder.setMessage(R.string.error_web_service_general);
                    dlgBuilder.show();
                }
            }).execute();
        }
    }

    /**
     * Fetches licenses for the current account and device. When any license is registered or has
     * one available, the app goes to the download list, either through checkRegistration or
     * directly. With no licenses, or none usable, it opens the upgrade screen with automatic
     * purchase. A failed request only shows an error dialog.
     */
    private void checkLicenseExists4Product() {
        final GetLicensesForProductTask task = new GetLicensesForProductTask(this, new WebServiceCallback<List<License>>() {

            @Override
            public void onSuccess(final Object caller, final List<License> responses) throws WebServiceTaskException {
                if ( responses.size() > 0 ) {

                    boolean licenseAvailable = false;
                    long minDate = Long.MAX_VALUE;
                    for ( License license: responses ) {
                        // Creation dates are taken as seconds and converted to milliseconds. For
                        // example, 1,500,000,000 becomes 1,500,000,000,000. minDate ends as the
                        // earliest of them, since the list is non-empty here.
                        long date = license.getCreationDate().intValue() * 1000L;
                        minDate = Math.min(date, minDate);
                        if ( license.isRegistered() || license.isAtLeastOneAvailable() ) {
                           licenseAvailable = true;
                        }
                    }
                    if ( licenseAvailable ) {
                        long showRegistrationStartDate = -1;
                        try {
                            // A fixed cutoff time parsed in the device's default time zone. If
                            // parsing failed, the value stays -1, and any positive minDate takes
                            // the checkRegistration branch.
                            showRegistrationStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2015-07-30 15:00").getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Both branches reach startDownloadListActivity; checkRegistration only
                        // delegates to it.
                        if ( minDate > showRegistrationStartDate ) {
                            checkRegistration();
                        } else {
                            startDownloadListActivity(IntroActivity.this);
                        }

                    } else {
                        showUpgradeDialog(true);
                    }

                } else {
                    showUpgradeDialog(true);
                }

            }

            @Override
            public void onError(final WebServiceTaskException exception) {
                showErrorDialog(IntroActivity.this, exception);
            }
        }, Account.getCurrent(), 16, Integer.valueOf(25), null, Utils.getDeviceId());
        task.execute();
    }

}
