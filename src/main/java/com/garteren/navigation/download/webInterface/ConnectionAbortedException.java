/*
 * Download exception for an interrupted connection, set apart from other download failures by
 * pointing the user at the download-paused hint instead of the failed one.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;

public class ConnectionAbortedException extends DownloadException {

	private static final long serialVersionUID = 3240673500855404487L;

	public ConnectionAbortedException(String message) {
		super(message);
	}
	
	public ConnectionAbortedException(Throwable cause) {
		super(cause);
	}

	public ConnectionAbortedException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Overload for a connectivity cause; it forwards to the same parent constructor as the
	 * Throwable variant.
	 */
	public ConnectionAbortedException(String message, WebConnectivityException cause) {
		super(message, cause);
	}
	
	@Override
	public int getUserHintResource() {
		return R.string.dlg_downloads_download_paused;
	}

}
