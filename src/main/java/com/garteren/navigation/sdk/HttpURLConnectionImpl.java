package com.garteren.navigation.sdk;

import android.net.TrafficStats;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

/**
 * This class implements the HTTP calls used via JNI using 
 * java.net.HttpURLConnection.
 * 
 */
public class HttpURLConnectionImpl {
	/**
	 * Integer codes handed back across JNI. Only HTTP_ERR_NONE and HTTP_ERR_UNKNOWN are returned
	 * by the request methods here.
	 */
	enum ErrorCode {
		HTTP_ERR_NONE(0),						/**< success */
		HTTP_ERR_UNKNOWN(1),				/**< unknown error */
		HTTP_ERR_INIT_FAILED(-100),		/**< initialization of HTTP connection failed */
		HTTP_ERR_ESCAPE_FAILED(-101),	/**< escaping of parameter failed */
		HTTP_ERR_OPT_FAILED(-102),		/**< Optional Header fields failed */
		HTTP_ERR_PERFORM_FAILED(-103),/**< HTTP transaction failed */
		HTTP_ERR_NO_NET_CONNECTION(-104); /**< no network connection */

		private int value;

		ErrorCode( int value ) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * number of bytes sent and received by the last request
	 * (or 0 if traffic statistics are unsupported) 
	 */
	private static long volume = 0;

