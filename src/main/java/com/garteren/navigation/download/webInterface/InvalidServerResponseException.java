/*
 * Exception for a server reply that could not be interpreted; the shop and license-ID tasks build
 * it with the raw reply text in the message.
 */
package com.garteren.navigation.download.webInterface;

public class InvalidServerResponseException extends WebServiceTaskException {

	private static final long serialVersionUID = -6956987497787371914L;

	public InvalidServerResponseException(FetchFromServerTask<?> task, String msg, Throwable cause) {
		super(task, msg, cause);
	}

	public InvalidServerResponseException(FetchFromServerTask<?> task, String msg) {
		super(task, msg);
	}

	public InvalidServerResponseException(FetchFromServerTask<?> task, Throwable cause) {
		super(task, cause);
	}
}
