/*
 * SeginException subtype for a profile that already exists; both constructors pass the integer
 * error code, and an optional message, to SeginException for mapping and logging.
 */
package com.garteren.navigation.segin.exception;

public class ProfileAlreadyExistsException extends SeginException {
	private static final long serialVersionUID = 8577490319940857400L;
	
	// ------------- Constructors--------------- // 

	public ProfileAlreadyExistsException(int error, String msg) {
		super(error, msg);
	}

	public ProfileAlreadyExistsException(int error) {
		super(error);
	}
}
