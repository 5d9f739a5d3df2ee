package com.garteren.navigation.app.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.NavigationLoop;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.controls.naviInfo.NaviInfoType;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


@RunWith(RobolectricTestRunner.class)
public class NavigationControlManagerTest {

	private MainActivity main;

	/** The map screen behind the intro: the program prepares and initializes the kernel, its service runs as on a device. */
	@Before
	public void startTheMapScreen() throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		final ServiceController<NavigationLoop> loop = Robolectric.buildService(NavigationLoop.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationLoop.class), loop.get().onBind(null));
		Application.prepareKernel(null, app, app.getExternalFilesDir(null).getAbsolutePath(), false);
		Application.initializeKernel(null);
		loop.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		// the first info field shows the distance to the destination, as chosen in its dialog
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("navigation_control_1", NaviInfoType.DISTANCE.getId()).commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.idle();
	}

	@Test
	public void onceNavigationStartsTheControlsShowTheNextManoeuvreTheSpeedLimitAndTheInfoFieldsAndTheMapZooms() throws Exception {
		// the engine's guidance info and route, as the engine holds them
		final NavigationInformation info = Kernel.getInstance().getGuidanceInfoService().getNavigationInformation();
		info.getNextManeuver().setStreetName("Bahnhofstraße");
		info.setRoundedDistToNextManeuver(300);
		info.setSpeedLimit(50);
		info.setDistToDestination(12500);
		final RouteInformation route = new RouteInformation();
		route.setLength(12500);
		EngineStore.add(NavigationService.getCPtr(Kernel.getInstance().getNavigationService()), "alternativeRoutes", RouteInformation.getCPtr(route));
		Kernel.getInstance().getNavigationService().addTargetStation(new Station());
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("speedcam_warner_enable", true).commit();

		main.startNavigation(false);
		Start.idle();
		assertFalse(Kernel.getInstance().getNavigationService().isTrackingMode());
		assertTrue(Start.texts(main).contains("Bahnhofstraße"));
		assertEquals("50", ((TextView) main.findViewById(R.id.SpeedLimit_Text)).getText().toString());
		assertEquals("12.5", ((TextView) main.findViewById(R.id.NavigationInfoMainTextView1)).getText().toString());
		assertEquals(" km", ((TextView) main.findViewById(R.id.NavigationInfoUnitTextView1)).getText().toString());

		main.getMapView().setScale(2000);
		main.findViewById(R.id.button_zoom_in).performClick();
		assertEquals(1000, main.getMapView().getScale());
	}

	@Test
	public void theSpeedLimitSignFollowsTheLimitTheSpeedAndTheWarnerSetting() {
		final SpeedLimitControl control = new SpeedLimitControl(main);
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
}
