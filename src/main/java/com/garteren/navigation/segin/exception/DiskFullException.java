/*
 * Exception for a full disk, built on SeginException's error-code handling; the no-argument
 * constructor supplies the id of ERR_IO_DISK_FULL, and the others take the caller's code.
 */
package com.garteren.navigation.segin.exception;

import com.garteren.navigation.segin.ErrorCode;

public class DiskFullException extends SeginException {
	private static final long serialVersionUID = -3649607540279697085L;
	
	// ------------- Constructors--------------- // 

	public DiskFullException(int error, String msg) {
		super(error, msg);
	}

	public DiskFullException(int error) {
		super(error);
	}
	
	public DiskFullException() {
		super(ErrorCode.ERR_IO_DISK_FULL.getId());
	}
	
}
