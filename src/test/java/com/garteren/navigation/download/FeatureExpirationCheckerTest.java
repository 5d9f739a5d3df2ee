/*
 * Shows the map screen for a current account on a device with no active network, then checks that
 * it finishes cleanly and that the key ring check fails. Clean means no dialog appears, the
 * activity keeps running and no re-registering attempt time is stored. The key ring check's
 * callback is expected to run exactly once, with an exception.
 */
package com.garteren.navigation.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeatureExpirationCheckerTest {

	@Test
	public void withoutALicenceNothingExpiresOrIsReregisteredAndTheKeyRingCheckFailsWithoutTheServer() throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		// With no active network, any call that needs the server cannot succeed, which the key
		// ring assertion at the end relies on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Start.behindTheIntro(null);
		// The account must be current before the map screen starts, because the licence check runs
		// while the screen is initialized.
		new Account("driver@example.com").makeCurrent();
		// the map view is initialized once the map screen is shown: the program checks its features' licences
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the queued work of the startup so that any expiry dialog or finish would already
		// have happened before the assertions.
		Start.idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(main.isFinishing());
		// The stored time of a re-registering attempt is absent, so the check never tried to
		// re-register.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("LAST_REREGISTERING_ATTEMPT"));

		// Collects whatever reaches the callback, a list of ids or an exception, so the test can
		// tell which path ran and how often.
		final List<Object> answers = new ArrayList<>();
		KeyRingValidator.check(new WebServiceCallback<List<Integer>>() {
			@Override public void onSuccess(Object caller, List<Integer> ids) { answers.add(ids); }
			@Override public void onError(WebServiceTaskException e) { answers.add(e); }
		});
		// The callback is delivered only once the queued work runs, so the answers are counted
		// after idling.
		Start.idle();
		assertEquals(1, answers.size());
		assertTrue(answers.get(0) instanceof WebServiceTaskException);
	}
}
