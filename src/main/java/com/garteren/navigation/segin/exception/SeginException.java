/*
 * Unchecked base exception that pairs a message with an ErrorCode. The integer-code constructors
 * map the code through ErrorCode and write an error log entry, while the Throwable constructors do
 * neither.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Log;

public class SeginException extends RuntimeException {
	private static final long serialVersionUID = -4162624595775726672L;
	/**
	 * Stays null when built from a Throwable, so getError can then return null.
	 */
	private ErrorCode error;
	
	// ------------- Constructors--------------- // 

	public SeginException(int error, String msg) {
		super(msg);
		this.error = ErrorCode.getErrorCodeFromInt(error);
		Log.e("SeginException", "SeginException occured: " + msg + "| Error: " + error);
	}

	public SeginException(int error) {
		// The message comes from getMessageFromInt, whose only branch returns an empty string.
		this(error, getMessageFromInt(error));
	}

	
	public SeginException(Throwable e) {
		super(e);
	}
	
	public SeginException(String string, Throwable e) {
		super(string, e);
	}

	// ------------- misc getter and setter --------------- // 
	
	public ErrorCode getError() {
		return error;
	}
	
	// ------------- conversion tools --------------- // 
	
	private static String getMessageFromInt(int error) {
		switch (ErrorCode.getErrorCodeFromInt(error)) {
		    default: return "";
		}
	}
  
}
