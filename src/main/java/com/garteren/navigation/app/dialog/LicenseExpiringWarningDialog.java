/*
 * Builds a non-cancelable alert that lists features whose license is about to expire, each with
 * its whole days remaining, above a message naming the expiring-days threshold. The constructor
 * inflates the layout, fills the list from the feature database and the key ring, and wires the OK
 * button and a checkbox that writes its state to the default shared preferences. The title,
 * message, checkbox text and OK handler come from protected methods the constructor calls, so
 * subclasses change wording and button behaviour by overriding them.
 */
package com.garteren.navigation.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.Utils;
import com.garteren.navigation.download.FeatureDBAccess;
import com.garteren.navigation.download.model.Feature;
import com.garteren.navigation.download.model.FeatureVersion;
import com.garteren.navigation.registration.FeatureVerifier;
import com.garteren.navigation.segin.Kernel;

import java.util.ArrayList;
import java.util.List;

public class LicenseExpiringWarningDialog extends BaseAlertDialog {
	/**
	 * Protected so subclasses can reach the checkbox after the base constructor has assigned it.
	 */
	protected CheckBox showAgain;
	private OnDismissListener listener;
	List<FeatureVersion.WithExpirationDate> expiringFeatures;
	
	protected String getMessageString() {
		// The first placeholder of the message resource receives the expiring-days threshold from
		// the verifier.
		return String.format(activity.getString(R.string.popup_license_expiring_warning_message), FeatureVerifier.getExpiringDays());
	}
	
	protected String getTitleString() {
		return activity.getString(R.string.popup_license_expiring_warning_title);
	}
	protected String getShowAgainString() {
		return activity.getString(R.string.popup_license_expiring_warning_show_again);
	}
	
	public LicenseExpiringWarningDialog(Context context, List<FeatureVersion.WithExpirationDate> expiringFeatures, OnDismissListener listener) {
		super(context);
		this.expiringFeatures = expiringFeatures;
		this.listener = listener;

		View view = getLayoutInflater().inflate(R.layout.dialog_license_expiring_warning, (ViewGroup) getCurrentFocus());
		setView(view);
		setTitle(getTitleString()); 
		// With cancel and outside-touch disabled, the OK button is the dialog's only way to close.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		ListView listview = (ListView) view.findViewById(R.id.dialog_license_expiring_warning_listview);
		
		TextView message = (TextView) view.findViewById(R.id.dialog_license_expiring_warning_message);
		showAgain = (CheckBox) view.findViewById(R.id.dialog_license_expiring_warning_checkbox);
		showAgain.setVisibility(View.GONE);
		
		List<String> features = getFeatureNameList(expiringFeatures);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, features);
		listview.setAdapter(adapter);
		
		message.setText(getMessageString());
		
		showAgain.setText(getShowAgainString());
		// Checked before the listener is attached, so this initial state is not written to
		// preferences; only later user toggles are.
		showAgain.setChecked(true);
		showAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				preferences.edit().putBoolean("show_expiring_license_warning", isChecked).commit();
			}
		});
		
		// The caller's listener runs on every dismissal, including the one triggered by OK.
		setOnDismissListener(listener);
		
		setButton(BUTTON_POSITIVE, "Ok", getOnClickListener());
	}
	
	protected OnClickListener getOnClickListener() {
		return new OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                dismiss();
            }
        };
	}
	
	/**
	 * Input entries whose feature version has no matching feature in the database are skipped, so
	 * the result can be shorter than the input.
	 */
	private List<String> getFeatureNameList(List<FeatureVersion.WithExpirationDate> featureVersions) {
		List<String> result = new ArrayList<String>();
		int currentDate = Utils.getCurrentDate();
		FeatureDBAccess dba = new FeatureDBAccess();
		
		for (FeatureVersion.WithExpirationDate item : featureVersions) {
			int featureVersionId = item.getFeatureVersion().getFeatureVersionId();
			Feature dbFeature = dba.getFeatureWithFeatureVersion(featureVersionId);
			if (dbFeature != null) {
				int expirationDate = Kernel.getInstance().getKeyRingManager().getExpirationDate(featureVersionId);
				// Both dates are treated as seconds: a difference of 129600 gives 1.5 days, which
				// the int cast below truncates to 1; a difference of -43200 gives -0.5, which
				// truncates toward zero to 0.
				double daysLeft = ((double) expirationDate - (double) currentDate) / (double) 3600 / (double) 24;
				String daysLeftInfo = String.format(activity.getString(R.string.popup_license_expiring_warning_days_left), (int) daysLeft);
				result.add(dbFeature.getName() + " " + daysLeftInfo);
			}
		}
		
		return result;
	}
}
