package com.garteren.navigation.download.webInterface;

import android.content.Context;

import com.garteren.navigation.segin.exception.WebServiceException;

/** Exception to handle a problem during the processing of
 * the returned JSON objects (in most cases)
 *
 */
public class ResultProcessingException extends WebServiceTaskException
{
	private static final long serialVersionUID = 3567545891390016312L;
	
	private WebServiceException cause;

	public ResultProcessingException(
			FetchFromServerTask<?> task,
			String detailMessage,
			WebServiceException cause)
	{
		super(task, detailMessage, cause);
		this.cause = cause;
	}
	@Override
	public String getUserHint(Context context)
	{
		return cause.getUserHint(context);
	}
}
