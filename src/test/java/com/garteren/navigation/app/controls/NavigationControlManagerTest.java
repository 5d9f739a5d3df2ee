package com.garteren.navigation.app.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.RouteOverviewActivity;
import com.garteren.navigation.app.activity.TrafficActivity;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoType;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.sdk.ManeuverDescription;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.segin.Assistant;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyValue;
import com.garteren.navigation.segin.ManoeverArrow;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.ProfileManager;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.TrafficInfoService;
import com.garteren.navigation.segin.UserDataAccess;
import com.garteren.navigation.server.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The map screen's controls and split-screen assistants, over the guidance, map data and traffic the engine holds. */
@RunWith(RobolectricTestRunner.class)
public class NavigationControlManagerTest {

	private ActivityController<MainActivity> map;
	private MainActivity main;

	/**
	 * Behind the intro: the program prepares and initializes the kernel, its service runs as on a device; a route to a
	 * station is at hand (the engine's route, 12.5 km, with the car at its start).
	 */
	@Before
	public void startTheKernel() throws Exception {
		Start.behindTheIntro(null);
		Kernel.getInstance().getNavigationService().addTargetStation(new Station());
		final RouteInformation route = new RouteInformation();
		route.setLength(12500);
		EngineStore.add(NavigationService.getCPtr(Kernel.getInstance().getNavigationService()), "alternativeRoutes", RouteInformation.getCPtr(route));
		Kernel.getInstance().getGuidanceInfoService().getNavigationInformation().setDistToDestination(12500);
	}

	/** The map screen, as the intro opens it. */
	private MainActivity showTheMap() throws Exception {
		map = Robolectric.buildActivity(MainActivity.class).setup();
		main = map.get();
		Start.idle();
		return main;
	}

