package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.model.ShopItem;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/** The request code ShopDetailActivity gives the store's purchase. */
	private static final int BUY = 24159;

	/** An unpaid device with the account the licence check chose and no network: no licence or shop server is called. */
	@Before
	public void unpaidDeviceWithoutNetwork() {
		final Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a11ce0ddba11");
		InAppBillingService.reset();
		new Account("driver@example.com").makeCurrent();
	}

	@After
	public void unpaidAgain() {
		InAppBillingService.reset();
	}

	/** Opens the screen of {@code state} as the program does once the intro has brought the kernel up. */
	private static Activity open(StateID state, Bundle extras) throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		final Activity from = Robolectric.buildActivity(IntroActivity.class).get();
		Application.prepareKernel(from, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class),
				Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
		Application.initializeKernel(from);
		assertTrue(Kernel.getInstance().RequestAction(state, from, extras));
		final Intent intent = shadowOf(from).getNextStartedActivity();
		final Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		Start.idle();
		return screen;
	}

	private static Activity openDetail() throws Exception {
		final Bundle extras = new Bundle();
		extras.putParcelable("ShopItem", ShopItem.fromJSON(new JSONObject("{token:'map_eu',name:'Map Europe',description:'All of Europe',"
				+ "resellerId:16,product:{id:7,name:'Europe',description:'Europe',licenses:[]}}")));
		return open(StateID.StateShopDetail, extras);
	}

	private static String purchase(String token) {
		return "{orderId:'1',packageName:'p',productId:'map_eu',purchaseTime:1,purchaseState:0,purchaseToken:'" + token + "'}";
	}

	@Test
	public void theShopListOpensFromItsStateAndWithoutTheShopServerOffersNothing() throws Exception {
		final Activity shop = open(StateID.StateShopList, new Bundle());
		assertEquals(ShopListActivity.class, shop.getClass());
		assertEquals(0, ((ListView) shop.findViewById(R.id.list_shoppable)).getAdapter().getCount());
		assertTrue(Start.texts(shop).toString(), Start.texts(shop).contains(shop.getString(R.string.layout_shop_empty)));
	}

	@Test
	public void theDetailOffersTheUnpaidItemButNoPurchaseCompletes() throws Exception {
		final Activity detail = openDetail();
		assertTrue(Start.texts(detail).containsAll(java.util.Arrays.asList("Map Europe", "All of Europe")));
		assertTrue(BaseActivity.isActivityEnabled(detail));
		// the store offers no purchase: nothing is started
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.shopDetailBuyButton).performClick();
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		// a purchase result the store does not own is refused
		shadowOf(detail).callOnActivityResult(BUY, Activity.RESULT_OK,
				new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase("forged")));
		Start.idle();
		assertTrue(Start.texts(detail).toString(), Start.texts(detail).contains(detail.getString(R.string.error_license_general)));
	}

	@Test
	public void aPurchaseTheStoreOwnsIsCheckedAtTheLicenceServerBeforeTheShopGoesOn() throws Exception {
		InAppBillingService.addPurchase(purchase("paid"));
		final Activity detail = openDetail();
		assertTrue(Start.texts(detail).toString(), Start.texts(detail).contains(detail.getString(R.string.error_web_service_general)));
	}
}
