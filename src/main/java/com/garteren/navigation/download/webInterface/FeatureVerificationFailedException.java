/*
 * An exception for feature verification failures in the download flow. All four constructors pass
 * their arguments straight to DownloadException. getMessage adds the cause's message to its own
 * when there is a cause, and the user hint is the generic download-failed string resource.
 */
package com.garteren.navigation.download.webInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.exception.WebServiceException;

public class FeatureVerificationFailedException extends DownloadException {
    private static final long serialVersionUID = 178452659832525366L;

    public FeatureVerificationFailedException(final String detailMessage) {
        super(detailMessage);
    }

    public FeatureVerificationFailedException(final Throwable throwable) {
        super(throwable);
    }

    public FeatureVerificationFailedException(final WebServiceException exception) {
        super(exception);
    }

    public FeatureVerificationFailedException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }



    @Override
    public String getMessage() {
        // Example: a message "x" with a cause whose message is "y" gives "x Cause: y".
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