	@Test
	public void onceNavigationStartsTheControlsShowTheNextManoeuvreTheSpeedLimitAndTheInfoFieldsAndTheMapZooms() throws Exception {
		// the engine's guidance info, as the engine holds it
		final NavigationInformation info = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation();
		info.getNextManeuver().setStreetName("Bahnhofstraße");
		info.setRoundedDistToNextManeuver(300);
		info.setDistToNextManeuver(300);
		EngineStore.set(ManeuverDescription.getCPtr(info.getNextManeuver()), "arrow", ManoeverArrow.Right);
		info.setSpeedLimit(50);
		// the first info field shows the distance to the destination, as chosen in its dialog; the speed warner is on
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("navigation_control_1", NaviInfoType.DISTANCE.getId()).putBoolean("speedcam_warner_enable", true).commit();

		showTheMap().startNavigation(false);
		Start.idle();
		Start.nextUpdate();
		assertFalse(Kernel.getInstance().getNavigationService().isTrackingMode());
		assertTrue(Start.texts(main).contains("Bahnhofstraße"));
		assertEquals("300 m", ((TextView) main.findViewById(R.id.NextManoever_Distance)).getText().toString());
		assertEquals(R.drawable.arw_right, shadowOf(((ImageView) main.findViewById(R.id.NextManoever_Arrow)).getDrawable()).getCreatedFromResId());
		assertEquals("50", ((TextView) main.findViewById(R.id.SpeedLimit_Text)).getText().toString());
		assertEquals("12.5", ((TextView) main.findViewById(R.id.NavigationInfoMainTextView1)).getText().toString());
		assertEquals(" km", ((TextView) main.findViewById(R.id.NavigationInfoUnitTextView1)).getText().toString());

		main.getMapView().setScale(2000);
		main.findViewById(R.id.button_zoom_in).performClick();
		assertEquals(1000, main.getMapView().getScale());
		// back to the GPS position, the map returns to its scale before the zoom
		main.findViewById(R.id.BackToGPS).performClick();
		assertEquals(2000, main.getMapView().getScale());

		// in the United States the truck warnings show the country's signs
		EngineStore.set(NavigationInformation.getCPtr(info), "countryCode", 101);
		assertEquals(R.drawable.lateralwind_small_us, shadowOf(((ImageView) showTheMap().findViewById(R.id.DangerWarner_LateralWind)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theSpeedLimitSignFollowsTheLimitTheSpeedAndTheWarnerSetting() throws Exception {
		final SpeedLimitControl control = new SpeedLimitControl(showTheMap());
		final View sign = main.findViewById(R.id.SpeedLimit_Main);
		final TextView speed = main.findViewById(R.id.POIWarner_Speed);

		limit(control, 50, false, 40);
		assertEquals("warner off, within the limit", View.GONE, sign.getVisibility());
		limit(control, 50, false, 70);
		assertEquals("warner off, too fast: the sign", View.VISIBLE, sign.getVisibility());
		assertEquals(View.GONE, speed.getVisibility());

		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("speedcam_warner_enable", true).commit();
		limit(control, 50, true, 40);
		assertEquals("an implicit limit is not shown", View.GONE, sign.getVisibility());
		limit(control, 50, false, 40);
		assertEquals(View.VISIBLE, sign.getVisibility());
		assertEquals("50", ((TextView) main.findViewById(R.id.SpeedLimit_Text)).getText().toString());
		assertEquals(View.GONE, speed.getVisibility());
		limit(control, 50, false, 70);
		assertEquals("too fast: the speed is shown", View.VISIBLE, speed.getVisibility());
		assertEquals("70", speed.getText().toString());
		limit(control, 0, false, 70);
		assertEquals("no limit known", View.GONE, sign.getVisibility());
		assertEquals(View.GONE, speed.getVisibility());
	}

	private static void limit(SpeedLimitControl control, int carLimit, boolean implicit, int velocity) {
		control.onSpeedLimit(carLimit, 0, implicit, false, 0, 0, 0, 0, 0, 0, velocity);
	}

	/** A POI of the map data's layer, this far along the route and off it. */
	private POISearchResult poi(String layer, String name, int alongTheRoute, int offTheRoute) {
		final POISearchResult poi = new POISearchResult();
		poi.setLayerId(Kernel.getInstance().getPOILineSearchService().getLayerID(layer));
		poi.setName(name);
		poi.setDistanceStartToLotPoint(alongTheRoute);
		poi.setDistanceLotPointToPOI(offTheRoute);
		EngineStore.add(Kernel.getCPtr(Kernel.getInstance()), "pois", POISearchResult.getCPtr(poi));
		return poi;
	}

	/** The map screen, navigating from the route's start; the assistant named is chosen in the drawer. */
	private void navigateWith(String assistant) throws Exception {
		showTheMap().startNavigation(false);
		Start.idle();
		Start.nextUpdate();
		main.findViewById(R.id.drawerOpener).performClick();
		final ListView drawer = main.findViewById(R.id.drawerlist);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (((Assistant) drawer.getAdapter().getItem(i)).getValue().equals(assistant)) {
				drawer.performItemClick(null, i, i);
			}
		}
		Start.idle();
	}

	/**
	 * A POI assistant over its layer: it lists the POIs ahead within its corridor with their distance; tapping one
	 * centres the map on it, tapping it again shows its details.
	 */
	private void listsThePoisAlongTheRouteAndShowsOnesDetails(String assistant, int view, String layer) throws Exception {
		EngineStore.set(Kernel.getCPtr(Kernel.getInstance()), "poiLayers", new String[] {"Museen", layer});
		poi(layer, "Aral Hauptstraße", 600, 30);
		poi(layer, "Shell Ring", 900, 20);
		poi(layer, "Esso Fernweg", 900, 5000);
		navigateWith(assistant);
		assertEquals(View.VISIBLE, main.findViewById(view).getVisibility());
		final GridView grid = main.findViewById(view).findViewById(R.id.assistantGridView);
		assertEquals("the one off the corridor is not listed", 2, grid.getCount());
		assertTrue(Start.texts(main).containsAll(Arrays.asList("Aral Hauptstraße", "630", "Shell Ring", "920")));
		grid.performItemClick(null, 1, 1);
		assertEquals("the first tap centres the map on it", 1, Collections.frequency(Start.texts(main), "Shell Ring"));
		grid.performItemClick(null, 1, 1);
		final List<String> details = Start.texts(main);
		assertEquals(Arrays.asList("Shell Ring", main.getString(R.string.layout_poi_detail_insert_station)),
				details.subList(details.lastIndexOf("Shell Ring"), details.lastIndexOf("Shell Ring") + 2));
	}

	@Test
	public void thePetrolAssistantListsTheStationsAlongTheRoute() throws Exception {
		listsThePoisAlongTheRouteAndShowsOnesDetails(MainActivity.ASSISTANT_PETROL, R.id.assistant_petrol, "Tankstellen");
	}

	@Test
	public void theFuelCardPetrolAssistantListsTheStationsOfItsLayer() throws Exception {
		listsThePoisAlongTheRouteAndShowsOnesDetails(MainActivity.ASSISTANT_PETROL_FILTERED, R.id.assistant_petrol_filtered, "TankstellenIncs");
	}

	@Test
	public void theTruckParkingAssistantListsTheParkingsOfEitherLayer() throws Exception {
		listsThePoisAlongTheRouteAndShowsOnesDetails(MainActivity.ASSISTANT_TRUCK_PARKING, R.id.assistant_truck_parking, "Industriegebiete");
	}

	@Test
	public void thePublicTransportAssistantShowsTheConnectionFromAStopAlongTheRouteToTheStopAtTheTarget() throws Exception {
		ServerStandIn.start();
		EngineStore.set(Kernel.getCPtr(Kernel.getInstance()), "poiLayers", new String[] {"rm_vrn"});
		// the stops of the map data, their stop ids as descriptions: one along the route, 11.9 km from the target
		// station (at 0/0), and one 200 m from it, at the route's end
		final POISearchResult stop = poi("rm_vrn", "Mannheim Hbf", 600, 30);
		stop.setDescription("6002417");
		stop.setPos(new Position(11900, 0));
		final POISearchResult destination = poi("rm_vrn", "Bismarckplatz", 12500, 200);
		destination.setDescription("6005602");
		destination.setPos(new Position(200, 0));
		navigateWith(MainActivity.ASSISTANT_PTA);
		showsTheConnection("Mannheim Hbf", "Mannheim Hauptbahnhof", "Heidelberg Bismarckplatz");
		// a new navigation, to a target 100 m from Mannheim Hbf, with Bismarckplatz along the route, started from the
		// route overview as a user does: its own target's stop
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		main.findViewById(R.id.button_bar_stop_navigation).performClick();
		Kernel.getInstance().getNavigationService().clearTargetStations();
		Kernel.getInstance().getNavigationService().addTargetStation(new Station("Hafenstraße", new Position(12000, 0)));
		destination.setDistanceStartToLotPoint(600);
		destination.setDistanceLotPointToPOI(30);
		stop.setDistanceStartToLotPoint(12500);
		stop.setDistanceLotPointToPOI(200);
		main.startNavigation(true);
		Start.idle();
		map.pause();
		final ActivityController<RouteOverviewActivity> overview = Robolectric.buildActivity(RouteOverviewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Start.idle();
		((ViewGroup) overview.get().findViewById(R.id.main_button_bar)).getChildAt(1).performClick();
		// the overview leaves, the map comes back to the front and is drawn (the assistant's stops are asked for, still
		// to the former target's stop, and answered); the engine reports the start at its next update
		overview.pause();
		map.newIntent(shadowOf(overview.get()).getNextStartedActivity()).resume();
		overview.stop().destroy();
		Start.idle();
		Start.nextUpdate();
		Start.idle();
		showsTheConnection("Bismarckplatz", "Heidelberg Bismarckplatz", "Mannheim Hauptbahnhof");
	}

	/**
	 * The public-transport assistant's first stop: the transit server's next connection (timetable.json: 39 minutes for
	 * 4.90 EUR) is shown once the list is drawn again, at the first tap, which centres the map on the stop; the second
	 * tap shows its details.
	 */
	private void showsTheConnection(String stop, String from, String to) throws Exception {
		final GridView grid = main.findViewById(R.id.assistant_pta).findViewById(R.id.assistantGridView);
		grid.performItemClick(null, 0, 0);
		Start.idle();
		// after the next manoeuvre's distance
		final List<String> item = Start.texts(main).subList(1, 6);
		final String departure = item.get(3);
		final String arrival = LocalTime.parse(departure).plusMinutes(39).toString();
		assertEquals(Arrays.asList(stop, "Ankunft " + arrival + " Uhr", "Kosten 4.9EUR", departure, "Uhr"), item);
		grid.performItemClick(null, 0, 0);
		final List<String> details = Start.texts(main);
		final int shown = details.lastIndexOf(stop) + 1;
		assertEquals(Arrays.asList(departure, from, arrival, to, "4.9EUR"), details.subList(shown, shown + 5));
	}

	@Test
	@Config(qualifiers = "land")
	public void theEvAssistantShowsTheVehiclesConsumption() throws Exception {
		// an electric vehicle's profile; the vehicle's data as the engine keeps it
		final long profiles = ProfileManager.getCPtr(Kernel.getInstance().getProfileManager());
		EngineStore.set(profiles, "profiles", new String[] {"EV"});
		EngineStore.set(profiles, "evProfiles", new String[] {"EV"});
		final UserDataAccess data = Kernel.getInstance().getUserDataAccess();
		data.addValueByKey(new KeyValue("EV_CurrentEngineConsumption", "15.5", 0, 0, 5));
		data.addValueByKey(new KeyValue("EV_CurrentStaticConsumption", "1.25", 0, 0, 5));
		data.addValueByKey(new KeyValue("EV_BatteryCapacitySOC", "80", 0, 0, 5));
		data.addValueByKey(new KeyValue("EV_OutsideTemperatureCurrent", "12", 0, 0, 5));
		navigateWith(MainActivity.ASSISTANT_EV_INFO);
		// the engine's next update
		Start.nextUpdate();
		assertEquals(View.VISIBLE, main.findViewById(R.id.assistant_ev).getVisibility());
		assertEquals(Arrays.asList("Engine consumption", "15.50 kW", "Other consumption", "1.25 kW"), Start.texts(main).subList(2, 6));
		assertEquals(80, ((ProgressBar) main.findViewById(R.id.ev_battery_state)).getProgress());
		// the assistant's values "reset to original" last a second; then the engine's own show again
		final TextView outside = main.findViewById(R.id.ev_value_outside_temperature);
		assertEquals("-15°C", outside.getText().toString());
		SystemClock.sleep(1000);
		Start.nextUpdate();
		assertEquals("12°C", outside.getText().toString());

		// at the gauge's maximum and beyond, it shows the top section's label, whatever it showed before
		data.addValueByKey(new KeyValue("EV_CurrentEngineConsumption", "5", 0, 0, 5));
		Start.nextUpdate();
		data.addValueByKey(new KeyValue("EV_CurrentEngineConsumption", "25", 0, 0, 5));
		Start.nextUpdate();
		final List<String> drawn = new ArrayList<>();
		main.findViewById(R.id.ev_energy_gauge).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		assertEquals(Arrays.asList(main.getString(R.string.energy_consumption_max)), drawn);
	}

	@Test
	public void theTrafficAssistantShowsTheDelayOnTheRouteAndOpensTheTrafficList() throws Exception {
		// the traffic feature is integrated (FeatureIntegrator enables the service); the server's messages
		final long traffic = TrafficInfoService.getCPtr(Kernel.getInstance().getTrafficInfoService());
		Kernel.getInstance().getTrafficInfoService().enable();
		message(traffic, "A9: 5 km Stau", 600);
		message(traffic, "A99: Unfall", 300);
		navigateWith(MainActivity.ASSISTANT_TRAFFIC);
		assertEquals(View.VISIBLE, main.findViewById(R.id.assistant_traffic).getVisibility());
		assertTrue(Start.texts(main).containsAll(Arrays.asList("+15", "min")));
		main.onTrafficBarClicked(null);
		assertEquals(TrafficActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** A traffic message on the route, with its delay on it. */
	public static void message(long trafficService, String description, int delayOnRoute) {
		final long message = EngineStore.newHandle();
		EngineStore.set(message, "description", description);
		EngineStore.set(message, "delayOnRoute", delayOnRoute);
		EngineStore.set(message, "onRoute", true);
		EngineStore.set(message, "routingRelevant", true);
		EngineStore.add(trafficService, "results", message);
	}
}
