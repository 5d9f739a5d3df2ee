/*
 * Shows the warning for features whose license has already run out, reusing the expiring-license
 * dialog with expired-license title, message and checkbox text. The base constructor calls the
 * overridden string getters and the click-listener factory while it builds the view, so these
 * overrides are in effect before this constructor's own body runs.
 */
package com.garteren.navigation.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.download.model.FeatureVersion;

import java.util.List;

public class LicenseExpiredWarningDialog extends LicenseExpiringWarningDialog {
	public LicenseExpiredWarningDialog(Context context,
			List<FeatureVersion.WithExpirationDate> expiringFeatures,
			OnDismissListener listener) {
		super(context, expiringFeatures, listener);
		showAgain.setVisibility(View.GONE);
	}
	
	@Override
	protected OnClickListener getOnClickListener() {
		return new OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                // Dismisses through the callback's dialog argument, which also fires the dismiss
                // listener registered by the base constructor.
                dialog.dismiss();
            }
        };
	}
	
	@Override
	protected String getMessageString() {
		return activity.getString(R.string.popup_license_expired_warning_message);
	}
	
	@Override
	protected String getTitleString() {
		return activity.getString(R.string.popup_license_expired_warning_title);
	}
	
	@Override
	protected String getShowAgainString() {
		return activity.getString(R.string.popup_license_expired_warning_show_again);
	}
}
