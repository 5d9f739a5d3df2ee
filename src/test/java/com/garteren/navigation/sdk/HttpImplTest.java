/*
 * Tests the engine's HTTP bridge against a local com.sun HttpServer on the loopback address. The
 * server records each request and answers with fixed text, gzip-packed under /gzip paths and with
 * status 404 under /missing paths. Each call passes its own userData number, and the test reads
 * the answer back from EngineStore under "httpResult" with that number. The recorded list lets the
 * tests check method, path, X-Key header, Accept-Encoding and body in the order the requests
 * arrived.
 */
package com.garteren.navigation.sdk;

import static org.junit.Assert.assertEquals;

import com.garteren.navigation.engine.EngineStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** The engine's HTTP requests as HTTPJNI hands them to OkHttp, and the HttpURLConnection variant, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class HttpImplTest {

	private HttpServer server;
	private String base;
	/**
	 * Filled by the handler on server threads, so additions are synchronized; entries keep arrival
	 * order, which the tests index into.
	 */
	private final List<String> seen = new ArrayList<>();

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is read in full before answering; GET and DELETE send none, which shows up
			// as "body=" in the record.
			final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (seen) {
				seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " key=" + exchange.getRequestHeaders().getFirst("X-Key")
						+ " accept=" + exchange.getRequestHeaders().getFirst("Accept-Encoding") + " body=" + body);
			}
			byte[] answer = ("answer to " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().startsWith("/gzip")) {
				final ByteArrayOutputStream packed = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
					gzip.write(answer);
				}
				answer = packed.toByteArray();
				exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			}
			// The length is taken after packing, so under /gzip it counts the compressed bytes
			// actually written.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Returns "" when nothing was stored under userData, so an empty result means the engine was
	 * handed no answer.
	 */
	private static String received(long userData) {
		return EngineStore.get(userData, "httpResult", "");
	}

	@Test
	public void theEnginesRequestsThroughOkHttpSendHeadersAndBodyAndUnpackGzipAnswers() {
		// A return of 0 means success; the plain "answer to GET" read back shows that the gzip
		// body was unpacked before being stored.
		assertEquals(0, HTTPJNI.getHttp(base + "/gzip/tile", new String[] {"X-Key:abc"}, 0, 11, 0, 0));
		assertEquals("answer to GET", received(11));
		assertEquals(0, HTTPJNI.postHttp(base + "/route", new String[] {"X-Key:abc"}, "{\"a\":1}", 0, 12, 0, 0));
		assertEquals("answer to POST", received(12));
		// putHttp takes the body before the headers, while postHttp takes the headers first.
		assertEquals(0, HTTPJNI.putHttp(base + "/gzip/profile", "{\"b\":2}", new String[0], 0, 13, 0, 0));
		assertEquals("answer to PUT", received(13));
		assertEquals(0, HTTPJNI.delHttp(base + "/profile", new String[0], 0, 14, 0, 0));
		assertEquals("answer to DELETE", received(14));
		assertEquals("[GET /gzip/tile key=abc accept=gzip body=, POST /route key=abc accept=gzip body={\"a\":1}, "
				+ "PUT /gzip/profile key=null accept=gzip body={\"b\":2}, DELETE /profile key=null accept=gzip body=]", seen.toString());
		// a header's value may hold a colon
		assertEquals(0, HTTPJNI.getHttp(base + "/tile", new String[] {"X-Key:12:30"}, 0, 16, 0, 0));
		// Index 4 is this fifth request; "12:30" intact shows that a header line is split only at
		// its first colon.
		assertEquals("GET /tile key=12:30 accept=gzip body=", seen.get(4));
		// an error status: the engine is told of the failure and not handed the error page
		assertEquals(1, HTTPJNI.getHttp(base + "/missing", new String[0], 0, 17, 0, 0));
		// All four failing calls share userData 17, so the empty result below shows that none of
		// them stored the 404 body.
		assertEquals(1, HTTPJNI.postHttp(base + "/missing", new String[0], "{}", 0, 17, 0, 0));
		assertEquals(1, HTTPJNI.putHttp(base + "/missing", "{}", new String[0], 0, 17, 0, 0));
		assertEquals(1, HTTPJNI.delHttp(base + "/missing", new String[0], 0, 17, 0, 0));
		assertEquals("", received(17));

		// no server answers: the engine is told of the failure
		server.stop(0);
		// With the server stopped the connection fails, and the call returns 1 without storing
		// anything.
		assertEquals(1, HTTPJNI.getHttp(base + "/gzip/tile", new String[0], 0, 15, 0, 0));
		assertEquals("", received(15));
	}

	@Test
	public void theHttpURLConnectionVariantSendsHeadersAndBodyAndUnpacksGzipAnswers() {
		// Same checks as the OkHttp test, but gzip is used for POST and DELETE here instead of
		// PUT.
		assertEquals(0, HttpURLConnectionImpl.getHttp(base + "/gzip/tile", new String[] {"X-Key:abc"}, 0, 21, 0, 0));
		assertEquals("answer to GET", received(21));
		assertEquals(0, HttpURLConnectionImpl.postHttp(base + "/gzip/route", new String[] {"X-Key:abc"}, "{\"a\":1}", 0, 22, 0, 0));
		assertEquals("answer to POST", received(22));
		assertEquals(0, HttpURLConnectionImpl.putHttp(base + "/profile", "{\"b\":2}", new String[0], 0, 23, 0, 0));
		assertEquals("answer to PUT", received(23));
		assertEquals(0, HttpURLConnectionImpl.delHttp(base + "/gzip/profile", new String[0], 0, 24, 0, 0));
		assertEquals("answer to DELETE", received(24));
		assertEquals("[GET /gzip/tile key=abc accept=gzip body=, POST /gzip/route key=abc accept=gzip body={\"a\":1}, "
				+ "PUT /profile key=null accept=gzip body={\"b\":2}, DELETE /gzip/profile key=null accept=gzip body=]", seen.toString());
		assertEquals(0, HttpURLConnectionImpl.getHttp(base + "/tile", new String[] {"X-Key:12:30"}, 0, 26, 0, 0));
		assertEquals("GET /tile key=12:30 accept=gzip body=", seen.get(4));

		server.stop(0);
		// Only the failure code is checked here; no stored result is read for 25.
		assertEquals(1, HttpURLConnectionImpl.getHttp(base + "/gzip/tile", new String[0], 0, 25, 0, 0));
	}
}
