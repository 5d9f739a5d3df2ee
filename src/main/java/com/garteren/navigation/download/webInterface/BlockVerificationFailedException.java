/*
 * Download exception whose message is extended with its cause's message and whose user hint is the
 * download-failed string, kept as its own type so callers can catch it apart from other download
 * failures.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.exception.WebServiceException;

public class BlockVerificationFailedException extends DownloadException {

	private static final long serialVersionUID = 178452659832525366L;

	public BlockVerificationFailedException(String message) {
		super(message);
	}
	
	public BlockVerificationFailedException(Throwable cause) {
		super(cause);
	}
	
	public BlockVerificationFailedException(WebServiceException cause) {
		super(cause);
	}
	
	public BlockVerificationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
	
	@Override
	public String getMessage() {
		// Uses the parent's message and, only when a cause exists, appends " Cause: " followed by
		// the cause's own message.
		if (getCause() == null) {
			return super.getMessage();
		} else {
			return super.getMessage() + " Cause: " + getCause().getMessage();
		}
	}

	@Override
	public int getUserHintResource() {
		return R.string.dlg_downloads_download_failed;
	}
}
