/*
 * Runs blocking HTTP GET, POST, PUT and DELETE requests through a shared OkHttp client and streams
 * each response body to native code. Chunks go through HTTPJNI.httpResultStream along with the
 * callback handle and data values the caller supplied. Each method returns an int taken from
 * ErrorCode; the methods shown return only 0 for success or 1 for any failure. getHttp also
 * measures the bytes this process sent and received during the call and stores the total in the
 * static volume field, which getVolume returns.
 */
package com.garteren.navigation.sdk;

import android.net.TrafficStats;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HTTPOkHttp3Impl {
	/**
	 * Shared by every call on every thread. Only getHttp writes it: either the
	 * transmit-plus-receive byte delta of the last successful GET, or 0 when the receive counter
	 * is unsupported.
	 */
	private static long volume = 0;
	enum ErrorCode
	{
		HTTP_ERR_NONE           (0),  /**< Success */
		HTTP_ERR_UNKNOWN        (1),  /**< Unknown error */
		HTTP_ERR_INIT_FAILED	(-100), /**< Couldn't init libcurl */
		HTTP_ERR_ESCAPE_FAILED	(-101), /**< URI escaping has failed */
		HTTP_ERR_OPT_FAILED		(-102), /**< Libcurl couldn't set an option */
		HTTP_ERR_PERFORM_FAILED	(-103), /**< Error while libs are performing The request */
		HTTP_ERR_NO_NET_CONNECTION (-104); /**< No network connection */ //NOLINT

		private int value;

		ErrorCode(int value) {
			this.value = value;
		}

		public int getValue () {
			return value;
		}

	};
	/**
	 * Form-encodes the value as UTF-8, so "a b/c" becomes "a+b%2Fc". If the charset is rejected,
	 * the exception is printed and the result stays empty.
	 */
	public static String escapeHttp(String uri) {
		String result = "";

		try {
			result = URLEncoder.encode(uri, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}
	public static int getHttp(String uri, String[] header, long result_callback, long result_callback_data, long header_callback, long header_callback_data) {
		Request.Builder request = new Request.Builder();
		request.url(uri);
		String tmp [];

		// Each entry is split at its first colon only, so "Host:x:8080" yields the name "Host" and
		// the value "x:8080". Entries without a colon are skipped.
		for (String head : header) {
			tmp = head.split(":", 2);

			if (tmp.length == 2) {
				request.addHeader(tmp[0], tmp[1]);
			}
		}

		// OkHttp decompresses transparently only when it added this header itself. Because the
		// header is set by hand here, gzip bodies are unwrapped below.
		request.addHeader("Accept-Encoding", "gzip");
		long volumeBeforeTx;
		long volumeBeforeRx;
		long volumeTx;
		long volumeRx;

		try {

			// These counters cover all traffic of this app's UID, so other requests running at the
			// same time are counted too.
			volumeBeforeTx = android.net.TrafficStats.getUidTxBytes(android.os.Process.myUid());
			volumeBeforeRx = android.net.TrafficStats.getUidRxBytes(android.os.Process.myUid());

			// Try-with-resources closes the response and releases its connection on every return
			// path, including the early error return.
			try (Response response = HttpClientSingleton.instance().newCall(request.build()).execute()) {

				// Any status of 400 or above returns the unknown error without streaming the body.
				if (response.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
					return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
				}
				InputStream inputStream = response.body().byteStream();
				String contentEncoding = response.header("Content-Encoding");

				if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				  inputStream = new GZIPInputStream(inputStream);
				}

				int bytesRead;
				byte[] buffer = new byte[1024];

				// Only bytesRead bytes of each chunk are valid: a 2500-byte body arrives as 1024,
				// 1024 and 452. The same buffer is refilled on each pass, so the callback must
				// consume the data before it returns.
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					HTTPJNI.httpResultStream(result_callback, result_callback_data, buffer, bytesRead);
				}

				//TODO Header Callback
				// Get the volume
				if(volumeBeforeRx != TrafficStats.UNSUPPORTED) {
					// Example: receive goes from 10000 to 15000 and transmit from 2000 to 2600, so
					// volume becomes 5000 + 600 = 5600.
					volumeRx = android.net.TrafficStats.getUidRxBytes(android.os.Process.myUid()) - volumeBeforeRx;
					volumeTx = android.net.TrafficStats.getUidTxBytes(android.os.Process.myUid()) - volumeBeforeTx;
					volume = volumeRx + volumeTx;
				}
				else {
					volume = 0;
				}

				return ErrorCode.HTTP_ERR_NONE.getValue();
			}
		} catch (IOException e) {
			e.printStackTrace();

			return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
		}
	}
	public static int postHttp(String uri, String[] header, String json, long result_callback, long result_callback_data, long header_callback, long header_callback_data) {
		Request.Builder request = new Request.Builder();
		request.url(uri);
		String tmp [];

		for (String head : header) {
			tmp = head.split(":", 2);

			if (tmp.length == 2) {
				request.addHeader(tmp[0], tmp[1]);
			}
		}

		request.addHeader("Accept-Encoding", "gzip");

		// The body string is encoded in the charset named by this media type, UTF-8.
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json);
		request.post(body);

		try (Response response = HttpClientSingleton.instance().newCall(request.build()).execute()) {

			// Prints the status to standard output; only POST and PUT do this.
			System.out.println("Response Code : " + response.code());
			if (response.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
			}

			InputStream inputStream = response.body().byteStream();
			String contentEncoding = response.header("Content-Encoding");

			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			int bytesRead;
			byte[] buffer = new byte[1024];

			while ((bytesRead = inputStream.read(buffer)) != -1) {
				HTTPJNI.httpResultStream(result_callback, result_callback_data, buffer, bytesRead);
			}

			return ErrorCode.HTTP_ERR_NONE.getValue();
		} catch (IOException e) {

			e.printStackTrace();

			return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
		}
	}

	/**
	 * Unlike postHttp, this method takes the JSON body before the header array.
	 */
	public static int putHttp(String uri, String json, String[] header, long result_callback, long result_callback_data, long header_callback, long header_callback_data) {
		Request.Builder request = new Request.Builder();
		request.url(uri);
		String tmp [];

		for (String head : header) {
			tmp = head.split(":", 2);

			if (tmp.length == 2) {
				request.addHeader(tmp[0], tmp[1]);
			}
		}

		request.addHeader("Accept-Encoding", "gzip");

		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(JSON, json);
		request.put(body);

		try (Response response = HttpClientSingleton.instance().newCall(request.build()).execute()) {

			System.out.println("Response Code : " + response.code());
			if (response.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
			}

			InputStream inputStream = response.body().byteStream();

			String contentEncoding = response.header("Content-Encoding");

			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			int bytesRead;
			byte[] buffer = new byte[1024];

			while ((bytesRead = inputStream.read(buffer)) != -1) {
				HTTPJNI.httpResultStream(result_callback, result_callback_data, buffer, bytesRead);
			}

			return ErrorCode.HTTP_ERR_NONE.getValue();
		} catch (IOException e) {

			e.printStackTrace();

			return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
		}
	}

	public static int delHttp(String uri, String[] header, long result_callback, long result_callback_data, long header_callback, long header_callback_data) {
		Request.Builder request = new Request.Builder();
		request.url(uri);
		// The builder stores the method and headers independently, so setting DELETE before the
		// headers gives the same request as setting it after.
		request.delete();

		String tmp [];

		for (String head : header) {
			tmp = head.split(":", 2);

			if (tmp.length == 2) {
				request.addHeader(tmp[0], tmp[1]);
			}
		}
		request.addHeader("Accept-Encoding", "gzip");

		try (Response response = HttpClientSingleton.instance().newCall(request.build()).execute()) {
			if (response.code() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
			}
			InputStream inputStream = response.body().byteStream();

			String contentEncoding = response.header("Content-Encoding");

			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}

			int bytesRead;
			byte[] buffer = new byte[1024];

			while ((bytesRead = inputStream.read(buffer)) != -1) {
				HTTPJNI.httpResultStream(result_callback, result_callback_data, buffer, bytesRead);
			}

			return ErrorCode.HTTP_ERR_NONE.getValue();
		} catch (IOException e) {

			e.printStackTrace();

			return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
		}

	}

	/**
	 * POST, PUT and DELETE leave this value unchanged, so it reflects the most recent getHttp
	 * call.
	 */
	public static long getVolume() {
		return volume;
	}
}
