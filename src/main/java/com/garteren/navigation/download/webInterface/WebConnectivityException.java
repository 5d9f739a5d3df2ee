/*
 * Turns HTTP failure responses into typed exceptions, each able to name a string resource that the
 * base class uses as the user hint. fromHTTPResponse looks the status code up in the enum's static
 * table. The matching constant then builds its exception class reflectively through a (Object,
 * String, int) constructor, falling back to the plain WebConnectivityException. Codes not in the
 * table, and any reflective failure, yield the general web service hint.
 */
package com.garteren.navigation.download.webInterface;

import android.util.SparseArray;

import com.garteren.navigation.app.R;

import okhttp3.Response;

/** Class that handles errors from the HTTP connection.
 * 
 */
public class WebConnectivityException extends WebServiceTaskException
{
	private static final long serialVersionUID = -4062278265826802906L;
	
	public enum WebConnectivityErrorClass
	{
		UNKNOWN(0, WebConnectivityException.class),
		FORBIDDEN(403, ConnectionForbiddenException.class),
		SERVICE_NOT_FOUND(404, ServiceNotFoundException.class),
		SERVICE_UNAVAILABLE(503, ServiceUnavailableException.class),
		BANDWIDTH_EXCEEDED(509, BandwidthLimitExceededException.class);

		private int errorId;
		private Class<? extends WebConnectivityException> exceptionClass;

		/**
		 * Filled once by the static block when the enum is initialised, keyed by errorId; UNKNOWN
		 * sits under key 0, so a response code of 0 also resolves to UNKNOWN.
		 */
		public static SparseArray<WebConnectivityErrorClass> errorById = new SparseArray<WebConnectivityErrorClass>();

		static
		{
			for (WebConnectivityErrorClass s : values())
			{
				errorById.append(s.getErrorId(), s);
			}
		}

		WebConnectivityErrorClass(int errorId,
				Class<? extends WebConnectivityException> exceptionClass)
		{
			this.errorId = errorId;
			this.exceptionClass = exceptionClass;
		}

		public int getErrorId()
		{
			return errorId;
		}

		public WebConnectivityException generateException(Object caller,
				String msg, int id)
		{
			WebConnectivityException e;
			try
			{
				// getConstructor finds only a public constructor with exactly these parameter
				// types, so each mapped subclass must keep its (Object, String, int) constructor
				// or it will silently fall back below.
				e = exceptionClass.getConstructor(
						Object.class, String.class, int.class).newInstance(
						caller, msg, id);
			}
			catch (Exception ex)
			{
				// Any reflection problem, including an exception thrown inside the constructor,
				// ends here, so the caller still gets an exception but with the general hint
				// resource.
				e = new WebConnectivityException(caller, msg, id);
			}
			return e;
		}

		public static WebConnectivityErrorClass getById(int id)
		{
			// For example, 404 resolves to SERVICE_NOT_FOUND and builds a
			// ServiceNotFoundException, while 500 is absent from the table and resolves to
			// UNKNOWN, building a base WebConnectivityException.
			WebConnectivityErrorClass result = errorById.get(id);
			if (result == null)
				result = UNKNOWN;
			return result;
		}
	}
	
	public static WebConnectivityException fromHTTPResponse(
			Object caller, Response response)
	{
		// The status code serves both as the lookup key and as the stored errorCode.
		return WebConnectivityErrorClass.getById(response.code()).generateException(
				caller,
				response.message(),
				response.code());
	}

	/**
	 * Stays 0 when one of the constructors without an error code is used.
	 */
	private int errorCode;


	/** Exception specified by some other cause.
	 *
	 * @param caller the web service task object that caused the exception
	 * @param detailMessage a string with more information about the reason of the exception
	 */
	public WebConnectivityException(Object caller, String detailMessage)
	{
		super(caller, detailMessage);
	}
	@Override
	protected int getUserHintResource()
	{
		return R.string.error_web_service_general;
	}
	/** Exception specified by the HTTP response code.
	 *
	 * @param caller the web service task object that caused the exception
	 * @param detailMessage a string with more information about the reason of the exception
	 * @param errorCode the error code from the HTTP response
	 */
	public WebConnectivityException(Object caller, String detailMessage,
			int errorCode)
	{
		// A 404 with message "Not Found" gives the detail message "Not Found (errorCode: 404)".
		super(caller, detailMessage + " (errorCode: " + String.valueOf(errorCode) + ")");
		this.errorCode = errorCode;
	}
	public WebConnectivityException(Object caller, String detailMessage, Exception cause)
	{
		super(caller, detailMessage, cause);
	}

	@Override
	public String getMessage()
	{
		return super.getMessage();
	}
	
	/**
	 * Boxes the primitive field, so this never returns null; 0 means no HTTP code was given.
	 */
	public Integer getErrorCode()
	{
		return errorCode;
	}
	
	/**
	 * Has no entry in the status table and no (Object, String, int) constructor, so it is only
	 * created directly with an underlying cause.
	 */
	public static class CouldNotConnectException extends WebConnectivityException
	{
		private static final long serialVersionUID = 1L;

		public CouldNotConnectException(Object caller, String msg, Exception cause)
		{
			super(caller, msg, cause);
		}
		@Override
		public int getUserHintResource()
		{
			return R.string.error_web_service_general;
		}
	}

	/**
	 * Built for status 509 through BANDWIDTH_EXCEEDED; ServiceUnavailable (503), ServiceNotFound
	 * (404) and ConnectionForbidden (403) follow the same pattern, each differing only in its hint
	 * resource.
	 */
	public static class BandwidthLimitExceededException extends WebConnectivityException
	{
		private static final long serialVersionUID = 1L;

		public BandwidthLimitExceededException(Object caller, String msg,
				int errorCode)
		{
			super(caller, msg, errorCode);
		}
		@Override
		public int getUserHintResource()
		{
			return R.string.error_web_service_busy;
		}
	}
	public static class ServiceUnavailableException extends WebConnectivityException
	{
		private static final long serialVersionUID = 1L;

		public ServiceUnavailableException(Object caller, String msg,
				int errorCode)
		{
			super(caller, msg, errorCode);
		}
		@Override
		public int getUserHintResource()
		{
			return R.string.error_web_service_maintenance;
		}
	}
	public static class ServiceNotFoundException extends WebConnectivityException
	{
		private static final long serialVersionUID = 1L;

		public ServiceNotFoundException(Object caller, String msg, int errorCode)
		{
			super(caller, msg, errorCode);
		}
		@Override
		public int getUserHintResource()
		{
			return R.string.error_web_service_notfound;
		}
	}
	public static class ConnectionForbiddenException extends WebConnectivityException
	{
		private static final long serialVersionUID = 1L;

		public ConnectionForbiddenException(Object caller, String msg,
				int errorCode)
		{
			super(caller, msg, errorCode);
		}
		@Override
		public int getUserHintResource()
		{
			return R.string.error_web_service_forbidden;
		}
	}
}
