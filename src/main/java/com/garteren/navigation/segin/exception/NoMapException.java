/*
 * SeginException subtype for a missing map; both constructors pass the error code, and an optional
 * message, straight to SeginException.
 */
package com.garteren.navigation.segin.exception;

public class NoMapException extends SeginException {
	private static final long serialVersionUID = -3649607540279697085L;
	
	// ------------- Constructors--------------- // 

	public NoMapException(int error, String msg) {
		super(error, msg);
	}

	public NoMapException(int error) {
		super(error);
	}
	  
}
