/*
 * Shows one shop item taken from the launching Intent and runs its in-app purchase. On start the
 * screen is disabled and the billing service is bound. Once connected, any purchases still owned
 * are looked up on the server: purchases with unknown tokens get a license created, and if every
 * token is already known the purchases are consumed. A buy click starts a Google Play purchase
 * whose result arrives in onActivityResult. That leads to license creation, then tracking and
 * consumption of the purchase and a completion dialog. All callbacks rely on shopItem and
 * inAppBillingManager, which onAfterKernelCheck sets before binding.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.method.ScrollingMovementMethod;
import android.util.AndroidException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.dialog.ShopItemAlreadyBoughtWarningDialog;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.LicenseLevel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.License;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.download.model.ShopItemLicense;
import com.garteren.navigation.download.webInterface.CreateLicenseTask;
import com.garteren.navigation.download.webInterface.GetLicensesForProductTask;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.InAppBilling;
import com.garteren.navigation.licensing.InappBillingManagerFactory;
import com.garteren.navigation.licensing.PurchaseData;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity shows the details of a chosen shop item and manages the shop
 * workflow (InApp Billing).
 */
public class ShopDetailActivity extends BaseActivity {

	private ImageView itemIcon;
	private TextView itemName;
	private TextView itemDescription;
	private TextView itemPrice;
	private LinearLayout itemBuy;

	/**
	 * Request code passed to the purchase flow; onActivityResult only handles results that carry
	 * this same value.
	 */
	private int INAPP_SHOP_BUY_ACTION = 24159;
	private InAppBilling inAppBillingManager;
	private ShopItem shopItem;

	private ActionBar actionBar;

	public ShopDetailActivity() {
		super(true);
	}

	// InApp Billing:
	// onConnected -> getPurchases -> createProductLicense -> consume

	InAppBilling.Connection connection = new InAppBilling.Connection() {
		// Nothing happens on disconnect, so the screen keeps whatever enabled state it had at that
		// moment.
		@Override
		public void onDisconnected() {
		}

		@Override

		public void onConnected() {
			try {
				// Purchases still held by the billing service, which may include ones from earlier
				// sessions that were never consumed.
				List<PurchaseData> purchaseData = inAppBillingManager
						.getPurchases();
				Log.v("INAPP", "connected");
				// With no purchases the screen is enabled at once; otherwise it stays disabled
				// until the server check reaches consumePurchases.
				if (purchaseData.size() > 0) {
					checkIfLicenses4TokensExistOnServer(purchaseData);
				} else {
					Log.v("INAPP", "gui enabled");
					enableDisableActivity(ShopDetailActivity.this, true);
				}

			} catch (AndroidException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Consumes all given purchases in one call and then re-enables the screen, even when
	 * consumption threw and an error dialog was already shown.
	 */
	public void consumePurchases(List<PurchaseData> purchaseData) {
		try {
			Log.v("INAPP", "consume");
			inAppBillingManager.consume(purchaseData);
		} catch (AndroidException e) {
			e.printStackTrace();
			showErrorDialog(e);
		}
		Log.v("INAPP", "gui enabled");
		enableDisableActivity(this, true);
	}

	protected void checkIfLicenses4TokensExistOnServer(List<PurchaseData> pData) {
		Log.v("INAPP", "checkIfLicenses4TokensExistOnServer");
		// Looks up the current account's licenses for this product on this device; the callback
		// keeps pData so it can match the returned licenses against each purchase token.
		GetLicensesForProductTask task = new GetLicensesForProductTask(
				ShopDetailActivity.this, new GetLicensesForProductCallback(
						pData), Account.getCurrent(), 16,
				shopItem.getProduct().getId(), LicenseLevel.DEFAULT,
				Utils.getDeviceId());
		task.execute();
	}
	
	/**
	 * When this activity is started normally, an Intent with an instance of
	 * {@link ShopItem} attached is sent to this activity.
	 */
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		initializeGUI();

		// The manager has to exist before startShopFlow binds it and before any click or result
		// handler uses it.
		inAppBillingManager = InappBillingManagerFactory.create(this);
		Bundle extras = this.getIntent().getExtras();
		// The launching Intent must carry the item under the key "ShopItem", because
		// setShopItemToGui reads it straight away.
		shopItem = extras.getParcelable("ShopItem");

		setShopItemToGui();
		// Runs after the views exist, because it disables the activity and binds the billing
		// service whose callback may enable it again.
		startShopFlow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The action bar is set up again on every resume rather than only once.
		initActionBar();
	}

	@Override
	protected void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_shop_title);
	}

