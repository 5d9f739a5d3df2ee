/*
 * Stand-in for the servers the program calls at addresses fixed in its code, which can't be had here: the licence,
 * shop and download servers (https://licensing.example, fileservice.example, downloads.example, download.example,
 * mapdownload.example: LicenceServer) and the transit server (http://api.transit-server.example: TransitServer).
 * The program's URLs stay as they are: the JVM's proxy properties (https.proxyHost/Port, http.proxyHost/Port, set in
 * the pom's surefire configuration) name this stand-in on 127.0.0.1 at PORT. It answers an https CONNECT by piping
 * the tunnel to an HTTPS server of the JDK's com.sun.net.httpserver, whose certificate (the five https host names as
 * subject alternative names) is the key entry of the file that javax.net.ssl.trustStore names, beside this file; a
 * plain http request goes on to an HTTP server. start() starts it once per JVM, before the program.
 */
package com.garteren.navigation.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ServerStandIn {

	/** The port the pom's proxy properties name. */
	public static final int PORT = 18443;

	/** Set, JVM-wide, once the stand-in is listening (Robolectric may load this class more than once). */
	private static final String STARTED = "com.garteren.navigation.server.started";

	private ServerStandIn() {
	}

	/** Starts the stand-in unless this JVM already runs it. */
	public static synchronized void start() throws Exception {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		final InetAddress loopback = InetAddress.getLoopbackAddress();
		final HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
		https.createContext("/DownloadServer/rest/", new LicenceServer(new File(folder(), "shop.json"))::handle);
		https.start();
		final HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/connections/query", new TransitServer(new File(folder(), "timetable.json"))::handle);
		http.start();

		final ServerSocket proxy = new ServerSocket(PORT, 50, loopback);
		final Thread accepting = new Thread(() -> {
			while (true) {
				try {
					final Socket client = proxy.accept();
					daemon(() -> tunnel(client, https.getAddress(), http.getAddress()));
				} catch (IOException e) {
					return;
				}
			}
		}, "server stand-in");
		accepting.setDaemon(true);
		accepting.start();
		System.setProperty(STARTED, String.valueOf(PORT));
	}

	/** The stand-in's folder: the one of the trust store that the pom names. */
	static File folder() {
		return new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
	}

	/** Under Robolectric Conscrypt is the first provider: the server's context must come from getInstance("TLS"). */
	private static SSLContext serverContext() throws Exception {
		final char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		final KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		final KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, password);
		final SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		return context;
	}

	/** A CONNECT opens a tunnel to the HTTPS server; any other request goes on, as read, to the HTTP server. */
	private static void tunnel(Socket client, InetSocketAddress https, InetSocketAddress http) {
		try {
			final InputStream in = client.getInputStream();
			final String requestLine = readLine(in);
			final Socket server;
			if (requestLine.startsWith("CONNECT ")) {
				while (!readLine(in).isEmpty()) {
					// the CONNECT's headers
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				server = new Socket(https.getAddress(), https.getPort());
			} else {
				server = new Socket(http.getAddress(), http.getPort());
				server.getOutputStream().write((requestLine + "\r\n").getBytes(StandardCharsets.US_ASCII));
			}
			daemon(() -> pipe(server, client));
			pipe(client, server);
		} catch (IOException e) {
			close(client);
		}
	}

	/** Copies what {@code from} sends to {@code to} until either closes, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try {
			final InputStream in = from.getInputStream();
			final OutputStream out = to.getOutputStream();
			final byte[] buffer = new byte[16384];
			for (int read; (read = in.read(buffer)) >= 0; ) {
				out.write(buffer, 0, read);
				out.flush();
			}
		} catch (IOException e) {
			// the other side closed
		}
		close(from);
		close(to);
	}

	private static String readLine(InputStream in) throws IOException {
		final ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.US_ASCII);
	}

	private static void daemon(Runnable work) {
		final Thread thread = new Thread(work, "server stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// closed already
		}
	}

	/** The request's query parameters; a parameter given more than once keeps its first value. */
	static Map<String, String> query(HttpExchange exchange) {
		final Map<String, String> parameters = new HashMap<>();
		final String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				final int equals = pair.indexOf('=');
				final String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
				parameters.putIfAbsent(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}

	/** Sends {@code body} with the HTTP status {@code status}. */
	static void answer(HttpExchange exchange, int status, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("[") || body.startsWith("{") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
