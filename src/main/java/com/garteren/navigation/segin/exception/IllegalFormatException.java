/*
 * Format error raised through the parser exception hierarchy; each of the four constructors passes
 * its message and cause, when given, unchanged to ParserException.
 */
package com.garteren.navigation.segin.exception;

public class IllegalFormatException extends ParserException {

	public IllegalFormatException() {
		super();
	}

	public IllegalFormatException(String detailMessage) {
		super(detailMessage);
	}

	public IllegalFormatException(Throwable throwable) {
		super(throwable);
	}

	public IllegalFormatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
