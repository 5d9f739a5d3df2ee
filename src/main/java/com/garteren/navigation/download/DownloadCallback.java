/*
 * Handles download progress events for the download list screen by refreshing the feature list
 * adapter and the free-space text. Intermediate progress refreshes are throttled to one per 500
 * ms; completion, finish, error and stop refresh at once. On an error it may show a single
 * blocking error dialog on the current Kernel activity, with text that depends on the exception
 * type.
 */
package com.garteren.navigation.download;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.app.activity.DownloadListActivity;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.download.webInterface.LicenseExpiredDuringDownloadException;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Log;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.exception.WebServiceException;

import java.util.Date;

public class DownloadCallback implements DownloadMessageHandler.DownloadProgressCallBack {

	public static final int MILLISECONDS_WAIT_FOR_UI_REFRESH = 500;

	private FeatureListAdapter adapter;
	private DownloadListActivity activity;
	private static final String TAG = "DownloadCallback";
	/**
	 * Starts at construction time, so progress arriving within the first 500 ms after creation
	 * does not refresh the list.
	 */
	private long lastAdapterNotification = new Date().getTime();
	/**
	 * Static, so only one error dialog exists across all instances; it is cleared by the dialog's
	 * OK button.
	 */
	private static AlertDialog errorDialog = null;
	
	
	public DownloadCallback(DownloadListActivity activity, FeatureListAdapter adapter) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onProgress(int featureId, int progress, int total) {
		// Completion always refreshes, so the final state is shown even inside the throttle
		// window.
		if(progress == total) {
			adapter.notifyDataSetChanged();
			activity.updateFreeSpaceTextView();
		}
		else {
			long now = new Date().getTime();
			// For example, with the last refresh at 1000 ms, a tick at 1400 is skipped, and a tick
			// at 1600 refreshes and moves the mark to 1600.
			if(now - lastAdapterNotification > MILLISECONDS_WAIT_FOR_UI_REFRESH) {
				lastAdapterNotification = now;
				adapter.notifyDataSetChanged();
				activity.updateFreeSpaceTextView();
			}
		}
	}

	@Override
	public void onFinished(int featureId) {
		adapter.notifyDataSetChanged();
		activity.onDownloadFinished(featureId);
		activity.updateFreeSpaceTextView();
	}

	@Override
	public void onError(final int featureVersionId, Exception error) {
		adapter.notifyDataSetChanged();
		activity.updateFreeSpaceTextView();
		Log.e("FeatureListAdapter", "An error occured while downloading feature " + featureVersionId +": " + error.getMessage(),
				error);
        final Kernel kernel = Kernel.getInstance();
		if(kernel.getCurrentActivity() instanceof BaseActivity) {
            final BaseActivity currentActivity = (BaseActivity) kernel.getCurrentActivity();
            // No dialog is shown while one is already open, while the current activity is paused,
            // or when the license expired during the download.
            if (errorDialog == null && !kernel.isCurrentActivityPaused() && !(error instanceof LicenseExpiredDuringDownloadException)) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(currentActivity);
                if (error instanceof WebServiceException) {
                    dlgAlert.setMessage(((WebServiceException) error).getUserHint(adapter.downloadListActivity));
                }
                else if (error instanceof DiskFullException) {
                    dlgAlert.setMessage(currentActivity.getString(R.string.dlg_download_diskFull_message));
                    // On a full disk, the feature's version in Downloading state is moved to
                    // Paused.
                    Feature feature = adapter.getFeatureByFeatureVersionId(featureVersionId);
                    FeatureVersion featureVersion = feature.getFeatureVersionWithDownloadStatus(FeatureVersion.DownloadStatus.Downloading);
                    if (featureVersion != null)
                        featureVersion.setStatus(FeatureVersion.DownloadStatus.Paused);
                }
                else {
                    dlgAlert.setMessage(currentActivity.getString(R.string.popup_app_exception_title));
                }
                dlgAlert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        errorDialog = null;
                    }
                });

                // Not cancelable, so OK is the only way to close it and reset errorDialog.
                dlgAlert.setCancelable(false);

                errorDialog = dlgAlert.create();
                if (!currentActivity.isFinishing()) {
                    errorDialog.show();
                    currentActivity.addDialog(errorDialog);
                }
            }
        }
	}

	@Override
	public void onStopped(int featureVersionId) {
		adapter.notifyDataSetChanged();
	}
}
