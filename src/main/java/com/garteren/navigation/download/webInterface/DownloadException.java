/*
 * Base download exception on top of WebServiceException. It appends its cause's message to its own
 * and maps to the download-failed hint string, which subclasses may keep or override with their
 * own hint.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.exception.WebServiceException;

public class DownloadException extends WebServiceException {

	private static final long serialVersionUID = 178452659832525366L;

	public DownloadException(String message) {
		super(message);
	}
	
	public DownloadException(Throwable cause) {
		super(cause);
	}
	
	public DownloadException(WebServiceException cause) {
		super(cause);
	}
	
	public DownloadException(String message, Throwable cause) {
		super(message, cause);
	}
	
	@Override
	public String getMessage() {
		// Without a cause the parent message is returned as is; with one, " Cause: " and the
		// cause's message follow it.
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
