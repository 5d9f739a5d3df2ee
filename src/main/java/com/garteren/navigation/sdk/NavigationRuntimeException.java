package com.garteren.navigation.sdk;

/**
 * A <code>RuntimeException</code> containing an error-code, which was generated
 * by the native SDK.
 * 
 */
public class NavigationRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 2955555846399376194L;

	private int m_errorCode = 0;
	

	public NavigationRuntimeException(String message, int errorCode) {
		super(message);
		m_errorCode = errorCode;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	public SDKErrorCode getError() {
		return SDKErrorCode.fromErrorCode(m_errorCode);
	}
}
