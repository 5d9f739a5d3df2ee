/*
 * Drives RIService the way an outside client would: each test brings the kernel up behind the
 * intro, binds the service, wraps its binder in a Messenger and sends requests whose single reply
 * is checked by its what, arg1 error code and data bundle. Replies and unsolicited events both
 * reach the client Messenger on the main looper and are copied into answers. Events such as a
 * crossed corridor or a buddy alert arrive only after an engine update (Start.nextUpdate) has run.
 * RIService.enable and disable act on the service as a whole, so every test switches it off again
 * in a finally block, whatever its assertions do.
 */
package com.garteren.navigation.ri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.DestinationsTest;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.MainActivityTest;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.sdk.CoordinateSystem;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.KeyValue;
import com.garteren.navigation.segin.MapView;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RIServiceTest {

	/**
	 * Replies in arrival order; ask clears this list before each request, and event tests clear it
	 * before the update they watch.
	 */
	private final List<Message> answers = new ArrayList<>();
	/**
	 * The handler runs on the main looper, so replies reach answers only once that looper is
	 * idled, as ask and Start.nextUpdate do.
	 */
	private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a delivered Message after handleMessage returns, so a copy is
			// kept rather than msg itself.
			answers.add(Message.obtain(msg));
		}
	});

	@Test
	public void aClientsRequestIsRefusedWithoutTheRILicenceAndReachesTheEngineBehindIt() throws Exception {
		final Messenger service = startBehindTheIntro();
		final NavigationService navigation = Kernel.getInstance().getNavigationService();
		navigation.addTargetStation(new Station());
		navigation.addTargetStation(new Station());

		// Disabled, the request is answered with RI_ERROR_RI_DISABLED and never reaches the
		// navigation service, so both stations remain.
		RIService.disable();
		assertEquals(RIService.RI_ERROR_RI_DISABLED, ask(service, RIService.MSG_RI_DELETE_ALL_STATIONS).arg1);
		assertEquals("the engine's stations stay", 2, navigation.getNumberOfRemainingTargetStations());

		// behind the check, as FeatureIntegrator enables the service once the RI feature's licence is integrated
		RIService.enable();
		try {
			final Message answer = ask(service, RIService.MSG_RI_DELETE_ALL_STATIONS);
			assertEquals(RIService.MSG_RI_DELETE_ALL_STATIONS, answer.what);
			assertEquals(RIService.RI_ERROR_NONE, answer.arg1);
			assertEquals(0, navigation.getNumberOfRemainingTargetStations());
			// The delete just above emptied the stations, so a skip has nothing to act on.
			assertEquals("no station to skip", RIService.RI_ERROR_NO_RESULT_FOUND, ask(service, RIService.MSG_RI_SKIP_STATION).arg1);
		} finally {
			RIService.disable();
		}
	}

	/**
	 * Kept so a test can read the activity the service itself started
	 * (shadowOf(ri).getNextStartedActivity()).
	 */
	private RIService ri;

	/** Behind the intro (Start.behindTheIntro); the RI service bound as a client binds it. */
	private Messenger startBehindTheIntro() {
		Start.behindTheIntro(null);
		// Created but not started, and reached only through onBind, as a bound client reaches it.
		ri = Robolectric.buildService(RIService.class).create().get();
		return new Messenger(ri.onBind(null));
	}

	/** The map screen, navigating along the engine's route to the station Werk Nord. */
	private static MainActivity navigate() throws Exception {
		// The station's Mercator position; the route trace below reports it as 53.075802/8.8072 in
		// degrees.
		Kernel.getInstance().getNavigationService().addTargetStation(new Station("Werk Nord", new Position(979316, 6989202)));
		// An empty RouteInformation as the engine's route, so startNavigation finds a route to
		// follow.
		EngineStore.add(NavigationService.getCPtr(Kernel.getInstance().getNavigationService()), "alternativeRoutes", RouteInformation.getCPtr(new RouteInformation()));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.startNavigation(false);
		Start.idle();
		return main;
	}

	@Test
	public void whileNavigatingAClientsRouteCorridorTellsItWhenTheVehicleLeavesTheRoute() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final Messenger service = startBehindTheIntro();
		RIService.enable();
		try {
			// Asked before navigate() runs, while the engine holds no route at all.
			assertEquals("no route", RIService.RI_ERROR_NO_ROUTE_FOUND, ask(service, ri.MSG_RI_GET_ROUTE_TRACE_AHEAD).arg1);
			navigate();
			// from the vehicle, with no fix yet at 0/0, straight to the station
			final double[] trace = ask(service, ri.MSG_RI_GET_ROUTE_TRACE_AHEAD).getData().getDoubleArray("Positions");
			// Pairs of latitude and longitude: the vehicle's 0/0, since no fix has been simulated,
			// followed by the station.
			assertArrayEquals(new double[] {0, 0, 53.075802, 8.8072}, trace, 1e-6);
			final Bundle corridor = new Bundle();
			corridor.putInt("Extent", 500);
			// The reply's data carries the CorridorId that the crossing event later names, which
			// is why the registration's answer is kept.
			final Message registered = ask(service, RIService.MSG_RI_REGISTER_ROUTE_CORRIDOR_CROSSED_LISTENER, corridor);
			assertEquals(RIService.RI_ERROR_NONE, registered.arg1);

			answers.clear();
			fix(52.52, 13.405); // Berlin, far east of the route
			Thread.sleep(1000); // the service checks the corridors at most once a second (of the device's clock)
			Start.nextUpdate();
			assertEquals(1, answers.size());
			final Bundle crossed = answers.get(0).getData();
			// The event must name the same corridor id the registration returned; the crossing
			// direction is compared as the service reports it, 2.
			assertEquals(Arrays.asList(RIService.EVENT_ROUTE_CORRIDOR_CROSSED, registered.getData().getInt("CorridorId"), 2),
					Arrays.asList(crossed.getInt("EventType"), crossed.getInt("CorridorId"), crossed.getInt("CrossingDirection")));
		} finally {
			RIService.disable();
		}
	}

	/** A fix of the device's GPS. */
	private static void fix(double latitude, double longitude) {
		final Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
	}

	@Test
	public void aBuddysInAlertTellsTheClientWhenTheVehicleComesWithinItsRadius() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final Messenger service = startBehindTheIntro();
		RIService.enable();
		try {
			final Bundle event = new Bundle();
			event.putInt("EventType", RIService.EVENT_BUDDY_ALERT);
			ask(service, RIService.MSG_RI_REGISTER_EVENT_LISTENER, event);
			final Bundle buddy = new Bundle();
			buddy.putString("Name", "Jan");
			// The id the service assigns replaces any in the bundle, and the same bundle then
			// collects position, radius and alert type for the later requests.
			buddy.putInt("BuddyId", ask(service, RIService.MSG_RI_ADD_BUDDY, buddy).getData().getInt("BuddyId"));
			// 200 Mercator metres (120 m) east of the device's fix below
			buddy.putString("PosX", "978904");
			buddy.putString("PosY", "6989850");
			// 978904 is 200 Mercator units east of 978704, the X at which the fix of
			// 53.0793/8.8017 centres the map in the back-to-GPS test.
			assertEquals(RIService.RI_ERROR_NONE, ask(service, RIService.MSG_RI_POSITION_BUDDY, buddy).arg1);
			// 500 is more than either the 200 Mercator units or the 120 m, so the fix below falls
			// inside the radius.
			buddy.putInt("Radius", 500);
			buddy.putInt("AlertTyp", 0);
			final int alert = ask(service, RIService.MSG_RI_ADD_BUDDY_ALERT, buddy).getData().getInt("BuddyAlertId");

			answers.clear();
			Start.nextUpdate();
			// Before the fix no device position is known, so no alert may be sent.
			assertTrue("the vehicle is not within the radius yet", answers.isEmpty());
			fix(53.0793, 8.8017);
			Start.nextUpdate();
			assertEquals(1, answers.size());
			assertEquals(RIService.MSG_RI_EVENT_DATA, answers.get(0).what);
			// AlertType echoes the AlertTyp of 0 sent with the alert, and AlertID must equal the
			// BuddyAlertId returned when it was added.
			assertEquals(Arrays.asList(RIService.EVENT_BUDDY_ALERT, 0, alert), Arrays.asList(answers.get(0).getData().getInt("EventType"),
					answers.get(0).getData().getInt("AlertType"), answers.get(0).getData().getInt("AlertID")));
		} finally {
			RIService.disable();
		}
	}

	@Test
	public void aBuddyOrAlertTheEngineDoesNotKnowIsAnsweredAsFailed() throws Exception {
		final Messenger service = startBehindTheIntro();
		RIService.enable();
		try {
			final Bundle buddy = new Bundle();
			buddy.putInt("BuddyId", 4711);
			// 4711 was never returned by MSG_RI_ADD_BUDDY, so the delete fails.
			assertEquals(RIService.RI_ERROR_FAILED, ask(service, RIService.MSG_RI_DELETE_BUDDY, buddy).arg1);
			buddy.putInt("BuddyId", ask(service, RIService.MSG_RI_ADD_BUDDY, buddy).getData().getInt("BuddyId"));
			assertEquals(RIService.RI_ERROR_NONE, ask(service, RIService.MSG_RI_DELETE_BUDDY, buddy).arg1);
			buddy.putString("PosX", "978904");
			buddy.putString("PosY", "6989850");
			// The same id was deleted just above, so positioning it now fails as well.
			assertEquals("deleted", RIService.RI_ERROR_FAILED, ask(service, RIService.MSG_RI_POSITION_BUDDY, buddy).arg1);
			buddy.putInt("BuddyAlertId", 4711);
			assertEquals(RIService.RI_ERROR_FAILED, ask(service, RIService.MSG_RI_DELETE_BUDDY_ALERT, buddy).arg1);
		} finally {
			RIService.disable();
		}
	}

	@Test
	public void afterATapOnAStationPausedTheMapBackToGPSCentresItOnTheVehicleAsTheClientsMapPositionAnswers() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		final Messenger service = startBehindTheIntro();
		// Given before navigating, so the vehicle is placed on the map when it starts.
		fix(53.0758, 8.8060); // 130 m west of Werk Nord
		final MainActivity main = navigate();
		final MapView map = main.getMapView();
		// The station's Mercator position turned into screen pixels, so the touch lands on its
		// symbol.
		final Position station = map.transformCoordinates(CoordinateSystem.MERCATOR, new Position(979316, 6989202), CoordinateSystem.PIXEL);
		MainActivityTest.touch(map, station.getX(), station.getY());
		Start.nextUpdate();
		assertTrue(Start.texts(main).contains("Werk Nord"));
		fix(53.0793, 8.8017); // the vehicle drives on
		Start.nextUpdate();
		main.findViewById(R.id.BackToGPS).performClick();
		// 978704/6989850 is the Mercator form of the second fix, so the map follows the vehicle
		// again rather than staying on the station.
		assertEquals(Arrays.asList(978704, 6989850), Arrays.asList(map.getCenter().getX(), map.getCenter().getY()));
		// Enabled only for the query: the map's behaviour above does not need the service.
		RIService.enable();
		try {
			final Bundle position = ask(service, RIService.MSG_RI_QUERY_MAP_POSITION).getData();
			assertEquals(Arrays.asList(978704, 6989850), Arrays.asList(position.getInt("PositionMercX"), position.getInt("PositionMercY")));
		} finally {
			RIService.disable();
		}
	}

	@Test
	public void aStartWithNoStationAnswersNoTargetAndATourLoadWithNoFileNameTheTourError() throws Exception {
		final Messenger service = startBehindTheIntro();
		final ActivityController<MainActivity> map = Robolectric.buildActivity(MainActivity.class).setup();
		Start.idle();
		RIService.enable();
		try {
			// The empty bundle gives the tour load no file name.
			assertEquals(RIService.RI_ERROR_BCR, ask(service, RIService.MSG_RI_LOAD_BCR).arg1);
			answers.clear();
			// Sent directly rather than through ask, because ask insists on one reply as soon as
			// the looper is idle, while this reply is counted only after the map has handled the
			// service's intent.
			final Message start = Message.obtain(null, RIService.MSG_RI_START_NAVIGATION);
			start.replyTo = client;
			service.send(start);
			Start.idle();
			// the map, brought to the front with the service's action
			map.pause().newIntent(shadowOf(ri).getNextStartedActivity()).resume();
			Start.idle();
			assertEquals(1, answers.size());
			assertEquals(RIService.RI_ERROR_ROUTE_CALC_NO_TARGET, answers.get(0).arg1);
		} finally {
			RIService.disable();
		}
	}

	@Test
	public void aClientGetsAValueTheEngineKeepsByItsKey() throws Exception {
		final Messenger service = startBehindTheIntro();
		// kept as the EV assistant keeps the battery's state of charge
		Kernel.getInstance().getUserDataAccess().addValueByKey(new KeyValue("EV_BatteryCapacitySOC", "80", 1, 0, 0));
		RIService.enable();
		try {
			final Bundle key = new Bundle();
			key.putString("Key", "EV_BatteryCapacitySOC");
			final Message answer = ask(service, RIService.MSG_RI_GET_VALUE_BY_KEY, key);
			assertEquals(RIService.RI_ERROR_NONE, answer.arg1);
			assertEquals("80", answer.getData().getString("Value"));
			key.putString("Key", "EV_ReachableRange");
			// A key the engine has never stored gives RI_ERROR_NO_SUCH_KEY rather than an empty
			// value.
			assertEquals(RIService.RI_ERROR_NO_SUCH_KEY, ask(service, RIService.MSG_RI_GET_VALUE_BY_KEY, key).arg1);
		} finally {
			RIService.disable();
		}
	}

	@Test
	public void aClientsAppBarShowsBesideTheMapWithItsHeightUprightAndItsWidthLying() throws Exception {
		final Messenger service = startBehindTheIntro();
		RIService.enable();
		try {
			final Bundle bar = new Bundle();
			bar.putString("PackageName", "com.example.bar");
			bar.putString("ClassName", "com.example.bar.BarService");
			bar.putInt("Height", 48);
			bar.putInt("Width", 96);
			assertEquals(RIService.RI_ERROR_NONE, ask(service, RIService.MSG_RI_SET_EXTAPP_BAR_PARAMS, bar).arg1);
		} finally {
			RIService.disable();
		}
		// Built after the service was disabled, yet the bar's size still comes from the parameters
		// sent above.
		ActivityController<MainActivity> map = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(48, map.get().findViewById(R.id.main_extappbar).getLayoutParams().height);
		map.pause().stop();
		// The next activity is built in landscape, where the bar's width, not its height, is taken
		// from the parameters.
		RuntimeEnvironment.setQualifiers("+land");
		map = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(96, map.get().findViewById(R.id.main_extappbar).getLayoutParams().width);
		map.pause();
	}

	@Test
	public void aClientGeocodesAnAddressAndAPositionInTheMapData() throws Exception {
		final Messenger service = startBehindTheIntro();
		// The map data from DestinationsTest, so the Bremen address can be found.
		DestinationsTest.mapData();
		RIService.enable();
		try {
			final Bundle address = new Bundle();
			address.putString("CC", "DE");
			address.putString("PostCode", "28195");
			address.putString("TownName", "Bremen");
			address.putString("StreetName", "Am Markt");
			address.putString("HNr", "21");
			final Message found = ask(service, RIService.MSG_RI_GEOCODE, address);
			assertEquals(RIService.RI_ERROR_NONE, found.arg1);
			assertEquals(Arrays.asList(979420, 6989310), Arrays.asList(found.getData().getInt("PosX"), found.getData().getInt("PosY")));
			assertEquals("Am Markt 21", found.getData().getString("StreetName") + " " + found.getData().getString("HNr"));

			// a second client's geocode while the first one's runs is refused, and the first still gets its result
			final List<Message> refused = new ArrayList<>();
			final Messenger second = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					refused.add(Message.obtain(msg));
				}
			});
			answers.clear();
			// Both requests are queued before the looper runs, so the second arrives while the
			// first geocode is still running.
			for (Messenger asking : new Messenger[] {client, second}) {
				final Message request = Message.obtain(null, RIService.MSG_RI_GEOCODE);
				request.setData(address);
				request.replyTo = asking;
				service.send(request);
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, answers.size());
			assertEquals(RIService.RI_ERROR_NONE, answers.get(0).arg1);
			assertEquals(1, refused.size());
			assertEquals(RIService.RI_ERROR_LONGTIME_OPERATION_IN_PROGRESS, refused.get(0).arg1);

			final Bundle position = new Bundle();
			// 30 units west and 20 south of the geocoded 979420/6989310, close enough to yield the
			// same street.
			position.putInt("MercPosX", 979390);
			position.putInt("MercPosY", 6989290);
			final Bundle named = ask(service, RIService.MSG_RI_INVGEOCODE, position).getData();
			assertEquals(Arrays.asList("DE", "28195", "Bremen", "Am Markt"), Arrays.asList(named.getString("ISO3166a2"),
					named.getString("Postcode"), named.getString("TownName"), named.getString("StreetName")));
		} finally {
			RIService.disable();
		}
	}

	@Test
	public void whileNavigatingAClientsSmallSignIsAnsweredAsTheSmallSignAndShowsOnTheMap() throws Exception {
		final Messenger service = startBehindTheIntro();
		final MainActivity main = navigate();
		RIService.enable();
		try {
			final Bundle sign = new Bundle();
			sign.putString("Text", "Rampe 3");
			sign.putInt("Duration", 10000);
			final Message answer = ask(service, RIService.MSG_RI_SET_USERHINT_SMALL_SIGN, sign);
			assertEquals(RIService.MSG_RI_SET_USERHINT_SMALL_SIGN, answer.what);
			assertEquals(RIService.RI_ERROR_NONE, answer.arg1);
			Start.nextUpdate();
			// The sign's text appears in the street name field after the next engine update.
			assertEquals("Rampe 3", ((TextView) main.findViewById(R.id.CurrentStreetName)).getText().toString());
		} finally {
			RIService.disable();
		}
	}

	private Message ask(Messenger service, int what) throws Exception {
		// A request with no parameters still carries an empty Bundle, as the other overload sets
		// it on the Message.
		return ask(service, what, new Bundle());
	}

	private Message ask(Messenger service, int what, Bundle data) throws Exception {
		answers.clear();
		final Message request = Message.obtain(null, what);
		request.setData(data);
		request.replyTo = client;
		service.send(request);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one reply is required, so an event arriving during the idle or a reply that
		// never comes makes the call itself fail.
		assertEquals(1, answers.size());
		return answers.get(0);
	}
}
