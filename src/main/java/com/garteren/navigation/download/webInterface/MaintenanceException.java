/*
 * Exception for a web service in maintenance mode; it passes its arguments to the parent and
 * points the user hint at the maintenance error string.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;

/**
 * Thrown when the web service is in maintenance mode.
 *
 */
public class MaintenanceException extends WebServiceTaskException
{
	private static final long serialVersionUID = -5400169737999585727L;

	public MaintenanceException(Object caller, String detailMessage)
	{
		super(caller, detailMessage);
	}
	public MaintenanceException(Object caller, Throwable throwable)
	{
		super(caller, throwable);
	}
	public MaintenanceException(Object caller, String detailMessage, Throwable throwable)
	{
		super(caller, detailMessage, throwable);
	}
	/**
	 * Callers showing this error get the maintenance text instead of the parent's hint.
	 */
	@Override
	public int getUserHintResource()
	{
		return R.string.error_web_service_maintenance;
	}
}
