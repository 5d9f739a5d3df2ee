/*
 * Carries a speech-engine error code and turns it into a localized message taken from the
 * application's string resources.
 */
package com.garteren.navigation.segin;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;

public class TTSEngineException extends Exception {
	private static final long serialVersionUID = 5342917815965126738L;

	public static enum ErrorCode {
		LICENSE_CORRUPT, LICENSE_EXPIRED, LICENSE_NOT_FOUND, NO_LINGWARE, GENERAL_FAILURE 
	};
	
	private ErrorCode error;
	
	public TTSEngineException(ErrorCode error) {
		this.error = error;
	}
	
	public ErrorCode getError() {
		return error;
	}

	/**
	 * Looks up the text on each call through the application context. The three license codes get
	 * their own strings, while NO_LINGWARE and GENERAL_FAILURE fall back to the generic exception
	 * title. A null code makes the switch throw.
	 */
	@Override
	public String getLocalizedMessage() {
		String errorMessage;
		switch (error) {
		case LICENSE_CORRUPT:
			errorMessage = Application.getContext().getString(R.string.popup_tts_corrupt_license);
			break;
		case LICENSE_NOT_FOUND:
			errorMessage = Application.getContext().getString(R.string.popup_tts_no_license);
			break;
		case LICENSE_EXPIRED:
			errorMessage = Application.getContext().getString(R.string.popup_tts_expired_license);
			break;
		default:
			errorMessage = Application.getContext().getString(R.string.popup_app_exception_title);
			break;
		}
		return errorMessage;
	}
	
}
