/*
 * Presents the download menu (maps, speaker, misc), a shop entry and, in Play Store builds, an
 * in-app upgrade to the full version, which it carries through billing and the license web
 * service. onAfterKernelCheck builds the views and the billing manager. onResume then either
 * trusts a stored "upgrade_completed" flag or binds billing, whose connection starts a license
 * query. Depending on the answer, the code registers feature versions against an existing license,
 * creates a license from an owned purchase, or offers the purchase dialog; a finished Play
 * purchase comes back through onActivityResult into license creation. The intent extra for an
 * expired trial started from the intro screen changes the dialogs and sends their dismissals back
 * to IntroActivity.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AndroidException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.ApplicationConstants;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.FeatureRegistrar;
import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.webInterface.CreateLicenseTask;
import com.garteren.navigation.download.webInterface.GetLicensesForProductTask;
import com.garteren.navigation.download.webInterface.LicenseServiceException;
import com.garteren.navigation.download.webInterface.WebConnectivityException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.InAppBilling;
import com.garteren.navigation.licensing.InappBillingManagerFactory;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.licensing.PurchaseData;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyRingItem;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @brief Activity offering the download categories, the shop and the upgrade to the full version
 */
public class DownloadBaseActivity extends BaseActivity {

	public static final String BUNDLE_DO_INAPP_PURCHASE = "bundle_do_inapp_purchase";
	/**
	 * Boolean intent extra. When true, onResume disables the activity, kernel initialization is
	 * skipped, dismissing a dialog reopens IntroActivity, and a missing purchase opens the upgrade
	 * dialog at once.
	 */
	public static final String BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED = "bundle_started_from_intro_activity_and_testversion_expired";
	/**
	 * Passed to the Play purchase flow and matched in onActivityResult to recognize the upgrade
	 * result.
	 */
	private static final int UPGRADE_REQUEST_CODE = 17;

	/**
	 * Set in onActivityResult and never reset, so for the rest of this instance billing
	 * reconnections skip the license query in connection.onConnected.
	 */
	private boolean isStartingAsResultOfBuying = false;

	private LinearLayout linearLayoutMaps;
	private LinearLayout linearLayoutSpeaker;
	private LinearLayout linearLayoutMisc;
	private LinearLayout linearLayoutShop;
	private LinearLayout linearLayoutUpgrade;

	/**
	 * Created only for Play Store builds; the billing calls here are reached only from the Play
	 * Store branches of onResume, setOnClickListeners and onActivityResult, or from callbacks
	 * those branches start.
	 */
	private InAppBilling inAppBillingManager;

	/**
	 * The purchase being turned into a license, kept so licenseCreationCallback can pass it to
	 * trackPurchase once the server has returned the license.
	 */
	PurchaseData purchaseData;

	public void log(String tag, String msg) {
	}
		
	/* Initialization */
	public DownloadBaseActivity() {
		super(true);
	}

	private boolean isStartingAsResultOfBuying() {
		return isStartingAsResultOfBuying;
	}

	/**
	 * Enable and disable pair the visual state from setViewEnabled with clickability, so a greyed
	 * button also ignores taps.
	 */
	public void enableUpgradeButton() {
		setViewEnabled(linearLayoutUpgrade, true);
		linearLayoutUpgrade.setClickable(true);
	}

	public void disableUpgradeButton() {
		setViewEnabled(linearLayoutUpgrade, false);
		linearLayoutUpgrade.setClickable(false);
	}

	/**
	 * GONE removes the button from the layout instead of greying it. It is used when the build has
	 * no in-app upgrade or the upgrade is already done.
	 */
	protected void hideUpgradeButton() {
		linearLayoutUpgrade.setVisibility(View.GONE);
	}

	public void enableShopButton() {
		setViewEnabled(linearLayoutShop, true);
		linearLayoutShop.setClickable(true);
	}

	public void disableShopButton() {
		setViewEnabled(linearLayoutShop, false);
		linearLayoutShop.setClickable(false);
	}

