package com.garteren.navigation.sdk;

/**
 * Custom exception if calculate tour fails.
 * 
 * The exception provides the error code of failed tour calculation.
 */
public class CalculateTourException extends RuntimeException {
	
	private static final long serialVersionUID = 2955555846399376194L;
	private int m_errorCode = 0;
	private int m_tourSection = -1;

	/**
	 * Constructor.
	 * 
	 * @param message Exception message.
	 * @param errorCode Error code during tour calculation.
     * @param tourSection Index of the tour section where error occured.
	 */
	public CalculateTourException(String message, int errorCode, int tourSection) {
		super(message);
		m_errorCode = errorCode;
        m_tourSection = tourSection;
	}
	
	/**
	 * Gets the error code from tour calculation.
	 * 
	 * @return Error code from tour calculation.
	 */
	public int getErrorCode() {
		return m_errorCode;
	}

    /**
     * Gets the error code from tour calculation.
     *
     * @return Error code from tour calculation.
     */
    public SDKErrorCode getError() {
        return SDKErrorCode.fromErrorCode(m_errorCode);
    }

    /**
     * Get tour section which caused the exception.
     *
     * @return The tour place section which caused the error. (starting with '0' for the section 1 - 0)
     *         '-1' if error had no relation to a specific tour section.
     */
    public int getTourSection() {
        return m_tourSection;
    }

}
