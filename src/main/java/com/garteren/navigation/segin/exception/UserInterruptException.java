package com.garteren.navigation.segin.exception;

/**
 * A WebServiceException subclass signalling that a request has been interrupted by the user.
 */
public class UserInterruptException extends WebServiceException {
	private static final long serialVersionUID = -2775195965816818376L;
}
