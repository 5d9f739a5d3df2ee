/*
 * SeginException subtype for user data errors; both constructors forward the integer code, and an
 * optional message, to SeginException unchanged.
 */
package com.garteren.navigation.segin.exception;

public class UserDataException extends SeginException {
	private static final long serialVersionUID = 111199011954411046L;

	// ------------- Constructors--------------- // 

	public UserDataException(int error, String msg) {
		super(error, msg);
	}

	public UserDataException(int error) {
		super(error);
	}
}