	private void startShopFlow() {
		Log.v("INAPP", "gui disabled");
		// The screen stays disabled until onConnected finds no purchases or consumePurchases
		// finishes.
		enableDisableActivity(this, false);
		try {
			Log.v("INAPP", "bind");
			inAppBillingManager.bind(connection);
		} catch (AndroidException e) {
			e.printStackTrace();
			showErrorDialog(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the Google Play purchase started in startPurchase().
		if (requestCode == INAPP_SHOP_BUY_ACTION) {
			Log.v("INAPP", "onActivityResult");
			// A null result counts as failure; a non-null result gets a server license created for
			// its token.
			PurchaseData purchaseData = inAppBillingManager
					.handleGooglePlayResponse(resultCode, data);
			if (purchaseData != null) {
				createProductLicense(purchaseData);
			} else {
				AndroidException ae = new AndroidException();
				// This exception has no message, so the dialog shows only the general license
				// error text.
				showErrorDialog(ae);
			}
		}
	}

	/**
	 * Method is called every time the device orientation changes (portrait <->
	 * landscape). It re-initializes the GUI to fit the orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// setContentView replaces every view, so the references, texts and click listeners are
		// rebuilt from the Intent's item; the billing flow is not restarted.
		initializeGUI();

		Bundle extras = this.getIntent().getExtras();
		shopItem = extras.getParcelable("ShopItem");

		setShopItemToGui();
	}

	/**
	 * Initializes all GUI elements.
	 */
	private void initializeGUI() {
		setContentView(R.layout.shop_detail);

		itemIcon = (ImageView) findViewById(R.id.shopDetailIcon);
		itemName = (TextView) findViewById(R.id.shopDetailName);
		itemDescription = (TextView) findViewById(R.id.shopDetailDescription);
		itemPrice = (TextView) findViewById(R.id.shopDetailPrice);
		itemBuy = (LinearLayout) findViewById(R.id.shopDetailBuyButton);

		// Lets a long description scroll inside its own TextView.
		itemDescription.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * True as soon as any license of the product is registered or still has unused amount, for
	 * example amount 3 with 2 in use; an empty license list gives false.
	 */
	private boolean itemBought(ShopItem shopItem) {
		for (ShopItemLicense lic : shopItem.getProduct().getLicenses()) {
			if (lic.isRegistered() || lic.getAmount() > lic.getAmountInUse()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets all strings and images to the GUI elements.
	 */
	private void setShopItemToGui() {
		itemName.setText(shopItem.getName());
		itemDescription.setText(shopItem.getDescription());
		itemPrice.setText(shopItem.getPrice());
		// Three outcomes: bought with a duration shows a warning dialog on click, bought without a
		// duration replaces the price with the already-bought text and adds no listener, and not
		// bought starts a purchase.
		if (itemBought(shopItem)) {
			if (shopItem.getDuration() != null) {
				itemBuy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Avoids showing a dialog on an activity that is already finishing.
						if (!isFinishing()) {
							AlertDialog dialog = new ShopItemAlreadyBoughtWarningDialog(
									ShopDetailActivity.this, shopItem);
							dialog.show();
						}
					}
				});
			} else {
				itemPrice.setText(R.string.dialog_shopitem_already_bought_button);
			}
		} else {
			itemBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPurchase();
				}
			});
		}
	}

