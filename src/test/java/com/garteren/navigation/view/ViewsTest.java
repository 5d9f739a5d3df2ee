/*
 * Tests two view helpers under Robolectric. The first serves a 7×5 PNG from a local HttpServer and
 * checks that ImageDownloader shows the fallback bitmap until a download ends, keeps it for a
 * missing image, and reuses the memory cache for a repeated URL. It also checks that a fresh
 * hierarchical cache reads the file cache and fills its memory level. The second checks that
 * MultiStateSwitch cycles through its state bitmaps and reports each new index.
 */
package com.garteren.navigation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garteren.navigation.Start;
import com.garteren.navigation.app.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Assumes the view holds a BitmapDrawable, as both the downloader and the switch are expected
	 * to set.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void anItemImageIsDownloadedOnceAndCachedMeanwhileTheFallbackShows() throws Exception {
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The odd 7×5 size lets the width and height checks tell the downloaded image from the
		// fallback.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, read back when building the URL.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A one-element array, so the handler lambda can count requests.
		final int[] requests = {0};
		server.createContext("/", exchange -> {
			requests[0]++;
			final boolean found = exchange.getRequestURI().getPath().equals("/item.png");
			// For a 404 the length -1 sends no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
			if (found) {
				exchange.getResponseBody().write(png.toByteArray());
			}
			exchange.close();
		});
		server.start();
		try {
			final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/item.png";
			final String folder = new File(app.getCacheDir(), "images").getAbsolutePath();
			final FallBackBitmap fallBack = new FallBackBitmap(app.getResources(), R.drawable.menue_download_map_ok, folder);
			final ImageDownloader downloader = new ImageDownloader(new HierarchicalBitmapCache(new MemoryBitmapCache(), new FileBitmapCache(folder)), fallBack);
			final ImageView first = new ImageView(app);
			final ImageView missing = new ImageView(app);
			downloader.download(url, first);
			downloader.download(url.replace("item", "none"), missing);
			// Before idling, the download has not finished, so the fallback shows.
			assertSame(fallBack.getBitmap(), shown(first));
			Start.idle();
			assertEquals(7, shown(first).getWidth());
			// The 404 for the other path leaves that view on the fallback.
			assertSame(fallBack.getBitmap(), shown(missing));
			// the next row asks the memory, a new list the files
			final ImageView again = new ImageView(app);
			downloader.download(url, again);
			// The same bitmap instance means the memory cache answered, with no new request.
			assertSame(shown(first), shown(again));
			// A new memory cache starts empty; reading through the hierarchical cache takes the
			// image from the file folder and fills the memory level, as the next three checks
			// show.
			final MemoryBitmapCache memory = new MemoryBitmapCache();
			final HierarchicalBitmapCache cache = new HierarchicalBitmapCache(memory, new FileBitmapCache(folder));
			assertNull(memory.get(url));
			assertEquals(5, cache.get(url).getHeight());
			assertNotNull(memory.get(url));
			// Two requests: one for item.png and one for none.png. The repeated download and the
			// fresh cache never reached the server.
			assertEquals(2, requests[0]);
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop(0);
		}
	}

	@Test
	public void theSwitchCyclesItsStatesAndTellsItsListener() {
		final MultiStateSwitch view = new MultiStateSwitch(app);
		final List<Integer> told = new ArrayList<>();
		view.setOnSelectionChanged(told::add);
		// This click comes before any states are set; told ends as [2, 0], so it reported nothing.
		view.performClick();
		final Bitmap day = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		final Bitmap night = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		final Bitmap auto = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		// Starts at index 1 (night); the two clicks go to 2, then wrap to 0 after three states,
		// giving day.
		view.setStateDrawables(new ArrayList<>(Arrays.asList(day, night, auto)), 1);
		assertSame(night, shown(view));
		view.performClick();
		view.performClick();
		assertEquals(Arrays.asList(2, 0), told);
		assertSame(day, shown(view));
	}
}