	protected void hideShopButton() {
		linearLayoutShop.setVisibility(View.GONE);
	}

	/**
	 * The shop is revealed only once the upgrade is known to be complete; onAfterKernelCheck hides
	 * it at first.
	 */
	protected void showShopButton() {
		linearLayoutShop.setVisibility(View.VISIBLE);
	}



	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		// The layout must be inflated before the findViewById lookups and before
		// setOnClickListeners, which dereferences all five layouts.
		setContentView(R.layout.download_base);
		initActionBar();

		// MAPS ANCHOR LAYOUT //
		linearLayoutMaps = (LinearLayout) findViewById(R.id.downloadBaseMenueMaps);

		// SPEAKER ANCHOR LAYOUT //
		linearLayoutSpeaker = (LinearLayout) findViewById(R.id.downloadBaseMenueSpeaker);

		// MISC ANCHOR LAYOUT //
		linearLayoutMisc = (LinearLayout) findViewById(R.id.downloadBaseMenueMisc);

		linearLayoutShop = (LinearLayout) findViewById(R.id.downloadBaseShop);
		linearLayoutUpgrade = (LinearLayout) findViewById(R.id.downloadBaseUpgrade);

		setOnClickListeners();
		hideShopButton();

		// Non-Play builds get no billing manager and lose the upgrade button, so no purchase path
		// can be started there.
		if (LicenseManager.isPlayStoreApplication(this)) {
			inAppBillingManager = InappBillingManagerFactory.create(this);
		}
		else {
			hideUpgradeButton();
		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (LicenseManager.isPlayStoreApplication(this)) {
			// In the expired-trial flow the activity is disabled, so the click listeners, which
			// check isActivityEnabled, ignore taps. In a country without shop the explanation
			// dialog appears immediately.
			if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED)) {
				enableDisableActivity(this, false);
				if(isInappPurchaseDisabled()) {
					showInappNotAllowedDialog();
				}
			}