	public void startPurchase() {
		try {
			Log.v("INAPP", "startGooglePlayPurchaseForResult");
			// The item's token selects the product; the result comes back through
			// onActivityResult, and a failure to start is only logged.
			inAppBillingManager.startGooglePlayPurchaseForResult(
					INAPP_SHOP_BUY_ACTION, shopItem.getToken());
		} catch (AndroidException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the general license error text and appends a blank line and the exception message
	 * when one exists.
	 */
	private void showErrorDialog(AndroidException e) {
		String msg = getResources().getString(R.string.error_license_general);
		if (e != null && e.getLocalizedMessage() != null) {
			msg += "\n\n";
			msg += e.getLocalizedMessage();
		}
		showErrorDialog(msg);
	}

	private void showErrorDialog(WebServiceException e) {
		String msg = null;
		// A null exception is shown as the missing Google account hint; otherwise the exception
		// supplies its own user hint.
		if (e == null) {
			msg = getResources().getString(
					R.string.dlg_download_error_no_google_account);
		} else {
			msg = e.getUserHint(this);
		}
		showErrorDialog(msg);
	}

	/**
	 * The dialog cannot be cancelled, so only the OK button closes it, and it is skipped if the
	 * activity is finishing.
	 */
	private void showErrorDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.setNeutralButton(R.string.general_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		if (!isFinishing()) {
			android.app.AlertDialog alert = builder.create();
			alert.show();
		}
	}

	// Callback for the license lookup: creates licenses for purchases the
	// server does not know yet, otherwise consumes the purchases.
	class GetLicensesForProductCallback implements
			WebServiceCallback<List<License>> {

		/**
		 * Purchases returned by getPurchases when the lookup was started.
		 */
		List<PurchaseData> purchaseData;

		public GetLicensesForProductCallback(List<PurchaseData> purchaseData) {
			this.purchaseData = purchaseData;
		}

		@Override
		public void onSuccess(Object caller, List<License> responses)
				throws WebServiceTaskException {
			Log.v("INAPP", "GetLicensesForProductCallback onSuccess");

			// Collects the purchases whose token matches no returned license. For example, with
			// two purchases of which one token is known, one license is created and nothing is
			// consumed here.
			List<PurchaseData> licensesToCreate = new ArrayList<PurchaseData>();
			for (PurchaseData data : purchaseData) {
				if (!contains(responses, data)) {
					licensesToCreate.add(data);
				}
			}
			// Consumption happens here only when every purchase already has a license on the
			// server.
			if (licensesToCreate.size() > 0) {
				for (PurchaseData data : licensesToCreate) {
					createProductLicense(data);
				}
			} else {
				consumePurchases(purchaseData);
			}

		}

		@Override
		public void onError(WebServiceTaskException exception) {
			Log.v("INAPP", "GetLicensesForProductCallback onError");
			showErrorDialog(exception);
		}

		/**
		 * Matches a purchase by comparing its purchase token with each license token; licenses
		 * without a token never match.
		 */
		public boolean contains(List<License> responses, PurchaseData data) {
			for (License pp : responses) {
				if (pp.getToken() != null
						&& pp.getToken().equals(data.getPurchaseToken())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The Callback that is executed after the licenses is created and the
	 * purchase is synced to the server.
	 */
	WebServiceCallback<License> licenseCreationCallback = new WebServiceCallback<License>() {

		@Override
		public void onSuccess(Object caller, License response)
				throws WebServiceTaskException {
			try {
				Log.v("INAPP", "createProductLicense onSuccess");

				// All current purchases are tracked, but only the token of the license just
				// created is consumed.
				List<PurchaseData> pData = inAppBillingManager.getPurchases();
				for (PurchaseData data : pData) {
					inAppBillingManager.trackPurchase(data);
				}
				inAppBillingManager.consume(response.getToken());
				Log.v("INAPP", "consume");
			} catch (AndroidException e) {
				showErrorDialog(e);
				e.printStackTrace();
			}
			// Shown even when tracking or consuming threw, right after any error dialog.
			showPurchaseCompleteDialog();
		}

		@Override
		public void onError(WebServiceTaskException exception) {
			Log.v("INAPP", "createProductLicense onError");

			showErrorDialog(exception);
		}
	};

	/**
	 * Creates a license for the given product in the current purchaseData.
	 * 
	 * @param purchaseData
	 */
	private void createProductLicense(PurchaseData purchaseData) {
		Log.v("INAPP", "createProductLicense");
		Account account = Account.getCurrent();
		// The account name is passed twice, and the purchase token goes last;
		// licenseCreationCallback later consumes the token returned in the created license.
		CreateLicenseTask task = new CreateLicenseTask(this,
				licenseCreationCallback, shopItem.getResellerId(),
				account.getName(), account.getName(), shopItem.getProduct()
						.getId(), shopItem.getDuration(), LicenseLevel.DEFAULT,
				true, null, purchaseData.getPurchaseToken());
		task.execute();

	}

	/**
	 * Informs the user about a successful purchase.
	 */
	public void showPurchaseCompleteDialog() {
		// Same guarded, non-cancellable dialog pattern as showErrorDialog, with a fixed success
		// message.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(R.string.dlg_shop_purchase_complete_message)
				.setCancelable(false)
				.setNeutralButton(R.string.general_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		if (!isFinishing()) {
			android.app.AlertDialog alert = builder.create();
			alert.show();
		}
	}
}
