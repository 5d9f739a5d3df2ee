/*
 * License-related SeginException; both constructors hand the integer error code, and optionally a
 * message, to SeginException, which maps and logs them.
 */
package com.garteren.navigation.segin.exception;

public class LicenseException extends SeginException {
	private static final long serialVersionUID = -1138419406118547061L;
	
	// ------------- Constructors--------------- // 

	public LicenseException(int error, String msg) {
		super(error, msg);
	}

	public LicenseException(int error) {
		super(error);
	}
	
}
