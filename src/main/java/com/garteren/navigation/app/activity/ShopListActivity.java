/*
 * Lists the shop items for the current account, building a new model and adapter each time the
 * activity starts or its configuration changes. A billing manager is created and bound once in
 * onAfterKernelCheck and handed to every adapter. Its connection callbacks do nothing.
 */
package com.garteren.navigation.app.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.AndroidException;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.download.ShopListAdapter;
import com.garteren.navigation.download.ShopListModel;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.licensing.InAppBilling;
import com.garteren.navigation.licensing.InappBillingManagerFactory;

public class ShopListActivity extends BaseActivity {

	private ListView shoppableList;
	private ShopListAdapter adapter;
	private ShopListModel model;
	private ActionBar actionBar;
	
	private InAppBilling inAppBillingManager;

	InAppBilling.Connection connection = new InAppBilling.Connection() {
		@Override
		public void onDisconnected() {
		}

		@Override
		public void onConnected() {
		}
	};

	public ShopListActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		initializeGUI();

		inAppBillingManager = InappBillingManagerFactory.create(this);
		try {
			// A bind failure is only logged, and the list is still shown.
			inAppBillingManager.bind(connection);
		} catch (AndroidException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method is called every time the device orientation changes (portrait <->
	 * landscape). It re-initializes the GUI to fit the orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// setContentView has replaced the ListView, so the items are loaded into the new view.
		initializeGUI();
		reloadShoppingItems();
	}

	/**
	 * Initializes all GUI elements.
	 */
	private void initializeGUI() {
		setContentView(R.layout.shop_list);
		shoppableList = (ListView) findViewById(R.id.list_shoppable);
	}

	@Override
	protected void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_shop_title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every start, so returning from a detail screen shows freshly built items.
		reloadShoppingItems();
	}

	@Override
	protected void onStop() {
		super.onStop();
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

	private void reloadShoppingItems() {
		Account account = Account.getCurrent();
		showShoppingItems(account);
	}

	private void showShoppingItems(Account account) {
		// The layout's android.R.id.empty view is shown while the adapter has no rows.
		shoppableList.setEmptyView(findViewById(android.R.id.empty));

		// Fallback image for items without a flag:
		int fallBackId = R.drawable.menue_download_map_flag_fallback;
		// The model is built with the locale's language code, such as "de" for a German locale.
		model = new ShopListModel(this, account, getResources()
				.getConfiguration().locale.getLanguage());

		adapter = new ShopListAdapter(this, R.layout.row_search_result, model,
				fallBackId, inAppBillingManager);

		shoppableList.setAdapter(adapter);
	}
}
