package com.garteren.navigation.segin;

/**
 * Error codes of the navigation kernel. The ids follow the numbering of
 * com.garteren.navigation.sdk.SDKErrorCode where both name the same error.
 */
public enum ErrorCode {
	ERR_UNKNOWN(2),
	ERR_NONE(0),
	ERR_NO_ROUTE(-10),
	ERR_CALC_ROUTE_IDENTICAL_START_AND_END(-12),
	ERR_CALC_NO_CROSS_BORDER_MAP(-27),
	ERR_LICENSE_INVALID(-53),
	ERR_LICENSE_EXPIRED(-55),
	ERR_LICENSE_TRIAL_EXPIRED(-56),
	ERR_CALC_ROUTE_STARTSTATION_LINKING(-80),
	ERR_CALC_ROUTE_TARGETSTATION_LINKING(-81),
	ERR_CALC_ROUTE_STARTSTATION_NOT_VALID(-83),
	ERR_CALC_ROUTE_TARGETSTATION_NOT_VALID(-84),
	ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL(-85),
	ERR_NO_ROUTE_NO_CONNECTION(-86),
	ERR_CANCELED(-500),
	ERR_GPS_LOG_NOT_FOUND(-1001),
	ERR_IO_DISK_FULL(-1002);

	private int id;

	private ErrorCode(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @param error id of an error as the kernel reports it
	 * @return the matching ErrorCode, ERR_UNKNOWN for an unknown id
	 */
	public static ErrorCode getErrorCodeFromInt(int error) {
		for (ErrorCode errorCode : values()) {
			if (errorCode.id == error) {
				return errorCode;
			}
		}
		return ERR_UNKNOWN;
	}
}
