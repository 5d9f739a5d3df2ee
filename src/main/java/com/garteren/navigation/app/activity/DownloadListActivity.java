/*
 * Lists downloadable features for the current account, optionally filtered by types passed in the
 * intent, and shows free, total and still-to-download space on the device. Each onStart calls
 * reloadDownloads, which either shows the licensed features at once or opens an account chooser.
 * The chosen account is verified by CheckUserTask and made current before showLicensedFeatures
 * builds the model, adapter and download callback. Installed, paused or queued features can be
 * deleted through a context menu. Back and close go to the map view or the intro activity,
 * depending on integrated maps and the state controller.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.AcceptPrivacyDialog;
import com.garteren.navigation.app.dialog.ChooseAccountDialog;
import com.garteren.navigation.download.DownloadCallback;
import com.garteren.navigation.download.DownloadFolder;
import com.garteren.navigation.download.DownloadMessageHandler;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.FeatureDisintegrator;
import com.garteren.navigation.download.FeatureIntegrator;
import com.garteren.navigation.download.FeatureListAdapter;
import com.garteren.navigation.download.FeatureListModel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.CheckUserTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadListActivity extends BaseActivity {

	/**
	 * Intent extra with the action bar title; when present, initializeGUI also refreshes the space
	 * figures.
	 */
	public static final String BUNDLE_TITLE = "TITLE";
	/**
	 * Intent extra holding a string array of Feature.Type names that becomes the list filter.
	 */
	public static final String BUNDLE_FEATURETYPE = "FEATURETYPE";
	/**
	 * Saved-state flag; when true, needsKernelInitialization returns false.
	 */
	public static final String BUNDLE_STARTED_FROM_INTRO_ACTIVITY = "bundle_started_from_intro_activity";

	private FeatureListModel model;
	private FeatureListAdapter adapter;
	private List<Feature.Type> featureTypes = null;
	private ChooseAccountDialog currentChooseAccountDialog = null;
	private AcceptPrivacyDialog acceptPrivacyDialog = null;
	private ListView downloadableList;
	private TextView freeSpaceText;
	private TextView totalSpaceText;
	private TextView downloadSpaceText;
	private TextView freeSpaceUnitText;
	private TextView totalSpaceUnitText;
	private TextView downloadSpaceUnitText;
	private TextView downloadTextview;

	/**
	 * Created in showLicensedFeatures and handed to the model; stays null until licensed features
	 * are shown.
	 */
	DownloadMessageHandler.DownloadProgressCallBack downloadServiceCallback = null;

	/**
	 * Block size and block count are read from StatFs on the first updateFreeSpaceTextView call
	 * and then reused, while available blocks are read on every call.
	 */
	private long blockSize = 0;
	private long totalBlocks = 0;
	/**
	 * Feature whose row opened the context menu; set by onCreateContextMenuListener and read by
	 * onContextItemSelected.
	 */
	private Feature itemToDelete;

	public DownloadListActivity() {
		super(true);
	}

	public FeatureListModel getModel() {
		return this.model;
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		initializeGUI();

		// Paused downloads resume only if the current connection satisfies the WLAN-only setting
		// and the WLAN rule.
		boolean useOnlyWLAN = Application.forceWLANForDownloads();
		boolean isWLANAllowedByRI = Application.isWLANAllowedByRI();

		if (Application.connectionIsValid(useOnlyWLAN, isWLANAllowedByRI)) {
			Application.restartPausedDownloads();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		initializeGUI();
		reloadDownloads();
	}

	@Override
	protected boolean needsKernelInitialization(Bundle savedInstanceState) {
		// A fresh start with a null bundle returns false; initialization is requested only when
		// restoring state that was not started from the intro activity.
		return (savedInstanceState != null) && (!savedInstanceState.getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY, false));
	}

	private void initializeGUI() {
		setContentView(R.layout.download_list);

		if (getIntent().hasExtra(BUNDLE_FEATURETYPE)) {
			ArrayList<Feature.Type> types = new ArrayList<Feature.Type>();
			String[] typeStrings = getIntent().getStringArrayExtra(BUNDLE_FEATURETYPE);
			// Each name is mapped with Feature.Type.fromName; without this extra, featureTypes
			// keeps its earlier value, null at first.
			for (String typeString : typeStrings) {
				types.add(Feature.Type.fromName(typeString));
			}
			this.featureTypes = types;
		}

		if (getIntent().hasExtra(BUNDLE_TITLE)) {
			String title = getIntent().getStringExtra(BUNDLE_TITLE);
			getSupportActionBar().setTitle(title);

			// Space figures are refreshed here only when a title extra is present.
			updateFreeSpaceTextView();
		}

		downloadableList = (ListView) findViewById(R.id.list_downloadable);
		downloadTextview = (TextView) findViewById(R.id.textview_download);

		downloadableList.setOnCreateContextMenuListener(onCreateContextMenuListener);

		// Clearing the cached views makes the next updateFreeSpaceTextView look them up again in
		// the freshly inflated layout.
		freeSpaceText = null;
		freeSpaceUnitText = null;
		downloadSpaceText = null;
		downloadSpaceUnitText = null;
		totalSpaceText = null;
		totalSpaceUnitText = null;
	}

	/**
	 * Fills three number and unit pairs: available space on the SD card path, its total capacity,
	 * and the total size still to download from the feature database.
	 */
	public void updateFreeSpaceTextView() {

		StatFs stat = new StatFs(Kernel.getInstance().getSdCardPath());
		long availableBlocks = stat.getAvailableBlocks();
		if (blockSize == 0) {
			blockSize = stat.getBlockSize();
		}
		if (totalBlocks == 0) {
			totalBlocks = stat.getBlockCount();
		}
		// The regex puts a space between a digit and a following letter, so "1.5GB" becomes "1.5
		// GB" and splits into "1.5" and "GB"; any other number of parts puts the whole text in the
		// number view and leaves the unit empty.
		String temp = Formatter.formatFileSize(this, availableBlocks * blockSize)
				.replaceAll("([0-9])([a-zA-Z])", "$1 $2");
		String freeSpaceUnit = "";
		String freeSpace = "";
		String[] tmp = temp.split(" +");
		if (tmp.length == 2) {
			freeSpaceUnit = tmp[1];
			freeSpace = tmp[0];
		} else {
			freeSpace = temp;
		}
		// Views are looked up lazily and cached until initializeGUI clears them.
		if (freeSpaceText == null) {
			freeSpaceText = (TextView) findViewById(R.id.FreeSpaceTextView);
		}
		freeSpaceText.setText(freeSpace);
		if (freeSpaceUnitText == null) {
			freeSpaceUnitText = (TextView) findViewById(R.id.FreeSpaceUnitTextView);
		}
		freeSpaceUnitText.setText(freeSpaceUnit);

		temp = Formatter.formatFileSize(this, (totalBlocks) * blockSize).replaceAll("([0-9])([a-zA-Z])", "$1 $2");
		String totalSpaceUnit = "";
		String totalSpace = "";
		tmp = temp.split(" +");
		if (tmp.length == 2) {
			totalSpaceUnit = tmp[1];
			totalSpace = tmp[0];
		} else {
			totalSpace = temp;
		}
		if (totalSpaceText == null) {
			totalSpaceText = (TextView) findViewById(R.id.TotalSpaceTextView);
		}
		totalSpaceText.setText(totalSpace);
		if (totalSpaceUnitText == null) {
			totalSpaceUnitText = (TextView) findViewById(R.id.TotalSpaceUnitTextView);
		}
		totalSpaceUnitText.setText(totalSpaceUnit);

		FeatureDBAccess db = new FeatureDBAccess();

		temp = Formatter.formatFileSize(this, db.getTotalSizeToDownload()).replaceAll("([0-9])([a-zA-Z])", "$1 $2");
		String downloadSpaceUnit = "";
		String downloadSpace = "";
		tmp = temp.split(" +");
		if (tmp.length == 2) {
			downloadSpaceUnit = tmp[1];
			downloadSpace = tmp[0];
		} else {
			downloadSpace = temp;
		}
		if (downloadSpaceText == null) {
			downloadSpaceText = (TextView) findViewById(R.id.DownloadSpaceTextView);
		}
		downloadSpaceText.setText(downloadSpace);
		if (downloadSpaceUnitText == null) {
			downloadSpaceUnitText = (TextView) findViewById(R.id.DownloadSpaceUnitTextView);
		}
		downloadSpaceUnitText.setText(downloadSpaceUnit);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without a verified map, the home and up buttons are hidden, and returning false shows no
		// options menu.
		if (!hasInstalledMap()) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			return false;
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void initActionBar() {
		setActionBarDefaultApplicationIcon();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.contextmenu_feature_delete: {
			FeatureDisintegrator disintegrator = new FeatureDisintegrator(this,
					new DownloadFolder(new File(Kernel.getInstance().getDownloadFolder()), false));
			FeatureVersion featureVersionToDelete;
			// The installed version is preferred; otherwise the version with an active or paused
			// download is deleted.
			if (itemToDelete.getInstalledFeatureVersion() != null) {
				featureVersionToDelete = itemToDelete.getInstalledFeatureVersion();
			} else {
				featureVersionToDelete = itemToDelete.getFeatureVersionWithAnActiveOrPausedDownloadStatus();
			}
			// Disintegration and deletion sit in separate try blocks, so a failed disintegration
			// still lets files and database rows be removed; errors are only printed.
			try {
				disintegrator.disintegrate(featureVersionToDelete);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				disintegrator.delete(featureVersionToDelete);
				FeatureDBAccess db = new FeatureDBAccess();
				db.cascadedDelete(featureVersionToDelete);
				// Resetting the status lets the adapter show the feature as not downloaded.
				featureVersionToDelete.setStatus(FeatureVersion.DownloadStatus.Unknown);

			} catch (Exception e) {
				e.printStackTrace();
			}
			updateFreeSpaceTextView();
			adapter.notifyDataSetChanged();
			break;
		}
		}
		// Every item, including a handled delete, is also passed to the superclass.
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs whenever the activity becomes visible, so the list is rebuilt after returning from
		// other screens.
		reloadDownloads();
	}

	private void reloadDownloads() {
		if (Account.getCurrent() != null) {
			showLicensedFeatures(Account.getCurrent(), this.featureTypes);
		} else {
			// Both login choices pass this dialog to checkUser so it can be shown again after a
			// failed check; abort passes null, which finishes the activity once the error is
			// acknowledged.
			final ChooseAccountDialog dialog = new ChooseAccountDialog(this, Application.getAccountList());
			currentChooseAccountDialog = dialog;
			dialog.setResultListener(new ChooseAccountDialog.ResultListener() {
				public void onUserAccount(String userName, String password) {
					Account account = new Account(userName, password);
					checkUser(account, dialog);
				};

				public void onGoogleAccount(String googleAccount) {
					Account account = new Account(googleAccount);
					checkUser(account, dialog);
				}

				public void onAbort() {
					showLicensingErrorDialog(null, null);
				};
			});

			// The dialog is not shown while the activity is finishing.
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A chooser that is still open is dismissed here; the next onStart creates a new one.
		if ((currentChooseAccountDialog != null) && (currentChooseAccountDialog.isShowing())) {
			currentChooseAccountDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initActionBar();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void showMessage(String msg)
	{
		// Non-cancelable message whose OK button only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		if (!isFinishing()) {
			Dialog dialog = builder.create();
			dialog.show();
			addDialog(dialog);
		}
	}

	public boolean hasInstalledMap()
	{
		FeatureDBAccess db = new FeatureDBAccess();
		// True when at least one verified map version is in the database.
		return !db.getVerifiedFeatureVersionsByType(Feature.Type.Map).isEmpty();
	}

	private void checkUser(final Account account, final Dialog d) {
		// The check runs as a task; on success the account becomes current and the list is shown,
		// and on error the failure is logged and explained to the user.
		new CheckUserTask(this, account, new WebServiceCallback<String>() {
			@Override
			public void onSuccess(Object caller, String response) {
				account.makeCurrent();
				showLicensedFeatures(Account.getCurrent(), featureTypes);
			}

			@Override
			public void onError(WebServiceTaskException exception) {
				Log.e("DownloadListActivity", exception.getMessage(), exception);
				showLicensingErrorDialog(d, exception);
			}
		}).execute();
	}

	private void showLicensingErrorDialog(final Dialog d, WebServiceException e) {
		String msg;
		// A null exception means the user aborted the chooser, so the no-Google-account message is
		// used; otherwise the exception supplies its own hint.
		if (e == null) {
			msg = getResources().getString(R.string.dlg_download_error_no_google_account);
		}
		else {
			msg = e.getUserHint(this);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.setNeutralButton(R.string.general_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With a chooser dialog, OK reopens it for another try; without
								// one, the activity finishes.
								if (d != null) {
									if (!isFinishing()) {
										d.show();
									}
								} else {
									finish();
								}
							}
						});

		if (!isFinishing()) {
			builder.create().show();
		}
	}

	private void showLicensedFeatures(Account account, List<Feature.Type> featureTypes) {
		// set on empty view after licence retrieval
		downloadableList.setEmptyView(findViewById(android.R.id.empty));

		// Database connection
		FeatureDBAccess db = new FeatureDBAccess();

		// If no map feature of any kind is known yet, a welcome message is shown, in a variant
		// that depends on whether essentials are downloaded.
		if(db.getAnyFeatureByType(Feature.Type.Map).isEmpty()) {
			if (com.garteren.navigation.app.Application.downloadEssentials()) {
				showMessage(getString(R.string.general_first_welcome_message_with_essentials));
			}
			else {
				showMessage(getString(R.string.general_first_welcome_message));
			}
		}

		// The model uses the UI locale's language.
		model = new FeatureListModel(this, account, this.getResources().getConfiguration().locale.getLanguage(), featureTypes);

		int fallBackId = R.drawable.menue_download_map_flag_fallback;
		// The speaker fallback icon is chosen by comparing the action bar title with the speaker
		// downloader title.
		if (getSupportActionBar().getTitle().equals(getString(R.string.dlg_downloader_base_speaker)))
			fallBackId = R.drawable.menue_download_speaker_fallback;

		adapter = new FeatureListAdapter(this, R.layout.row_search_result, model, fallBackId);

		// Order matters: the callback needs the adapter, the model needs the callback, and the
		// list gets the adapter last.
		downloadServiceCallback = new DownloadCallback(this, adapter);

		model.setDownloadCallback(downloadServiceCallback);

		downloadableList.setAdapter(adapter);
	}

	private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// itemToDelete is set for every row, but the menu is inflated only for features that
			// are installed or have a paused or queued version.
			itemToDelete = adapter.getItem(info.position);
			Feature.Status status = itemToDelete.getStatus();
			if ((status == Feature.Status.Installed) || (itemToDelete.getFeatureVersionWithDownloadStatus(FeatureVersion.DownloadStatus.Paused) != null)
					|| (itemToDelete.getFeatureVersionWithDownloadStatus(FeatureVersion.DownloadStatus.Queued) != null)) {
				getMenuInflater().inflate(R.menu.download_context_menu, menu);
				menu.setHeaderTitle(itemToDelete.getName());
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		// Normal back runs only with a state controller and at least one integrated map; with maps
		// but no controller the intro activity starts, and with no maps back does nothing.
		if((Kernel.getInstance().getStateController() != null) && FeatureIntegrator.countIntegratedMaps() > 0)
		{
			super.onBackPressed();
		}
		else
		{
			if(FeatureIntegrator.countIntegratedMaps() > 0)
			{
				startIntroActivity();
			}
		}
	}

	/*
	 * Returns to the map view when maps are integrated and the state controller
	 * exists, otherwise starts the intro activity
	 */
	@Override
	public void onMenuCloseButtonClicked() {
		if((Kernel.getInstance().getStateController() != null) && FeatureIntegrator.countIntegratedMaps() > 0) {
			Kernel.getInstance().RequestAction(StateID.StateMapView, this);
		}
		else {
			startIntroActivity();
		}
	}

	private void startIntroActivity() {
		Intent intent = new Intent(this, IntroActivity.class);
		// With CLEAR_TOP, any activities above an existing IntroActivity in the task are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onDownloadFinished(int featureId) {
		// Invalidating the menu reruns onCreateOptionsMenu, so the home button can appear once a
		// map is installed.
		supportInvalidateOptionsMenu();
	}

	public void showDeviceRetractedMessage() {
		String msg = getResources().getString(R.string.dlg_intro_licenseExpiredMessage);
		showMessage(msg);
		// The license message appears both in a dialog and in the download text view.
		downloadTextview.setText(msg);
	}
}
