/*
 * Exception for a failed download verification; it shows the generic download-failed hint and
 * folds the cause's message into its own.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.exception.WebServiceException;

/**
 * Thrown when the download verification failed.
 */
public class FileVerificationFailedException extends DownloadException {

	public FileVerificationFailedException(String msg) {
		super(msg);
	}

	public FileVerificationFailedException(Throwable cause) {
		super(cause);
	}

	public FileVerificationFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	@Override
	public int getUserHintResource() {
		return R.string.dlg_downloads_download_failed;
	}

	private static final long serialVersionUID = 178452659832525366L;

	@Override
	public String getMessage() {
		// With a cause, the text becomes the message, then " Cause: ", then the cause's message.
		// For example, "bad size" with a cause message "EOF" gives "bad size Cause: EOF".
		if (getCause() == null) {
			return super.getMessage();
		} else {
			return super.getMessage() + " Cause: " + getCause().getMessage();
		}
	}
	
	public FileVerificationFailedException(WebServiceException o) {
		super(o);
	}
	
}
