package com.garteren.navigation.download.webInterface;

/** Interface that shall be implemented by callbacks for handling the results from web service queries.
 *
 */
public interface WebServiceCallback<D>
{
	/**
	 * Is called when a web service query was successful.
	 *
	 * @param caller the caller
	 * @param data	the result
	 * @throws WebServiceTaskException if an error occurred during processing of the result
	 */
	public void onSuccess(Object caller, D data) throws WebServiceTaskException;

	/**
	 * Is called when a problem occurs during the web service call.
	 *
	 * @param exception	the exception describing the error
	 */
	public void onError(WebServiceTaskException exception);
}
