package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.preferences.PreferencesActivity;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.segin.Assistant;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private ServiceController<NavigationLoop> loop;
	private MainActivity main;

	/** As IntroActivity does before it starts the map: the program prepares and initializes the kernel; the service it starts runs as on a device. */
	@Before
	public void startBehindTheIntro() throws Exception {
		app = (Application) RuntimeEnvironment.getApplication();
		loop = Robolectric.buildService(NavigationLoop.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class), loop.get().onBind(null));
		Application.prepareKernel(null, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		assertTrue(Application.initializeKernel(null));
		final Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NavigationLoop.class.getName(), started.getComponent().getClassName());
		loop.withIntent(started).startCommand(0, 1);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.idle();
	}

	@Test
	public void theMapScreenShowsWithItsControlsAndTheNavigationLoopBound() {
		assertSame(main, Kernel.getInstance().getCurrentActivity());
		assertSame(loop.get(), Kernel.getInstance().getNavigationLoop());
		assertNotNull(main.getMapView().getCCP());
		assertNotNull(main.getControlManager());
		assertTrue(Start.texts(main).contains(main.getString(R.string.layout_button_menu)));
		assertNotNull(main.findViewById(R.id.CurrentStreetName));
		assertNotNull(main.findViewById(R.id.speedAndRadarView));
	}

	@Test
	public void theDrawerListsTheAssistantsAndTheMenuButtonOpensThePreferences() throws Exception {
		main.findViewById(R.id.drawerOpener).performClick();
		final ListView list = main.findViewById(R.id.drawerlist);
		// no POI layer and no traffic info: only "None" is offered, as the list would be empty otherwise
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(MainActivity.ASSISTANT_NONE, ((Assistant) list.getAdapter().getItem(0)).getValue());
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("active_splitscreen_assistant", MainActivity.ASSISTANT_PETROL).commit();
		list.performItemClick(null, 0, 0);
		assertEquals(MainActivity.ASSISTANT_NONE, PreferenceManager.getDefaultSharedPreferences(main).getString("active_splitscreen_assistant", null));

		main.findViewById(R.id.button_bar_menue).performClick();
		assertEquals(PreferencesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(StateID.StatePreferences, Kernel.getInstance().getStateController().getCurrentState());
	}

	@Test
	public void aRouteIsCalculatedAndTheOverviewOffersItsAlternativesTheChosenOneIsNavigated() throws Exception {
		final NavigationService navigation = Kernel.getInstance().getNavigationService();
		navigation.addTargetStation(new Station());
		route(12500, 900);
		route(10300, 1500);

		main.startNavigation(true);
		assertTrue(Start.texts(main).contains(main.getString(R.string.dlg_navigation_calcRoute)));
		Start.idle();
		final Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteOverviewActivity.class.getName(), intent.getComponent().getClassName());
		final RouteOverviewActivity overview = Robolectric.buildActivity(RouteOverviewActivity.class, intent).setup().get();
		Start.idle();
		// two tabs: arrival (now plus the duration) and length of each alternative
		final List<String> texts = Start.texts(overview);
		assertEquals(Arrays.asList("12.5 km", "10.3 km"), Arrays.asList(texts.get(1), texts.get(3)));
		overview.findViewById(R.id.RouteOverviewAlternativeTwo).performClick();
		assertEquals(1, navigation.getAlternativeRouteActive());
		assertTrue(navigation.isTrackingMode());
		((ViewGroup) overview.findViewById(R.id.main_button_bar)).getChildAt(1).performClick();
		assertFalse(navigation.isTrackingMode());
		assertEquals(10300, navigation.getRouteInformation(0).getLength());
	}

	/** An alternative of the route, as the engine calculates it. */
	private static void route(long length, long duration) {
		final RouteInformation route = new RouteInformation();
		route.setLength(length);
		route.setDuration(duration);
		EngineStore.add(NavigationService.getCPtr(Kernel.getInstance().getNavigationService()), "alternativeRoutes", RouteInformation.getCPtr(route));
	}
}
