package com.garteren.navigation.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.preferences.PreferencesActivity;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.sdk.MapView;
import com.garteren.navigation.sdk.Position;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ServiceController<NavigationLoop> loop;
	private ActivityController<MainActivity> map;
	private MainActivity main;

	/** Behind the intro, as it opens the map screen. */
	@Before
	public void startBehindTheIntro() throws Exception {
		// The bound navigation loop's controller, kept to read its foreground notification.
		loop = Start.behindTheIntro(null);
		map = Robolectric.buildActivity(MainActivity.class).setup();
		main = map.get();
		Start.idle();
	}

	@Test
	public void theMapScreenShowsWithItsControlsAndTheNavigationLoopBound() {
		assertSame(main, Kernel.getInstance().getCurrentActivity());
		// The kernel holds the very service instance that was bound.
		assertSame(loop.get(), Kernel.getInstance().getNavigationLoop());
		assertNotNull(main.getMapView().getCCP());
		assertNotNull(main.getControlManager());
		assertTrue(Start.texts(main).contains(main.getString(R.string.layout_button_menu)));
		assertNotNull(main.findViewById(R.id.CurrentStreetName));
		assertNotNull(main.findViewById(R.id.speedAndRadarView));
	}

	@Test
	public void withoutANavigationASwipeFromTheLeftEdgeOpensTheDrawerWithTheAssistantsOfNowAndItsStationsOpenTheStationsScreen() throws Exception {
		assertEquals(View.GONE, main.findViewById(R.id.drawerOpener).getVisibility());
		// a petrol layer has come since the map opened: the drag refills the drawer's assistants with it beside "None"
		EngineStore.set(Kernel.getCPtr(Kernel.getInstance()), "poiLayers", new String[] {"Tankstellen"});
		Start.swipeFromTheLeftEdge(main);
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(main.findViewById(R.id.drawer)));
		// Two entries: "None" and the petrol layer.
		assertEquals(2, ((ListView) main.findViewById(R.id.drawerlist)).getAdapter().getCount());
		// "Stations", shown and enabled in the open drawer
		shadowOf(((ViewGroup) main.findViewById(R.id.drawer)).getChildAt(1)).checkedPerformClick();
		assertEquals(StationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDrawerListsTheAssistantsAndTheMenuButtonOpensThePreferences() throws Exception {
		Start.swipeFromTheLeftEdge(main);
		final ListView list = main.findViewById(R.id.drawerlist);
		// no POI layer and no traffic info: only "None" is offered, as the list would be empty otherwise
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(MainActivity.ASSISTANT_NONE, ((Assistant) list.getAdapter().getItem(0)).getValue());
		// Petrol is saved first, so picking "None" must overwrite it.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("active_splitscreen_assistant", MainActivity.ASSISTANT_PETROL).commit();
		list.performItemClick(null, 0, 0);
		assertEquals(MainActivity.ASSISTANT_NONE, PreferenceManager.getDefaultSharedPreferences(main).getString("active_splitscreen_assistant", null));

		main.findViewById(R.id.button_bar_menue).performClick();
		assertEquals(PreferencesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(StateID.StatePreferences, Kernel.getInstance().getStateController().getCurrentState());
	}

	@Test
	public void theStationsStartCalculatesTheRouteTheOverviewOffersItsAlternativesAndTheChosenOneIsNavigated() throws Exception {
		final NavigationService navigation = Kernel.getInstance().getNavigationService();
		navigation.addTargetStation(new Station("Werk Nord", new Position(979316, 6989202)));
		// Two alternatives in order: 12500 m in 900 s, then 10400 m in 1500 s.
		route(12500, 900);
		route(10400, 1500);

		// the stations screen covers the map; its Start brings the map back to the front with its action
		assertTrue(Kernel.getInstance().RequestAction(StateID.StateStations, main));
		// The map is paused and stopped while the stations screen covers it.
		map.pause().stop();
		final Activity stations = Robolectric.buildActivity(StationsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Start.idle();
		stations.findViewById(R.id.buttonStartNavigation).performClick();
		// The map comes back through restart and the stations' intent, as a screen brought to the
		// front does.
		map.restart().newIntent(shadowOf(stations).getNextStartedActivity()).resume();
		Start.idle();
		// The dialog shown last is the route calculation's progress.
		final Dialog progress = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
		assertEquals(main.getString(R.string.dlg_navigation_calcRoute), shadowOf((ProgressDialog) progress).getMessage().toString());

		final Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(RouteOverviewActivity.class.getName(), intent.getComponent().getClassName());
		map.pause();
		final ActivityController<RouteOverviewActivity> overviewShown = Robolectric.buildActivity(RouteOverviewActivity.class, intent).setup();
		final RouteOverviewActivity overview = overviewShown.get();
		Start.idle();
		// two tabs: arrival (now plus the duration) and length of each alternative
		final List<String> texts = Start.texts(overview);
		// Rows 1 and 3 give the lengths: 12500 m is "12.5 km" and 10400 m is "10.4 km".
		assertEquals(Arrays.asList("12.5 km", "10.4 km"), Arrays.asList(texts.get(1), texts.get(3)));
		overview.findViewById(R.id.RouteOverviewAlternativeTwo).performClick();
		// The second tab is alternative 1, counting from 0.
		assertEquals(1, navigation.getAlternativeRouteActive());
		assertTrue(navigation.isTrackingMode());
		// the units chosen in the settings meanwhile: Miles (US)
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("system_metric", "MiUs").commit();
		((ViewGroup) overview.findViewById(R.id.main_button_bar)).getChildAt(1).performClick();
		assertFalse(navigation.isTrackingMode());
		// Once started, the chosen alternative is route 0: 10400 m.
		assertEquals(10400, navigation.getRouteInformation(0).getLength());
		// the overview leaves, the map comes back to the front; the engine reports the start at its next update
		final Intent back = shadowOf(overview).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// The overview pauses before the map resumes and is destroyed after it, in a device's
		// order.
		overviewShown.pause();
		map.newIntent(back).resume();
		overviewShown.stop().destroy();
		Start.nextUpdate();
		// the navigation's notification names the target and gives the length in miles, rounded (6.46)
		final Notification navigating = shadowOf(loop.get()).getLastForegroundNotification();
		assertEquals("Werk Nord", navigating.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// 10400 m / 1609.344 = 6.46 mi, shown with one decimal as 6.5.
		assertTrue(navigating.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(", 6.5 mi, "));
	}

	@Test
	public void stopNavigationEndsTheGuidanceAndItsNotification() throws Exception {
		navigate(12500, 900);
		assertNotNull(shadowOf(loop.get()).getLastForegroundNotification());
		main.findViewById(R.id.button_bar_stop_navigation).performClick();
		// Stopping goes back to tracking mode.
		assertTrue(Kernel.getInstance().getNavigationService().isTrackingMode());
		assertTrue(shadowOf(loop.get()).isForegroundStopped());
		assertFalse(main.findViewById(R.id.button_bar_stop_navigation).isShown());
	}

	@Test
	public void whileNavigatingTheNotificationGivesTheRoutesTimeAndDistanceAtEachUpdate() throws Exception {
		navigate(201900, 7320);
		Start.nextUpdate();
		final Notification updated = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// 7320 s is 2 h 2 min, shown "2:02 h"; 201900 m is "201.9 km".
		assertTrue(updated.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("2:02 h, 201.9 km, "));
	}

	/**
	 * The engine started again in the same process (as Application.onCreate starts it), with a map of its own: the
	 * former map's engine objects, deleted when it is destroyed (or by their finalizers), are none of the current map's.
	 */
	@Test
	public void aMapOfAFormerEngineStartLeavesTheCurrentMapItsRouteCalculation() throws Exception {
		// A second engine start in this process, with a map of its own.
		Kernel.setAndroidApp((Application) RuntimeEnvironment.getApplication());
		Start.behindTheIntro(null);
		final MainActivity current = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.idle();
		// The former map is destroyed only after the new one is up; its teardown must leave the
		// current map's route calculation intact.
		map.pause().stop().destroy();
		Kernel.getInstance().getNavigationService().addTargetStation(new Station("Werk Nord", new Position(979316, 6989202)));
		route(12500, 900);
		current.startNavigation(true);
		Start.idle();
		assertEquals(RouteOverviewActivity.class.getName(), shadowOf(current).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whileNavigatingATapNearAStationNamesIt() throws Exception {
		navigate(12500, 900);
		final MapView map = main.getMapView();
		// Centres the map on Werk Nord's position.
		map.setCenter(new Position(979316, 6989202));
		// 10 pixels right of and below the middle, where the station is shown
		touch(map, map.getWidth() / 2 + 10, map.getHeight() / 2 + 10);
		Start.nextUpdate();
		assertTrue(Start.texts(main).contains("Werk Nord"));
	}

	@Test
	public void aFreshMapZoomsFromItsFirstScaleAndADragMovesItsCentre() throws Exception {
		final MapView map = main.getMapView();
		main.findViewById(R.id.button_zoom_in).performClick();
		// The first zoom-in from a fresh map gives scale 100.
		assertEquals(100, map.getScale());
		final int x = map.getCenter().getX();
		final int y = map.getCenter().getY();
		// 100 pixels right and 50 down: the map shows what lay 100 m west and 50 m north in the middle
		touch(map, 100, 100, 160, 130, 200, 150);
		assertEquals(Arrays.asList(x - 100, y + 50), Arrays.asList(map.getCenter().getX(), map.getCenter().getY()));
	}

	/** A finger on the view: down at the first point, moved over the others, up at the last; then the tap's wait. */
	public static void touch(View view, int... points) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
		// Points come as x,y pairs, at least one pair. An odd count reads past the array at
		// points[i + 1].
		for (int i = 2; i < points.length; i += 2) {
			// Event times rise with the index. For 6 values, the moves come at 2 and 4 and the up
			// at 6, after the last move.
			view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, points.length, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	/** The map navigating along the engine's route (its length and duration) to the station Werk Nord. */
	private void navigate(long length, long duration) throws Exception {
		Kernel.getInstance().getNavigationService().addTargetStation(new Station("Werk Nord", new Position(979316, 6989202)));
		route(length, duration);
		main.startNavigation(false);
		Start.idle();
		Start.nextUpdate();
	}

	/** An alternative of the route, as the engine calculates it. */
	private static void route(long length, long duration) {
		final RouteInformation route = new RouteInformation();
		route.setLength(length);
		route.setDuration(duration);
		// Each call adds one more alternative after those before.
		EngineStore.add(NavigationService.getCPtr(Kernel.getInstance().getNavigationService()), "alternativeRoutes", RouteInformation.getCPtr(route));
	}
}
