/*
 * Exception for a license that expired while a download was running. It shows the generic
 * download-failed hint and, like FileVerificationFailedException, appends the cause's message to
 * its own.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.exception.WebServiceException;

/**
 * Thrown when a license that has been used to identify our customer expired while we're downloading.
 */
public class LicenseExpiredDuringDownloadException extends DownloadException {

	public LicenseExpiredDuringDownloadException(String msg) {
		super(msg);
	}

	public LicenseExpiredDuringDownloadException(Throwable cause) {
		super(cause);
	}

	public LicenseExpiredDuringDownloadException(WebServiceException o) {
		super(o);
	}

	public LicenseExpiredDuringDownloadException(String msg, Throwable cause) {
		super(msg, cause);
	}

	@Override
	public int getUserHintResource() {
		return R.string.dlg_downloads_download_failed;
	}

	private static final long serialVersionUID = -4869342963210005408L;

	@Override
	public String getMessage() {
		// A cause whose message is null yields text ending in "Cause: null", since string
		// concatenation renders null that way.
		if (getCause() == null) {
			return super.getMessage();
		} else {
			return super.getMessage() + " Cause: " + getCause().getMessage();
		}
	}

}
