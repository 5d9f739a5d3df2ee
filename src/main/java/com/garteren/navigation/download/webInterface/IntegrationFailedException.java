/*
 * Exceptions for a failed app integration on the server. Each type only selects which string
 * resource its user hint points to, and the nested subtype switches to the hint specific to the
 * app version.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;

/**
 * Thrown when the app integration on the server failed
 */
public class IntegrationFailedException extends DownloadException {

	public IntegrationFailedException(String msg) {
		super(msg);
	}

	public IntegrationFailedException(Throwable cause) {
		super(cause);
	}

	public IntegrationFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	@Override
	public int getUserHintResource() {
		return R.string.error_web_service_integration_failed;
	}

	private static final long serialVersionUID = 4195332183530846629L;

	/**
	 * Indicates the app integration on the server failed because of the app version.
	 */
	public static class IntegrationFailedDueToAppVersionException extends IntegrationFailedException {

		public IntegrationFailedDueToAppVersionException(String msg) {
			super(msg);
		}

		public IntegrationFailedDueToAppVersionException(Throwable cause) {
			super(cause);
		}

		public IntegrationFailedDueToAppVersionException(String msg, Throwable cause) {
			super(msg, cause);
		}

		/**
		 * Only the hint differs; message and cause handling come from the DownloadException
		 * constructors.
		 */
		@Override
		public int getUserHintResource() {
			return R.string.error_web_service_apk_integration_failed_version;
		}

		private static final long serialVersionUID = -8440181059564728173L;

	}

}
