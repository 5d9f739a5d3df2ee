/*
 * Tests the shop path on a Play-installed device whose upgrade is done but unpaid, with
 * ServerStandIn started and an account made current. Each test opens the download screen through
 * its kernel state, taps the shop button, and opens the first shop item. Purchase results reach
 * the detail screen through InAppBillingService, whose static purchase list is reset before and
 * after each test so no purchase carries over. The tests check which items the shop lists, that
 * nothing is bought when the store has no offer, that a purchase the store does not hold is
 * refused, and that a held purchase without a server licence is reported and left unconsumed.
 */
package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.server.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/** The request code ShopDetailActivity gives the store's purchase. */
	private static final int BUY = 24159;

	/** A Play Store device whose upgrade completed, unpaid, with the account the licence check chose. */
	@Before
	public void unpaidDeviceAfterTheUpgrade() throws Exception {
		ServerStandIn.start();
		final Context app = RuntimeEnvironment.getApplication();
		// The device ID and the Play Store installer package are set before any screen asks for
		// them; the licence check reads this device setup.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e7a11ce0ddba11");
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("upgrade_completed", true).commit();
		InAppBillingService.reset();
		new Account("driver@example.com").makeCurrent();
	}

	@After
	public void unpaidAgain() {
		// Clears purchases a test added, so they do not leak into later tests through the static
		// billing state.
		InAppBillingService.reset();
	}

	/** Opens the screen of {@code state} as the program does once the intro has brought the kernel up. */
	private static Activity open(StateID state) throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		// Each call builds a fresh intro and initializes the kernel again, with the navigation
		// service bound the same way as in the other activity tests.
		final Activity from = Robolectric.buildActivity(IntroActivity.class).get();
		Application.prepareKernel(from, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class),
				Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
		Application.initializeKernel(from);
		// An empty bundle is passed as the state's extras; the state's started screen is then
		// built by started().
		assertTrue(Kernel.getInstance().RequestAction(state, from, new Bundle()));
		return started(from);
	}

	/** The download screen's shop button, then the first item of the shop's list: the detail of that item. */
	private static Activity openFirstShopItem(List<String> listed) throws Exception {
		final Activity downloads = open(StateID.StateDownloadBase);
		downloads.findViewById(R.id.downloadBaseShop).performClick();
		final Activity shop = started(downloads);
		final ListView list = shop.findViewById(R.id.list_shoppable);
		// The shadow fills the ListView's children from its adapter, so getChildAt(0) is not null
		// without a layout pass.
		shadowOf(list).populateItems();
		// The shop's texts are captured before leaving it, because the caller checks them after
		// the detail screen has opened.
		listed.addAll(Start.texts(shop));
		list.getChildAt(0).findViewById(R.id.shopItem).performClick();
		return started(shop);
	}

	/** The screen that {@code from} started, as Android starts it. */
	private static Activity started(Activity from) throws Exception {
		final Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is looked up from the intent, so this works for whatever screen was started,
		// which lets tests check which class opened.
		final Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		Start.idle();
		return screen;
	}

	private static String purchase(String token) {
		// A minimal purchase record for the map_eu product; only the token differs between calls,
		// which lets a held purchase be told apart from one the store does not hold.
		return "{orderId:'1',packageName:'p',productId:'map_eu',purchaseTime:1,purchaseState:0,purchaseToken:'" + token + "'}";
	}

	@Test
	public void theShopListsTheResellersItemsAndTheDetailOffersTheUnpaidItemButNoPurchaseCompletes() throws Exception {
		final List<String> listed = new ArrayList<>();
		final Activity detail = openFirstShopItem(listed);
		// Only the reseller's items are listed: both maps must appear and the Benelux map must
		// not.
		assertTrue(listed.toString(), listed.containsAll(Arrays.asList("Map D-A-CH", "Map Europe")) && !listed.contains("Map Benelux"));
		assertEquals(ShopDetailActivity.class, detail.getClass());
		assertTrue(Start.texts(detail).toString(), Start.texts(detail).containsAll(Arrays.asList("Map D-A-CH",
				"Germany, Austria and Switzerland, without end.")));
		assertTrue(BaseActivity.isActivityEnabled(detail));
		// the store offers no purchase: nothing is started
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.shopDetailBuyButton).performClick();
		// With no offer from the store, the buy button starts no purchase activity for result.
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		// a purchase result the store does not own is refused
		shadowOf(detail).callOnActivityResult(BUY, Activity.RESULT_OK,
				new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase("forged")));
		Start.idle();
		assertTrue(Start.texts(detail).toString(), Start.texts(detail).contains(detail.getString(R.string.error_license_general)));
	}

	@Test
	public void aPurchaseTheStoreOwnsFindsNoLicenceAtTheServerWhichRefusesToCreateOneAndStaysUnconsumed() throws Exception {
		// The purchase is added before the screens open, so the detail screen finds it when it
		// checks the store on opening.
		InAppBillingService.addPurchase(purchase("paid"));
		final Activity detail = openFirstShopItem(new ArrayList<>());
		assertTrue(Start.texts(detail).toString(), Start.texts(detail).contains(detail.getString(R.string.error_license_no_license_found)));
		// the purchase is not consumed
		assertEquals(1, InAppBillingService.getInstance().getPurchases(3, detail.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
	}
}
