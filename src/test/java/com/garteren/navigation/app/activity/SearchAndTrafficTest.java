package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POISearchModel;
import com.garteren.navigation.segin.StateID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchAndTrafficTest {

	private Activity from;

	/** As IntroActivity does: the program prepares and initializes the kernel, the navigation loop binds as on a device. */
	@Before
	public void startBehindTheIntro() {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		from = Robolectric.buildActivity(IntroActivity.class).get();
		Application.prepareKernel(from, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class),
				Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
		assertTrue(Application.initializeKernel(from));
	}

	/** Starts the screen that {@code from} has asked for, as Android does. */
	private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		final Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
		Start.idle();
		return screen;
	}

	@Test
	public void aPoiSearchAsksTheEngineWithinTheChosenRadiusAndListsNothingWhenItFindsNothing() throws Exception {
		assertTrue(Kernel.getInstance().RequestAction(StateID.StatePOICategorySearch, from));
		final Activity categories = next(from, POICategorySearchActivity.class);
		// the engine's layer model holds no category
		assertEquals(0, ((ListView) categories.findViewById(R.id.poiCategories)).getCount());

		// as the category list builds it for a category: the position searched around, the layer and its name
		final Bundle bundle = new Bundle();
		bundle.putParcelable("Position", null);
		bundle.putInt("LayerId", 7);
		bundle.putString("Category", "Petrol");
		assertTrue(Kernel.getInstance().RequestActionForResult(StateID.StatePOIResultsSearch, 44, categories, bundle));
		final Activity results = next(categories, POIResultsSearchActivity.class);
		assertEquals("Petrol", ((AppCompatActivity) results).getSupportActionBar().getTitle());
		final long model = POISearchModel.getCPtr(Kernel.getInstance().getPOISearchModel());
		assertEquals(1000, (int) EngineStore.get(model, "radius", 0));

		((EditText) results.findViewById(R.id.poiResultFilter)).setText("Aral");
		((Spinner) results.findViewById(R.id.poiCategoriesRadius)).setSelection(2);
		Start.idle();
		assertEquals("Aral", Kernel.getInstance().getPOISearchModel().getRequest());
		assertEquals(7, (int) EngineStore.get(model, "layerId", 0));
		assertEquals(5000, (int) EngineStore.get(model, "radius", 0));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(results).getInt("latest_poi_distance_level", -1));
		assertEquals(0, ((ListView) results.findViewById(R.id.poiResults)).getCount());
	}

	@Test
	public void theTrafficScreenShowsTheEnginesDelayKeepsTheAvoidSettingAndOpensAMessagesDetails() throws Exception {
		assertTrue(Kernel.getInstance().RequestAction(StateID.StateTraffic, from));
		final Activity traffic = next(from, TrafficActivity.class);
		assertEquals("+0", ((TextView) traffic.findViewById(R.id.TrafficDelayTextView)).getText().toString());
		assertEquals(0, ((ListView) traffic.findViewById(android.R.id.list)).getCount());
		traffic.findViewById(R.id.avoidTrafficSwitcher).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(traffic).getBoolean("traffic_avoid", false));

		// a message's text, as the list hands it on
		final Bundle bundle = new Bundle();
		bundle.putString("Text", "A9: 5 km Stau");
		bundle.putBoolean("TrafficAvoidSwitchChanged", true);
		assertTrue(Kernel.getInstance().RequestAction(StateID.StateTrafficDetails, traffic, bundle));
		final Activity details = next(traffic, TrafficDetailsActivity.class);
		assertEquals("A9: 5 km Stau", ((TextView) details.findViewById(R.id.trafficDetailsText)).getText().toString());
		((ViewGroup) details.findViewById(R.id.main_button_bar)).getChildAt(0).performClick();
		assertTrue(details.isFinishing());
	}
}
