/*
 * Tests the in-app billing wrapper against the InAppBillingService test double, whose purchases
 * and product details are set up per test and reset afterwards. Each test first binds a wrapper
 * through the factory and checks that it refuses calls until it is bound. The tests cover which
 * purchases count as owned, which purchase results are accepted, single consumption, and prices
 * copied onto shop items.
 */
package com.garteren.navigation.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.util.AndroidException;

import com.android.vending.billing.InAppBillingService;
import com.garteren.navigation.download.model.ShopItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {

	@After
	public void unpaidAgain() {
		// The double's purchases and details are static, so without this reset one test's
		// purchases would stay owned in the next.
		InAppBillingService.reset();
	}

	/**
	 * Builds purchase JSON with single-quoted names, which org.json accepts; these tests use state
	 * 0 for a paid purchase and 1 for a canceled one.
	 */
	private static String purchase(String token, int state) {
		return "{orderId:'1',packageName:'p',productId:'map_eu',purchaseTime:1,purchaseState:" + state + ",purchaseToken:'" + token + "'}";
	}

	private static Intent result(String purchaseData) {
		// A RESPONSE_CODE of 0 marks a successful store answer; a test overrides it to check that
		// any other code is refused.
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData);
	}

	/**
	 * Checks that getPurchases throws before bind, then binds and requires onConnected to have run
	 * by the time bind returns, so the connection is synchronous here.
	 */
	private static InAppBilling bound() throws AndroidException {
		final InAppBilling billing = InappBillingManagerFactory.create(Robolectric.buildActivity(Activity.class).get());
		try {
			billing.getPurchases();
			fail("not bound yet");
		} catch (AndroidException expected) {
		}
		final boolean[] connected = {false};
		billing.bind(new InAppBilling.Connection() {
			@Override public void onConnected() { connected[0] = true; }
			@Override public void onDisconnected() { }
		});
		assertTrue(connected[0]);
		return billing;
	}

	@Test
	public void aPurchaseCountsOnlyWhenPaidAndOwnedByTheStoreAndIsConsumedOnce() throws Exception {
		final InAppBilling billing = bound();
		assertTrue(billing.getPurchases().isEmpty());
		InAppBillingService.addPurchase(purchase("paid", 0));
		InAppBillingService.addPurchase(purchase("canceled", 1));

		// Only the paid purchase counts, so one of the two added purchases is found for map_eu.
		assertEquals(1, billing.getPurchases("map_eu").size());
		assertEquals("paid", billing.getPurchases("map_eu", "paid").get(0).getPurchaseToken());
		assertTrue(billing.getPurchases("map_eu", "canceled").isEmpty());
		assertTrue(billing.getPurchases("map_other").isEmpty());

		// Even a paid purchase is refused when the activity result is canceled.
		assertNull(billing.handleGooglePlayResponse(Activity.RESULT_CANCELED, result(purchase("paid", 0))));
		assertNull(billing.handleGooglePlayResponse(Activity.RESULT_OK, result(purchase("canceled", 1))));
		assertNull(billing.handleGooglePlayResponse(Activity.RESULT_OK, result("not json")));
		// The second putExtra replaces RESPONSE_CODE 0 with 1, so an OK result carrying a paid
		// purchase still yields null.
		assertNull(billing.handleGooglePlayResponse(Activity.RESULT_OK, result(purchase("paid", 0)).putExtra("RESPONSE_CODE", 1)));
		assertEquals("paid", billing.handleGooglePlayResponse(Activity.RESULT_OK, result(purchase("paid", 0))).getPurchaseToken());

		// Consuming every owned purchase removes it from the store, so the next query is empty and
		// the same result intent is no longer accepted.
		billing.consume(billing.getPurchases());
		assertTrue(billing.getPurchases().isEmpty());
		assertNull(billing.handleGooglePlayResponse(Activity.RESULT_OK, result(purchase("paid", 0))));
		try {
			// The token is already consumed, so a second consume must throw.
			billing.consume("paid");
			fail("consumed twice");
		} catch (AndroidException expected) {
		}
	}

	@Test
	public void theStoresPriceIsSetOnTheItemsItKnows() throws Exception {
		final InAppBilling billing = bound();
		InAppBillingService.addSkuDetails("{productId:'map_eu',type:'inapp',price:'9,99 €',title:'Europe',description:'',"
				+ "price_amount_micros:'9990000',price_currency_code:'EUR'}");
		// The known item's token equals the store's productId map_eu, which is how the price is
		// matched; map_us has no store details.
		final ShopItem known = ShopItem.fromJSON(new JSONObject("{token:'map_eu',resellerId:16,product:{id:7,name:'',description:''}}"));
		final ShopItem unknown = ShopItem.fromJSON(new JSONObject("{token:'map_us',resellerId:16,product:{id:8,name:'',description:''}}"));
		billing.getDetails(known);
		billing.getDetails(unknown);
		assertEquals("9,99 €", known.getPrice());
		// An item the store does not know keeps a null price instead of an empty or default one.
		assertNull(unknown.getPrice());
	}
}
