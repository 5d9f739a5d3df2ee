package com.garteren.navigation.segin.exception;

import android.content.Context;

import com.garteren.navigation.app.R;

public class WebServiceException extends Exception {
	private static final long serialVersionUID = -3302054036778085310L;

	public WebServiceException()
	{
		super();
	}

	public WebServiceException(String detailMessage)
	{
		super(detailMessage);
	}

	public WebServiceException(Throwable throwable)
	{
		super(throwable);
	}

	public WebServiceException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	protected int getUserHintResource()
	{
		return R.string.error_web_service_general;
	}

	/**
	 * returns the localized message whose string resource is provided
	 * by getUserHintResource(), which subclasses may override.
	 *
	 * @param context context for retrieving string resource
	 * @return user hint
	 */
	public String getUserHint(Context context)
	{
		return context.getString(getUserHintResource());
	}
}