			// The persisted flag skips the billing round trip: once it is set, the shop replaces
			// the upgrade button without contacting any service.
			if (upgradeCompleted()){
				if (!isInappPurchaseDisabled()) {
					hideUpgradeButton();
					showShopButton();
				} else {
					removeInappButtons();
				}
			}
			else {
				if (!isInappPurchaseDisabled()) {
					// The upgrade button stays disabled until getLicensesForProductCallback finds
					// neither a license nor a purchase.
					disableUpgradeButton();
					try {
						// Binding reports through connection; the license check continues in
						// onConnected.
						inAppBillingManager.bind(connection);
					} catch (AndroidException e) {
						e.printStackTrace();
						showErrorDialog(e);
					}
				} else {
					removeInappButtons();
				}
			}
		}
	}

	private void removeInappButtons() {
		//Hide Upgrade and Shop buttons if inapp purchases are disabled for country
		linearLayoutShop.setVisibility(View.GONE);
		linearLayoutUpgrade.setVisibility(View.GONE);
	}

	/**
	 * A missing key yields false, so a fresh install always goes through the billing check.
	 */
	private boolean upgradeCompleted(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getBoolean("upgrade_completed", false);
	}

	private void setUpgradeCompleted(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// commit writes synchronously, so the flag is stored before the UI moves on.
		prefs.edit().putBoolean("upgrade_completed", true).commit();
	}

	InAppBilling.Connection connection = new InAppBilling.Connection() {

		@Override
		public void onConnected() {
			// After a purchase result the query is skipped, because onActivityResult already
			// starts license creation from the returned purchase.
			if (!isStartingAsResultOfBuying()) {
				// Asks the server for the current account's licenses on this device; 25 is the
				// same product code createProductLicense uses.
				GetLicensesForProductTask task = new GetLicensesForProductTask(DownloadBaseActivity.this, getLicensesForProductCallback, Account.getCurrent(), 16, 25, LicenseLevel.DEFAULT, Utils.getDeviceId());
				task.execute();	
			}
		}
		
		@Override
		public void onDisconnected() {

		}
	};

	WebServiceCallback<List<License>> getLicensesForProductCallback = new WebServiceCallback<List<License>>() {

		@Override
		public void onSuccess(Object task, List<License> result) throws WebServiceTaskException {
			// Only the first license is examined. If a purchase is still owned under its token,
			// registration and the consume that follows have not run, so they are repeated; with
			// no such purchase the upgrade is treated as finished and the flag is stored.
			if (result.size() > 0 ) {
				//there is already a license for the full version
				//check whether there is a matching purchase in order to create a corresponding feature version registration
				License license = result.get(0);
				try {
					List<PurchaseData> purchaseData = inAppBillingManager.getPurchases("upgrade_to_full", license.getToken());
					if (purchaseData.size() > 0) {
						registerFeatureVersion(license);
					}
					else {
						// hide "Upgrade" button if the user has a license and no purchase of the product is pending
						hideUpgradeButton();
						showShopButton();
						setUpgradeCompleted();
					}
				} catch (AndroidException e) {
					e.printStackTrace();
					showErrorDialog(e);
				}
			}
			else {
				try {
					
					//there is no full version license registered, though the user may have bought it already
					List<PurchaseData> purchases = inAppBillingManager.getPurchases("upgrade_to_full");
					// A purchase without a license leads to license creation from the first owned
					// purchase, and the flow continues in licenseCreationCallback.
					if (purchases.size() > 0) {
						//there are purchases for the full version, so we create the license
						createProductLicense(purchases.get(0));
					}
					else {
						//there are no purchases for the full version -> enable purchase button
						enableUpgradeButton();
						// In the expired-trial flow the purchase dialog opens right away instead
						// of waiting for a tap.
						if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED)) {
							if (!isInappPurchaseDisabled()) {
								upgradeButtonSelected();
							}
							else {
								showInappNotAllowedDialog();
							}
						}
					}
				} catch (AndroidException e) {
					e.printStackTrace();
					showErrorDialog(e);

				}
			}
		}

		@Override
		public void onError(WebServiceTaskException e) {
			boolean bshow;
			// Connectivity errors with code 0 stay silent on a normal start. Example: code 0 from
			// the intro with an expired trial is still shown, so the dialog's OK can return the
			// user to IntroActivity; code 5 is always shown.
			if (e instanceof WebConnectivityException) {
				bshow = ((WebConnectivityException)e).getErrorCode().intValue() != 0;
			}
			else {
				bshow = true;
			}
			if (bshow || ( getIntent().getExtras() != null &&
					getIntent().getExtras().getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED))) {
				showErrorDialog(e);

			}
		}

	};

	WebServiceCallback<License> licenseCreationCallback = new WebServiceCallback<License>() {

		@Override
		public void onSuccess(Object task, License result) throws WebServiceTaskException {

			log("InAppBillingManager", "license id: " + result.getId());
			log("InAppBillingManager", "token: " + result.getToken());
			try {
				// The owned tokens are listed only for logging before the stored purchase is
				// tracked. A billing failure here is printed but does not stop the registration
				// below.
				List<PurchaseData> purchases = inAppBillingManager.getPurchases();
				for (PurchaseData purchase : purchases) {
					log("InAppBillingManager", "owned tokens: " + purchase.getPurchaseToken());
				}
				inAppBillingManager.trackPurchase(purchaseData);
			} catch (AndroidException e) {
				e.printStackTrace();
			}

			registerFeatureVersion(result);
		}

		@Override
		public void onError(WebServiceTaskException e) {
			log("PTV Navigator", "License Creation Failed");
			showErrorDialog(e);
		}

	};

	private void registerFeatureVersion(final License license) {
		// Every version of every locally known feature gets the license attached, and all of them
		// are handed to FeatureRegistrar in one call.
		FeatureDBAccess dba = new FeatureDBAccess();
		List<Feature> features = dba.getFeatures();

		FeatureRegistrar.FeatureRegistrarCallback featureRegistrationCallback = new FeatureRegistrar.FeatureRegistrarCallback() {

			@Override
			public void onProgress(Object caller, FeatureVersion processedFeatureVersion, KeyRingItem keyRingItem, int featuresProcessed, int totalCount) {
				log("PTV Navigator", "License Registration progress");
			}

			@Override
			public void onFinished(List<WebServiceTaskException> exceptionList) {
				log("PTV Navigator", "License Registration finished");
				try {
					// The purchase is consumed only after registration, so a purchase still owned
					// under a license token means registration is outstanding (the check in
					// getLicensesForProductCallback). The upgrade is marked complete even when
					// exceptionList holds errors.
					inAppBillingManager.consume(license.getToken());
					hideUpgradeButton();
					showShopButton();
					setUpgradeCompleted();
					showUpgradeCompleteDialog();
				} catch (AndroidException e) {
					e.printStackTrace();
					showErrorDialog(e);
				}
			}

			@Override
			public void onError(FeatureVersion processedFeatureVersion, WebServiceTaskException webServiceTaskException) {
				// The license is attached to every feature version, so a WrongLicenseException for
				// versions it does not cover is expected and ignored; other errors show one dialog
				// per failing version.
				if (webServiceTaskException instanceof LicenseServiceException.WrongLicenseException) {
					// a license not matching the feature version is ignored
				}
				else {
					log("PTV Navigator", "License Registration error");
					showErrorDialog(webServiceTaskException);
				}
			}

			@Override
			public void onCanceled() {
				log("PTV Navigator", "License Registration canceled");
			}
		};
		List<FeatureVersion> featureVersions = new ArrayList<FeatureVersion>();

		for (Feature feature : features) {
			featureVersions.addAll(feature.getFeatureVersionsAsList());
			
		}

		for (FeatureVersion featureVersion : featureVersions) {
			featureVersion.addLicense(license);
		}

		FeatureRegistrar registrar = new FeatureRegistrar(this);
		registrar.registerFeatureVersions(featureVersions, Account.getCurrent(), featureRegistrationCallback);
		
	}

	private void setOnClickListeners() {

		linearLayoutMaps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each category listener checks isActivityEnabled, so taps are ignored while
				// onResume keeps the activity disabled for the expired-trial flow.
				if (isActivityEnabled(DownloadBaseActivity.this)){
					mapButtonSelected();
				}

			}
		});

		linearLayoutSpeaker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isActivityEnabled(DownloadBaseActivity.this)){
					speakerButtonSelected();
				}

			}
		});

		linearLayoutMisc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isActivityEnabled(DownloadBaseActivity.this)){
					miscButtonSelected();
				}

			}
		});

		// Shop and upgrade listeners exist only in Play Store builds for countries with a shop;
		// otherwise both buttons are removed.
		if (LicenseManager.isPlayStoreApplication(this)) {
			if (!isInappPurchaseDisabled()) {
				linearLayoutShop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isActivityEnabled(DownloadBaseActivity.this)) {
							shopButtonSelected();
						}
					}
				});
				linearLayoutUpgrade.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isActivityEnabled(DownloadBaseActivity.this)) {
							upgradeButtonSelected();
						}
					}
				});
			}
			else {
				removeInappButtons();
			}
		}

	}

	private boolean isInappPurchaseDisabled() {
		// Looks up the country of origin in COUNTRIES_WITHOUT_SHOP, with list membership based on
		// equals.
		return Arrays.asList(ApplicationConstants.COUNTRIES_WITHOUT_SHOP).contains(Application.getCountryOfOrigin());
	}

	protected void mapButtonSelected() {

		Bundle bundle = new Bundle();
		// FEATURETYPE lists the feature type names the target state should show, TITLE its
		// heading; the kernel performs the state change.
		bundle.putStringArray("FEATURETYPE", new String[] {Feature.Type.Map.toName()});
		bundle.putString("TITLE", getString(R.string.dlg_downloader_base_maps));
		Kernel.getInstance().RequestAction( StateID.StateDownloadsMap, this, bundle);
	}

	protected void speakerButtonSelected() {

		Bundle bundle = new Bundle();
		// The speaker category covers both the TTS and the OGG voice types.
		bundle.putStringArray("FEATURETYPE", new String[] {Feature.Type.SpeakerTTS.toName(), Feature.Type.SpeakerOGG.toName()});
		bundle.putString("TITLE", getString(R.string.dlg_downloader_base_speaker));
		Kernel.getInstance().RequestAction( StateID.StateDownloadsSpeaker, this, bundle);
	}

	protected void miscButtonSelected() {

		Bundle bundle = new Bundle();
		bundle.putStringArray("FEATURETYPE", new String[] {
                Feature.Type.POI.toName(),
				Feature.Type.POIWarner.toName(),
				Feature.Type.Application.toName(),
				Feature.Type.Traffic.toName(),
				Feature.Type.RI.toName() });
		bundle.putString("TITLE", getString(R.string.dlg_downloader_base_misc));
		Kernel.getInstance().RequestAction( StateID.StateDownloadsMisc, this, bundle);
	}

	private String getShowInappNotAllowedDialogMessage() {
		// COUNTRIES_WITHOUT_SHOP_MESSAGE is read at the same index as COUNTRIES_WITHOUT_SHOP.
		// Example: a country at index 2 gets message resource 2, while -1 (not listed) falls back
		// to the generic shop-not-available text.
		int Id = Arrays.asList(ApplicationConstants.COUNTRIES_WITHOUT_SHOP).indexOf(Application.getCountryOfOrigin());

		return Id == -1 ? getString(R.string.shop_not_available_message) :
				getString(ApplicationConstants.COUNTRIES_WITHOUT_SHOP_MESSAGE[Id]);
	}

	protected void showInappNotAllowedDialog(){

		// Create TextView including the shop-not-available message
		TextView tw = new TextView(this);
		// The message is parsed as HTML, and the movement method below makes its links clickable.
		tw.setText(Html.fromHtml(getShowInappNotAllowedDialogMessage()));
		int padding = getResources().getDimensionPixelSize(R.dimen.abc_dialog_padding_material);
		tw.setPadding(padding, padding, padding, padding);

		// Clickable html links
		tw.setMovementMethod(LinkMovementMethod.getInstance());

		// Create Standard dialog
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(R.string.shop_not_available_title);
		dlg.setView(tw);

		// Set positive button ("OK")
		dlg.setCancelable(false);
		dlg.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// OK returns to IntroActivity with the exit request, so the user cannot go on here
				// without a shop.
				ShowIntroDialog(true);
			}
		});

		// Show dialog
		if (!isFinishing()){
			dlg.show();
		}
	}

	protected void  shopButtonSelected() {
		Bundle bundle = new Bundle();
		Kernel.getInstance().RequestAction( StateID.StateShopList, this, bundle);
	}

	protected void upgradeButtonSelected() {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		// The expired-trial flow uses the trial-expired title and question instead of the regular
		// upgrade texts.
		if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED)) {
			dlgBuilder.setTitle(R.string.dlg_intro_trialExpiredTitle);
			dlgBuilder.setMessage(R.string.dlg_intro_trialExpiredQuestion);
		}
		else {
			dlgBuilder.setTitle(R.string.dlg_demo_upgrade_title);
			dlgBuilder.setMessage(R.string.dlg_demo_upgrade_message);
		}
		dlgBuilder.setCancelable(false);
		dlgBuilder.setPositiveButton(R.string.dlg_demo_upgrade_positive_button, new DialogInterface.OnClickListener() {       	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The purchase result returns through onActivityResult under
					// UPGRADE_REQUEST_CODE.
					inAppBillingManager.startGooglePlayPurchaseForResult(UPGRADE_REQUEST_CODE, "upgrade_to_full");
				} catch (AndroidException e) {
					e.printStackTrace();
					showErrorDialog(e);
				}
			}
		});
		dlgBuilder.setNegativeButton(R.string.dlg_demo_upgrade_negative_button, new DialogInterface.OnClickListener() {       	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining in the expired-trial flow sends the user to the intro with the exit
				// request; on a normal start the dialog just closes.
				if (LicenseManager.isPlayStoreApplication(Application.getContext()) && getIntent().getExtras() != null
						&& getIntent().getExtras().getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED)) {
					ShowIntroDialog(true);
				}
			}
		});
		if (!isFinishing()){
			dlgBuilder.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (LicenseManager.isPlayStoreApplication(this)) {
			// onActivityResult runs before the following onResume, so the billing reconnect there
			// already sees this flag and skips the license query.
			isStartingAsResultOfBuying = true;

			Log.v("PTV Navigator", "RequestCode: " + requestCode  + " ResultCode: " + resultCode);

			if (requestCode == UPGRADE_REQUEST_CODE) {
				// A null result means no purchase was made, and the general license error is shown
				// instead.
				purchaseData = inAppBillingManager.handleGooglePlayResponse(resultCode, data);

				if (purchaseData != null) {
					// Disabling the button keeps a second purchase from starting while the license
					// is being created.
					disableUpgradeButton();
					createProductLicense(purchaseData);
				}
				else {
					// No purchase was made: show the general license error
					AndroidException ae = new AndroidException();
					showErrorDialog(ae);
				}
			}

		}
	}

	private void createProductLicense(PurchaseData purchaseData) {
		//create product license
		this.purchaseData = purchaseData;
		int code = 25; // product code of the full version upgrade

		Account account = Account.getCurrent();
		// The account name fills two arguments, and the Play purchase token is passed last; 16 and
		// 25 match the values of the license query in connection.onConnected.
		CreateLicenseTask task = new CreateLicenseTask(this, licenseCreationCallback, 16, account.getName(), account.getName(), code, null, LicenseLevel.DEFAULT, true, Utils.getDeviceId(), purchaseData.getPurchaseToken());
		task.execute();
	}

	private void showErrorDialog(AndroidException e) {
		String msg = getResources().getString(R.string.error_license_general);
		// The exception's message follows a blank line when it has one; the bare AndroidException
		// from onActivityResult has none, so only the general text appears.
		if (e != null && e.getLocalizedMessage() != null) {
			msg += "\n\n";
			msg += e.getLocalizedMessage();
		}
		showErrorDialog(msg);
	}

	private void showErrorDialog(WebServiceException e) {
		// A null exception maps to the no-Google-account message; otherwise the exception supplies
		// its own user hint.
		showErrorDialog(e == null ? getResources().getString(R.string.dlg_download_error_no_google_account):e.getUserHint(this));
	}

	private void showErrorDialog( String msg ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// In the expired-trial flow OK returns to the intro without the exit
						// request.
						if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED)) {
							ShowIntroDialog(false);
						}
					}
				});
		if (!isFinishing()){
			builder.create().show();
		}
	}

	@Override
	protected boolean needsKernelInitialization(Bundle instanceState) {

		// When started from the intro with an expired trial, the kernel is not initialized again.
		if (getIntent().getExtras() != null &&
				getIntent().getExtras().getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED)) {
			return false;
		}
		return true;
	}

	public void showUpgradeCompleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(R.string.dlg_demo_upgrade_complete_message)
				.setCancelable(false)
				.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(BUNDLE_STARTED_FROM_INTRO_ACTIVITY_AND_TESTVERSION_EXPIRED)) {
							ShowIntroDialog(false);
						}
					}
				});
		if (!isFinishing()){
			builder.create().show();
		}
	}

	/**
	 * With doExitApplication the intent adds CLEAR_TOP and NO_HISTORY and carries the exit
	 * request. Without it, setFlags replaces any flags with NO_HISTORY alone and the bundle stays
	 * empty.
	 */
	private void ShowIntroDialog(boolean doExitApplication) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, IntroActivity.class);

		if(doExitApplication){
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			bundle.putBoolean("bundle_please_exit_application", true);
		}
		else{
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}

		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	protected void initActionBar() {
		// Up navigation is enabled, and the default application icon and the download title are
		// set.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		ab.setTitle(R.string.dlg_download_title);
	}
}
