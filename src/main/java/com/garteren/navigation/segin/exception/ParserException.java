package com.garteren.navigation.segin.exception;

/**
 * Base of the exceptions thrown while parsing input, e.g. an input in an illegal format.
 */
public class ParserException extends Exception {
	private static final long serialVersionUID = 2715530906227472093L;

	public ParserException() {
		super();
	}

	public ParserException(String detailMessage) {
		super(detailMessage);
	}

	public ParserException(Throwable throwable) {
		super(throwable);
	}

	public ParserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
