/*
 * Checks how links and files from other apps reach navigation. handToIntro resolves an ACTION_VIEW
 * intent through the manifest to IntroActivity and returns the intent the intro carries after
 * onCreate, with an action extra added. map opens MainActivity with that intent's extras, and
 * route stores a 12.5 km route in EngineStore so the map has something to show. The kernel must be
 * started with Start.behindTheIntro before route or map are used. GeoIntentParser is also tested
 * alone on geo, google.navigation and http forms. BCRIntentParser answers through static methods,
 * which the tour test reads after the intro, after the map and after parsing a saved copy.
 */
package com.garteren.navigation.app.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.IntroActivity;
import com.garteren.navigation.app.activity.MainActivity;
import com.garteren.navigation.app.activity.DestinationsTest;
import com.garteren.navigation.app.activity.RouteOverviewActivity;
import com.garteren.navigation.engine.EngineStore;
import com.garteren.navigation.ri.RIService;
import com.garteren.navigation.sdk.GeoPosition;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.sdk.RouteInformation;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntentParserTest {

	/** An intent handed to the intro, as another app hands it: the system resolves it through the manifest; answers the intro's intent after its start. */
	private static Intent handToIntro(Uri data) {
		final Intent view = new Intent(Intent.ACTION_VIEW, data);
		final ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		// The manifest's intent filter must send the link to the intro and not to another
		// activity.
		assertEquals(IntroActivity.class.getName(), resolved.activityInfo.name);
		// The resolved component is set explicitly so the built activity gets exactly what the
		// system would start; only create() runs, and the intent the intro holds afterwards is
		// returned.
		return Robolectric.buildActivity(IntroActivity.class, view.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name)).create().get().getIntent();
	}

	private static void assertLocation(GeoIntentParser parser, double lat, double lon) {
		// The data string is the failure message, so a failing form is named.
		assertTrue(parser.getDataString(), parser.containsLocation());
		final GeoPosition position = parser.getLocation();
		// Coordinates are compared to within 1e-5 degrees.
		assertEquals(lat, position.getLatitudeDouble(), 1e-5);
		assertEquals(lon, position.getLongitudeDouble(), 1e-5);
	}

	/** The map screen, opened by the intro with its extras once the intro has handed {@code intent} on. */
	private static ActivityController<MainActivity> map(Intent intent) throws Exception {
		// All extras of the intro's intent are copied onto an explicit MainActivity intent, as the
		// intro would pass them on.
		final ActivityController<MainActivity> map = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(intent)).setup();
		Start.idle();
		return map;
	}

	/** A route to the targets, as the engine calculates it. */
	private static void route() {
		final RouteInformation route = new RouteInformation();
		route.setLength(12500);
		// The route is stored under the navigation service's pointer as one of its alternative
		// routes, with a length of 12500.
		EngineStore.add(NavigationService.getCPtr(Kernel.getInstance().getNavigationService()), "alternativeRoutes", RouteInformation.getCPtr(route));
	}

	@Test
	public void aGeoIntentHandedToTheIntroIsPassedOnAndTheMapShowsTheRouteToIt() throws Exception {
		final Intent intent = handToIntro(Uri.parse("geo:48.137,11.575?q=48.137,11.575(Marienplatz)"));
		// the remote interface is bound by other apps through its component
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveService(new Intent().setClassName(intent.getComponent().getPackageName(), RIService.class.getName()), 0).serviceInfo.exported);
		assertEquals("startNavigationGeo", intent.getStringExtra("action"));
		// The parser is rebuilt from the scheme and data the intro put into extras, so it sees
		// what the map will see.
		final GeoIntentParser parser = new GeoIntentParser(intent.getStringExtra(GeoIntentParser.SCHEME), intent.getStringExtra(GeoIntentParser.DATA));
		assertLocation(parser, 48.137, 11.575);
		// The name comes from the parenthesised label after the query's coordinates.
		assertEquals("Marienplatz", parser.getName());

		// The kernel is started only now, because resolving and creating the intro does not need
		// it.
		Start.behindTheIntro(null);
		route();
		final MainActivity map = map(intent).get();
		// With a target and a route, the map moves on to the route overview.
		assertEquals(RouteOverviewActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Arrays.asList("Marienplatz"), Start.targets());
		assertEquals(48.137, Kernel.getInstance().getNavigationService().getTargetStationAt(0).getPosition().toGeoPosition().getLatitudeDouble(), 1e-5);
	}

	@Test
	public void anAddressInAGeoLinkIsGeocodedInTheMapDataAndNavigatedOneTheyLackIsNotFound() throws Exception {
		// country, postcode, town, street, house number
		final Intent intent = handToIntro(Uri.parse("geo:0,0?q=de,28195,Bremen,Am Markt,21"));
		Start.behindTheIntro(null);
		// Map data is loaded first, so the address can be geocoded into a position.
		DestinationsTest.mapData();
		route();
		final MainActivity map = map(intent).get();
		assertEquals(RouteOverviewActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// The geocoded target keeps postcode, town, street and house number, joined by #.
		assertEquals(Arrays.asList("address:49 28195 Bremen#Am Markt#21"), Start.targets());
		final Position at = Kernel.getInstance().getNavigationService().getTargetStationAt(0).getPosition();
		assertEquals(Arrays.asList(979420, 6989310), Arrays.asList(at.getX(), at.getY()));

		// This address is not in the loaded map data, so no target is set and a toast shows the
		// error text followed by the query.
		map(handToIntro(Uri.parse("google.navigation:q=de,80331,München,Marienplatz,1")));
		assertEquals(map.getString(R.string.notification_intent_addresserror) + " de,80331,München,Marienplatz,1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theGeoUriFormsGiveTheirPositionAndBadOnesNone() {
		assertLocation(new GeoIntentParser("geo", "-33.8568,151.2153"), -33.8568, 151.2153);
		// a query's position wins over the position before it
		assertLocation(new GeoIntentParser("geo", "0,0?q=52.52,13.405"), 52.52, 13.405);
		// A label before @ is allowed, and the coordinates after it are used.
		assertLocation(new GeoIntentParser("geo", "0,0?q=Home@52.52,13.405"), 52.52, 13.405);
		// google.navigation takes coordinates after q= or directly, and a query after ? such as
		// mode=d does not change them.
		assertLocation(new GeoIntentParser("google.navigation", "q=47.0,8.3"), 47.0, 8.3);
		assertLocation(new GeoIntentParser("google.navigation", "47.0,8.3?mode=d"), 47.0, 8.3);
		// In a maps link the destination is daddr, so 50.1,8.6 is used and saddr is ignored.
		assertLocation(new GeoIntentParser("http", "//maps.google.com/maps?saddr=1,2&daddr=50.1,8.6&dirflg=d"), 50.1, 8.6);

		// Words instead of numbers, a single number, and a query without coordinates all give no
		// location.
		assertFalse(new GeoIntentParser("geo", "north,east").containsLocation());
		assertFalse(new GeoIntentParser("geo", "48.1").containsLocation());
		assertFalse(new GeoIntentParser("http", "//maps.google.com/maps?q=x").containsLocation());
		// An unknown scheme fails the scheme check, and parsing then fails as well.
		final GeoIntentParser mail = new GeoIntentParser("mailto", "48.1,11.5");
		assertFalse(mail.isSchemeOk());
		assertFalse(mail.parseData());
		assertFalse(mail.containsLocation());
	}

	@Test
	public void aTourFileHandedToTheIntroIsSavedAndNavigatedOnceConfirmedOtherFilesAreNotTaken() throws Exception {
		final Application app = (Application) RuntimeEnvironment.getApplication();
		Start.behindTheIntro(null);
		final File data = new File(Kernel.getInstance().getSdCardPath());

		// The tour is written to the cache directory, outside the app's bcr folder, as if another
		// app had shared it.
		final File outside = new File(app.getCacheDir(), "Tour.BCR");
		// Two stations, each with coordinates and a description; the descriptions become the
		// target names.
		final String tour = "[CLIENT]\nNAME=Montag\n[COORDINATES]\nSTATION1_X=979316\nSTATION1_Y=6989202\nSTATION2_X=954675\n"
				+ "STATION2_Y=7075514\n[DESCRIPTION]\nSTATION1=Bremen\nSTATION2=Bremerhaven\n";
		Files.write(outside.toPath(), tour.getBytes("UTF-8"));
		final Intent intent = handToIntro(Uri.fromFile(outside));
		assertEquals("startNavigationBCR", intent.getStringExtra("action"));
		// The UUID handed on in the extras must match the intro's current one.
		assertEquals(intent.getStringExtra("UUID"), IntroActivity.getCurrentBcrUuid());
		assertEquals("Tour.BCR", BCRIntentParser.getBCRFile());
		// Only the file name is kept, and the file is known to come from outside the bcr folder.
		assertFalse(BCRIntentParser.isFileFromBCRPath());

		// the map asks first; confirmed, it keeps the tour among its tour files and navigates its stations
		route();
		final ActivityController<MainActivity> map = map(intent);
		// The map asks for confirmation before it takes the tour.
		final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.popup_app_bcr_intent_message), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle();
		final File copy = new File(data, "bcr/Tour.BCR");
		// The copy under bcr must match the shared file byte for byte.
		assertEquals(tour, new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
		assertEquals(Arrays.asList("Bremen", "Bremerhaven"), Start.targets());
		// The activity the map started for itself is delivered back as a new intent while paused,
		// as the system delivers one to a running activity; only then does the route overview
		// start.
		map.pause().newIntent(shadowOf(map.get()).getNextStartedActivity()).resume();
		Start.idle();
		assertEquals(RouteOverviewActivity.class.getName(), shadowOf(map.get()).getNextStartedActivity().getComponent().getClassName());

		// Parsing the saved copy must now report a tour that lies in the bcr folder.
		new BCRIntentParser(new Intent(Intent.ACTION_VIEW, Uri.fromFile(copy)), app);
		assertTrue(BCRIntentParser.containtsBCR());
		assertTrue(BCRIntentParser.isFileFromBCRPath());

		// The manifest offers no activity for a text file.
		assertNull(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(app.getCacheDir(), "notes.txt"))), 0));
		// Delivered to the intro directly anyway, it gets no action, and the parser then holds no
		// tour.
		assertNull(Robolectric.buildActivity(IntroActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(app.getCacheDir(), "notes.txt")))).create().get().getIntent().getStringExtra("action"));
		assertFalse(BCRIntentParser.containtsBCR());
		try {
			// With no tour file held, there is nothing to copy and saveFile must throw
			// FileNotFoundException.
			BCRIntentParser.saveFile(new File(data, "bcr/none.bcr"));
			throw new AssertionError("saved without a tour file");
		} catch (java.io.FileNotFoundException expected) {
			// nothing to copy
		}
	}
}
