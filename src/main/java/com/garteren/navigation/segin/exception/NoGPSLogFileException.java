/*
 * SeginException subtype for a missing GPS log file; both constructors forward the integer error
 * code, and an optional message, unchanged to the superclass.
 */
package com.garteren.navigation.segin.exception;

public class NoGPSLogFileException extends SeginException {
	private static final long serialVersionUID = 801699011954411046L;

	// ------------- Constructors--------------- // 

	public NoGPSLogFileException(int error, String msg) {
		super(error, msg);
	}

	public NoGPSLogFileException(int error) {
		super(error);
	}
	
}
