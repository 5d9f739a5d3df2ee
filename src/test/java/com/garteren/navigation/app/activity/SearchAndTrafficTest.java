/*
 * Tests the POI search screens and the traffic screens with Robolectric, starting from a kernel
 * brought up as IntroActivity does. Map data, POI layers and traffic messages are put into
 * EngineStore under the kernel's or service's native pointer before a state is requested. Each
 * test asks the kernel for a state and then builds the activity from the intent that the state
 * started. The POI tests check filtering by text, radius and layer, distances computed from
 * positions, and the chosen result reaching the search model. The traffic test checks the delays,
 * the avoid switch, and the details screen.
 */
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
import com.garteren.navigation.app.controls.NavigationControlManagerTest;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.models.POISearchModel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.TrafficInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchAndTrafficTest {

	/**
	 * The intro activity every state request starts from; it is built but never set up, so it only
	 * serves as the context that starts the next screen.
	 */
	private Activity from;

	/** As IntroActivity does: the program prepares and initializes the kernel, the navigation loop binds as on a device. */
	@Before
	public void startBehindTheIntro() {
		// The kernel is prepared on the app's external files directory and must be initialized
		// before any RequestAction. Binding NavigationLoop needs the service to be registered with
		// the shadow application first, because the kernel initialization asserted below depends
		// on that binding.
		final Application app = (Application) RuntimeEnvironment.getApplication();
		from = Robolectric.buildActivity(IntroActivity.class).get();
		Application.prepareKernel(from, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class),
				Robolectric.buildService(NavigationLoop.class).create().get().onBind(null));
		assertTrue(Application.initializeKernel(from));
	}

	/** Starts the screen that {@code from} has asked for, as Android does. */
	private static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
		// Fails if the state started a different screen, or throws if it started none, because
		// intent would then be null.
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Passing the intent keeps the extras the state attached, such as the search bundle, so
		// the screen sees what it would see on a device.
		final Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
		Start.idle();
		return screen;
	}

	@Test
	public void aPoiSearchListsTheLayersPoisWithinTheRadiusThatHoldTheTextAndTakesTheOneChosen() throws Exception {
		// the map data: two layers and their POIs, each at its distance from the position searched around
		final long kernel = Kernel.getCPtr(Kernel.getInstance());
		// Only layers named here exist, so the layer IDs below come from this list: Tankstellen
		// and Museen.
		EngineStore.set(kernel, "poiLayers", new String[] {"Tankstellen", "Museen"});
		poi(kernel, "Tankstellen", "Shell Ring", 500);
		poi(kernel, "Tankstellen", "Aral Hauptstraße", 800);
		poi(kernel, "Tankstellen", "Aral Fernweg", 3000);
		// This POI contains "Aral" and lies at 100 m, but it belongs to the Museen layer, so the
		// Tankstellen search must never list it.
		poi(kernel, "Museen", "Aral Museum", 100);
		assertTrue(Kernel.getInstance().RequestAction(StateID.StatePOICategorySearch, from));
		final Activity categories = next(from, POICategorySearchActivity.class);

		// as the category list builds it for a category: the position searched around, the layer and its name
		final Bundle bundle = new Bundle();
		// A null position makes the listing use each POI's stored distance, as set through poi().
		bundle.putParcelable("Position", null);
		bundle.putInt("LayerId", Kernel.getInstance().getPOILineSearchService().getLayerID("Tankstellen"));
		bundle.putString("Category", "Petrol");
		// 44 is the request code the results screen is started for, so it can return RESULT_OK to
		// the category screen.
		assertTrue(Kernel.getInstance().RequestActionForResult(StateID.StatePOIResultsSearch, 44, categories, bundle));
		final Activity results = next(categories, POIResultsSearchActivity.class);
		assertEquals("Petrol", ((AppCompatActivity) results).getSupportActionBar().getTitle());
		assertTrue(Start.texts(results).containsAll(Arrays.asList("Shell Ring", "500m", "Aral Hauptstraße", "800m")));

		((EditText) results.findViewById(R.id.poiResultFilter)).setText("Aral");
		((Spinner) results.findViewById(R.id.poiCategoriesRadius)).setSelection(2);
		// Lets the filter text and the spinner change take effect before the list and the
		// preference are read.
		Start.idle();
		// The radius spinner's index is stored as the distance level, so index 2 is saved as 2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(results).getInt("latest_poi_distance_level", -1));
		final ListView list = results.findViewById(R.id.poiResults);
		// With the text "Aral" and the layer Tankstellen, two rows are left within 5 km: Aral
		// Hauptstraße at 800 m and Aral Fernweg at 3000 m. Shell Ring fails the text and Aral
		// Museum fails the layer.
		assertEquals("within 5 km", 2, list.getCount());
		assertTrue(Start.texts(results).containsAll(Arrays.asList("Aral Hauptstraße", "Aral Fernweg", "3000m")));

		// Position 1 is the second row, Aral Fernweg, listed after Aral Hauptstraße at 800 m.
		list.performItemClick(null, 1, 1);
		Start.idle();
		assertTrue(results.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());
		final POISearchModel model = Kernel.getInstance().getPOISearchModel();
		// The chosen POI is appended to the kernel's search model, so it is the last result there.
		assertEquals("Aral Fernweg", model.getResult(model.count() - 1).getName());
	}

	/** A POI of the map data's layer, this far from the position searched around (where the search has none). */
	private static POISearchResult poi(long kernel, String layer, String name, int distance) {
		// Registers the result in EngineStore by its native pointer under "pois", and returns it
		// so a caller can set more fields, such as a position.
		final POISearchResult poi = new POISearchResult();
		poi.setLayerId(Kernel.getInstance().getPOILineSearchService().getLayerID(layer));
		poi.setName(name);
		poi.setDistance(distance);
		EngineStore.add(kernel, "pois", POISearchResult.getCPtr(poi));
		return poi;
	}

	@Test
	public void aPoiIsListedAtItsDistanceFromThePositionSearchedAround() throws Exception {
		final long kernel = Kernel.getCPtr(Kernel.getInstance());
		EngineStore.set(kernel, "poiLayers", new String[] {"Museen"});
		// The stored distance of 0 is not what gets shown: with a search position, the distance
		// comes from the two positions.
		poi(kernel, "Museen", "Übersee-Museum", 0).setPos(new Position(979420, 6989310));
		assertTrue(Kernel.getInstance().RequestAction(StateID.StatePOICategorySearch, from));
		final Activity categories = next(from, POICategorySearchActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putParcelable("Position", new Position(979316, 6989202));
		// Layer 0 is Museen, the only layer set for this test.
		bundle.putInt("LayerId", 0);
		bundle.putString("Category", "Museum");
		assertTrue(Kernel.getInstance().RequestActionForResult(StateID.StatePOIResultsSearch, 44, categories, bundle));
		// Peeked rather than taken, so next() below still finds it, and it can be started again
		// with another position.
		final Intent search = shadowOf(categories).peekNextStartedActivity();
		// The museum lies 104 units east and 108 north of the search position, about 150 Mercator
		// units. Scaled as the comment below scales 1000 to 601, that gives the 90 m expected
		// here.
		assertTrue(Start.texts(next(categories, POIResultsSearchActivity.class)).containsAll(Arrays.asList("Übersee-Museum", "90m")));
		// the same search, 1000 Mercator metres (601 m at 53° N) east of the museum
		search.putExtra("Position", new Position(980420, 6989310));
		final Activity east = Robolectric.buildActivity(POIResultsSearchActivity.class, search).setup().get();
		Start.idle();
		assertTrue(Start.texts(east).containsAll(Arrays.asList("Übersee-Museum", "601m")));
	}

	@Test
	public void theTrafficScreenListsTheMessagesWithTheDelayKeepsTheAvoidSettingAndOpensAMessagesDetails() throws Exception {
		// the traffic feature is integrated (FeatureIntegrator enables the service); the server's messages
		final long service = TrafficInfoService.getCPtr(Kernel.getInstance().getTrafficInfoService());
		Kernel.getInstance().getTrafficInfoService().enable();
		NavigationControlManagerTest.message(service, "A9: 5 km Stau", 600);
		NavigationControlManagerTest.message(service, "A99: Unfall", 300);
		assertTrue(Kernel.getInstance().RequestAction(StateID.StateTraffic, from));
		final Activity traffic = next(from, TrafficActivity.class);
		// The two delays of 600 and 300 are shown below as 10 and 5 min, and their total of 15 min
		// appears here as "+15".
		assertEquals("+15", ((TextView) traffic.findViewById(R.id.TrafficDelayTextView)).getText().toString());
		final ListView list = traffic.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		assertTrue(Start.texts(traffic).containsAll(Arrays.asList("A9: 5 km Stau", "10 min", "A99: Unfall", "5 min")));
		// Tapping the switch must write the avoid setting at once; the preference defaults to
		// false, so true proves it was written.
		traffic.findViewById(R.id.avoidTrafficSwitcher).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(traffic).getBoolean("traffic_avoid", false));

		// Row 1 is the second message, which the details screen then shows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		final Activity details = next(traffic, TrafficDetailsActivity.class);
		assertEquals("A99: Unfall", ((TextView) details.findViewById(R.id.trafficDetailsText)).getText().toString());
		((ViewGroup) details.findViewById(R.id.main_button_bar)).getChildAt(0).performClick();
		assertTrue(details.isFinishing());
	}
}
