package com.garteren.navigation.sdk;

/**
 * Base class for thrown exceptions inside the SDK.
 */
public class NavigationException extends Exception {

	private static final long serialVersionUID = 2955555846399376194L;
	private int m_errorCode = 0;
	
	/**
	 * Creates a new exception with a custom message and an error code
	 * which is one of the SDK error codes
	 */
	public NavigationException(String msg, int errorcode) {
		super(msg);
		m_errorCode = errorcode;
	}
	
	/**
	 * @return an error code which is the integer representation of the
	 * SDK error codes
	 */
	public int getErrorCode() {
		return m_errorCode;
	}
	
	
	/**
	 * @return an error code which is the enum representation of the
	 * SDK error codes
	 */
	public SDKErrorCode getError() {
		return SDKErrorCode.fromErrorCode(m_errorCode);
	}

}
