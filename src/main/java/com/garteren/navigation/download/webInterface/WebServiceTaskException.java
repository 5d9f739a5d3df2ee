/*
 * Web service exception that keeps the object that raised it. It builds its message once, during
 * construction, from the caller's class name, the detail text and, for server tasks, the request
 * URL.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.segin.exception.WebServiceException;

public class WebServiceTaskException extends WebServiceException
{
	private static final long serialVersionUID = 1416943686655898323L;
	
	private String message;
	private Object caller;

	public WebServiceTaskException(Object caller, String detailMessage)
	{
		super(detailMessage);
		this.caller = caller;
		createMessage(detailMessage);
	}
	public WebServiceTaskException(Object caller, Throwable throwable)
	{
		super(throwable);
		this.caller = caller;
		createMessage("");
	}
	public WebServiceTaskException(Object caller, String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
		this.caller = caller;
		createMessage(detailMessage);
	}

	private void createMessage(String detailMessage)
	{
		// Caller ReplaceAllDeviceIdsTask with detail x gives "Error while executing task
		// ReplaceAllDeviceIdsTask: x." followed by the URL text. A null or empty detail drops the
		// colon part.
		message = "Error while executing task " + caller.getClass().getSimpleName();
		if ((detailMessage != null) && !detailMessage.isEmpty())
		{
			message += ": " + detailMessage;
		}
		message += ".";
		if (caller instanceof FetchFromServerTask<?>)
		{
			message += "The URL was: " + ((FetchFromServerTask<?>)caller).getURL().toString();
		}
	}
	
	@Override
	public String getMessage()
	{
		return message;
	}
	
	public Object getCaller()
	{
		return caller;
	}

}