	/**
	 * Escape HTTP parameter for use in URL
	 * @param param to escape
	 * @return escaped parameter
	 */
	public static String escapeHttp(final String param) {
		// Form encoding, so a space becomes "+", not "%20". An empty string is returned if the
		// encoding fails.
		String escapedParam = "";
		try {
			escapedParam = URLEncoder.encode( param, "UTF-8" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return escapedParam;
	}

	/**
	 * Perform the HTTP GET request
	 * @param url HTTP server and call
	 * @param optionalHeader optional header fields (e.g. authentication)
	 * @param resultCallBack the method that should be called via JNI to store the received data
	 * @param resultUserData module context that is returned inside the httpResultStream call
	 * @param resultHeaderCallBack header return stream handler
	 * @param resultHeaderData user defined data object for the header handler
	 * @return HTTP_ERR_UNKNOWN if exception occurred <br>
	 * 			  HTTP_ERR_NONE for success
	 */
	public static int getHttp (
			final String url, final String[] optionalHeader,
			final long resultCallBack, final long resultUserData,
			final long resultHeaderCallBack, final long resultHeaderData) {

		HttpURLConnection urlConnection = null;
		try {
			URL url2 = new URL(url);
			urlConnection = (HttpURLConnection) url2.openConnection();

			// set connect timeout
			urlConnection.setConnectTimeout(30000); // 30sec

			// set the fields, if they are defined
			for(String field : optionalHeader)
			{
				// The limit of 2 keeps later colons in the value. For "Authorization: a:b" the
				// name is "Authorization" and the value is " a:b", with the leading space kept.
				// Entries without a colon are dropped. optionalHeader must not be null, because
				// the NullPointerException would not be caught.
				String nv[] = field.split(":", 2);
				if(nv.length == 2)
					urlConnection.setRequestProperty(nv[0], nv[1] );
			}

			// Set after the caller's fields, so it replaces any Accept-Encoding they passed.
			// Because this header is set explicitly, the connection does not decompress the body
			// itself, which is why the gzip check below is needed.
			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			
			// Taken before getInputStream, which is where the connection opens, so the request and
			// the response both fall inside the measurement.
			long volumeUPStart = TrafficStats.getUidTxBytes(android.os.Process.myUid());
			long volumeDownStart = TrafficStats.getUidRxBytes(android.os.Process.myUid());
			
			// Throws IOException for error statuses and failed connects. The method then returns
			// HTTP_ERR_UNKNOWN and no data reaches the callback.
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			
			String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
		    // Only a "gzip" Content-Encoding, in any letter case, is unwrapped. Any other encoding
		    // is passed to the callback as received.
		    if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
		    	in = new GZIPInputStream(in);
		    }
		    
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			
			// read the stream data until all data is read
			while((bytesRead = in.read(buffer)) != -1)
			{
				// The same buffer is reused on every pass. Only its first bytesRead bytes are
				// valid, and the callee must copy them before returning.
				HTTPJNI.httpResultStream(resultCallBack, resultUserData, buffer, bytesRead);
			}
						
			// Be ware, that this does not consider transmitted data bytes, but complete bytes (incl. protocol overhead)
			if( volumeDownStart != TrafficStats.UNSUPPORTED )
			{
				long volumeDownStop = TrafficStats.getUidRxBytes(android.os.Process.myUid());
				long volumeUPStop = TrafficStats.getUidTxBytes(android.os.Process.myUid());
				// Counts the whole app's traffic between the two snapshots, so any other request
				// running at the same time is included. For example, rx 1000→1500 and tx 200→300
				// gives volume = 500 + 100 = 600.
				volume = (volumeDownStop - volumeDownStart) + (volumeUPStop - volumeUPStart); 
			}
			else
				volume = 0;
				
			// volume is updated only on this path.
			return ErrorCode.HTTP_ERR_NONE.getValue();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally	{
			// Runs on success and on failure. urlConnection is null only if the URL was rejected
			// before the connection was opened.
			if(urlConnection != null)
				urlConnection.disconnect();
			
		}

		// Reached only after a caught exception. volume keeps the value from the last successful
		// request.
		return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
	}

	/**
	 * Perform the HTTP POST request
	 * @param url HTTP server
	 * @param optionalHeader optional header fields (e.g. authentication)
	 * @param postData request body
	 * @param resultCallBack the method that should be called via JNI to store the received data
	 * @param resultUserData module context that is returned inside the {@link HTTPJNI#httpResultStream} call
	 * @param resultHeaderCallBack header return stream handler
	 * @param resultHeaderData user defined data object for the header handler
	 * @return ErrorCode
	 */
	public static int postHttp(
			final String url,
			final String[] optionalHeader, final String postData,
			final long resultCallBack, final long resultUserData,
			final long resultHeaderCallBack, final long resultHeaderData) {

		HttpURLConnection urlConnection = null;
		try {
			URL url2 = new URL(url);
			urlConnection = (HttpURLConnection) url2.openConnection();

			// set connect timeout
			urlConnection.setConnectTimeout(30000); // 30sec

			// set the fields, if they are defined
			for(String field : optionalHeader)
			{
				String nv[] = field.split(":", 2);
				if(nv.length == 2)
					urlConnection.setRequestProperty(nv[0], nv[1] );
			}

			urlConnection.setRequestProperty("Accept-Encoding", "gzip");

			// Taken before getOutputStream, so the uploaded body is counted too.
			long volumeUPStart = TrafficStats.getUidTxBytes(android.os.Process.myUid());
			long volumeDownStart = TrafficStats.getUidRxBytes(android.os.Process.myUid());

			// The method and output mode must be set before getOutputStream connects. postData
			// must not be null.
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			final OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
			out.write(postData.getBytes(Charset.forName("UTF-8")));
			// Closing flushes the buffered body. It must happen before getInputStream, which sends
			// the request.
			out.close();

			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			
			String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
		    if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
		    	in = new GZIPInputStream(in);
		    }
		    
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while((bytesRead = in.read(buffer)) != -1)
			{
				HTTPJNI.httpResultStream(resultCallBack, resultUserData, buffer, bytesRead);
			}
			
			// Be ware, that this does not consider transmitted data bytes, but complete bytes (incl. protocol overhead)
			if( volumeDownStart != TrafficStats.UNSUPPORTED )
			{
				long volumeDownStop = TrafficStats.getUidRxBytes(android.os.Process.myUid());
				long volumeUPStop = TrafficStats.getUidTxBytes(android.os.Process.myUid());
				volume = (volumeDownStop - volumeDownStart) + (volumeUPStop - volumeUPStart); 
			}
			else
				volume = 0;
			
			return ErrorCode.HTTP_ERR_NONE.getValue();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally	{
			if(urlConnection != null)
				urlConnection.disconnect();
		}

		return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
	}
	
	/**
	 * Perform the HTTP PUT request
	 * @param url HTTP server
	 * @param postData request body
	 * @param optionalHeader optional header fields (e.g. authentication)
	 * @param resultCallBack the method that should be called via JNI to store the received data
	 * @param resultUserData module context that is returned inside the httpResultStream call
	 * @param resultHeaderCallBack header return stream handler
	 * @param resultHeaderData user defined data object for the header handler
	 * @return ErrorCode
	 */
	public static int putHttp(
			final String url, final String postData,
			final String[] optionalHeader,
			final long resultCallBack, final long resultUserData,
			final long resultHeaderCallBack, final long resultHeaderData) {

		HttpURLConnection urlConnection = null;
		try {
			URL url2 = new URL(url);
			urlConnection = (HttpURLConnection) url2.openConnection();

			// set connect timeout
			urlConnection.setConnectTimeout(30000); // 30sec

			// set the fields, if they are defined
			for(String field : optionalHeader)
			{
				String nv[] = field.split(":", 2);
				if(nv.length == 2)
					urlConnection.setRequestProperty(nv[0], nv[1] );
			}

			urlConnection.setRequestProperty("Accept-Encoding", "gzip");

			long volumeUPStart = TrafficStats.getUidTxBytes(android.os.Process.myUid());
			long volumeDownStart = TrafficStats.getUidRxBytes(android.os.Process.myUid());

			// Same ordering rules as in postHttp.
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("PUT");
			// Closing below flushes the body before the response is requested.
			final OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
			out.write(postData.getBytes(Charset.forName("UTF-8")));
			out.close();

			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			
			String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
		    if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
		    	in = new GZIPInputStream(in);
		    }
		    
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			while((bytesRead = in.read(buffer)) != -1)
			{
				HTTPJNI.httpResultStream(resultCallBack, resultUserData, buffer, bytesRead);
			}
			
			// Be ware, that this does not consider transmitted data bytes, but complete bytes (incl. protocol overhead)
			if( volumeDownStart != TrafficStats.UNSUPPORTED )
			{
				long volumeDownStop = TrafficStats.getUidRxBytes(android.os.Process.myUid());
				long volumeUPStop = TrafficStats.getUidTxBytes(android.os.Process.myUid());
				volume = (volumeDownStop - volumeDownStart) + (volumeUPStop - volumeUPStart); 
			}
			else
				volume = 0;
			
			return ErrorCode.HTTP_ERR_NONE.getValue();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally	{
			if(urlConnection != null)
				urlConnection.disconnect();
		}

		return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
	}

	/**
	 * Perform the HTTP DELETE request
	 * @param url HTTP server
	 * @param optionalHeader optional header fields (e.g. authentication)
	 * @param resultCallBack the method that should be called via JNI to store the received data
	 * @param resultUserData module context that is returned inside the httpResultStream call
	 * @param resultHeaderCallBack header return stream handler
	 * @param resultHeaderData user defined data object for the header handler
	 * @return ErrorCode
	 */
	public static int delHttp (
			final String url, final String[] optionalHeader,
			final long resultCallBack, final long resultUserData,
			final long resultHeaderCallBack, final long resultHeaderData) {

		HttpURLConnection urlConnection = null;
		try {
			URL url2 = new URL(url);
			urlConnection = (HttpURLConnection) url2.openConnection();

			// set connect timeout
			urlConnection.setConnectTimeout(30000); // 30sec

			// set the fields, if they are defined
			for(String field : optionalHeader)
			{
				String nv[] = field.split(":", 2);
				if(nv.length == 2)
					urlConnection.setRequestProperty(nv[0], nv[1] );
			}

			urlConnection.setRequestProperty("Accept-Encoding", "gzip");
			// Must be set before getInputStream opens the connection.
			urlConnection.setRequestMethod("DELETE");
			
			// Same measurement window as in getHttp.
			long volumeUPStart = TrafficStats.getUidTxBytes(android.os.Process.myUid());
			long volumeDownStart = TrafficStats.getUidRxBytes(android.os.Process.myUid());
			
			// get the response
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());
			
			String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
		    if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
		    	in = new GZIPInputStream(in);
		    }
		    
			byte[] buffer = new byte[1024];
			int bytesRead = -1;
			
			// read the stream data until all data is read
			while((bytesRead = in.read(buffer)) != -1)
			{
				HTTPJNI.httpResultStream(resultCallBack, resultUserData, buffer, bytesRead);
			}
						
			// Be ware, that this does not consider transmitted data bytes, but complete bytes (incl. protocol overhead)
			if( volumeDownStart != TrafficStats.UNSUPPORTED )
			{
				long volumeDownStop = TrafficStats.getUidRxBytes(android.os.Process.myUid());
				long volumeUPStop = TrafficStats.getUidTxBytes(android.os.Process.myUid());
				volume = (volumeDownStop - volumeDownStart) + (volumeUPStop - volumeUPStart); 
			}
			else
				volume = 0;
				
			return ErrorCode.HTTP_ERR_NONE.getValue();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally	{
			if(urlConnection != null)
				urlConnection.disconnect();
			
		}

		return ErrorCode.HTTP_ERR_UNKNOWN.getValue();
	}

	/**
	 * @return number of bytes sent and received by the last request
	 */
	public static long getVolume() {
		// Shared by all request methods and overwritten by each successful one, so read it right
		// after the call it belongs to.
		return volume;
	}

}
