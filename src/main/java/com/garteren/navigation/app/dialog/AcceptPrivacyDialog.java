/*
 * Shows a privacy consent dialog that cannot be cancelled and whose Accept button stays disabled
 * until the checkbox is ticked. The button only exists once the dialog is shown, so the show
 * listener stores it and disables it. The checkbox click listener then enables or disables it.
 * Tapping the text opens the privacy page, and pressing Accept calls the registered listener.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.Privacy;

public class AcceptPrivacyDialog  extends BaseAlertDialog {

	/**
	 * Callback for the Accept button; it must be set through setResultListener before the user can
	 * press Accept.
	 */
	public interface ResultListener {
		public void onAccepted();
	}
	

	private CheckBox acceptPrivacy;
	private TextView textView;
	
	/**
	 * Stays null until the dialog is shown, because AlertDialog creates its buttons then; the
	 * checkbox listener checks for null for this reason.
	 */
	private Button positiveButton = null;
	
	private ResultListener resultListener;
	
	
	public AcceptPrivacyDialog(Activity activity, CharSequence welcomeText) {
		super(activity);
		this.activity = activity;

		View view = this.getLayoutInflater().inflate(R.layout.dialog_privacy_accept, (ViewGroup) this.getCurrentFocus());
		
		// Neither outside touches nor the back key close the dialog, which leaves Accept as its
		// only button.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		setView(view);
		
		setTitle(R.string.popup_privacy_title);

		String positiveText = activity.getResources().getString(R.string.general_accept);
		setButton(AlertDialog.BUTTON_POSITIVE, positiveText, positiveOnClickListener);

		acceptPrivacy = (CheckBox)view.findViewById(R.id.checkBoxAccept);
		// Starts unchecked, which matches the disabled Accept button set in onShow.
		acceptPrivacy.setChecked(false);
		acceptPrivacy.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				if (positiveButton != null)
				{
					if (acceptPrivacy.isChecked())
						positiveButton.setEnabled(true);
					else
						positiveButton.setEnabled(false);
				}
			}
		});
		
		textView = (TextView)view.findViewById(R.id.textViewPrivacy);
		// With an empty welcome text the layout's own text is kept; otherwise the text becomes the
		// welcome text, a newline and the privacy string, e.g. "Hi" gives "Hi\n" followed by that
		// string.
		if (welcomeText.length() > 0) {
			CharSequence concatText = TextUtils.concat(welcomeText, "\n");
			CharSequence dialogText = activity.getResources().getText(R.string.popup_privacy_dialog);
			concatText = TextUtils.concat(concatText, dialogText);

			textView.setText(concatText);
		}
		
		// The whole text block acts as the link to the full privacy page.
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				onReadPrivacyClicked();
			}
		});

		setOnShowListener (new OnShowListener() {
			@Override
			public void onShow (android.content.DialogInterface dialog) {
				// The button can only be fetched here, after show, so this is where it is stored
				// and first disabled.
				positiveButton = getButton(AlertDialog.BUTTON_POSITIVE);	
				positiveButton.setEnabled(false);
			}
		});
	}

	private DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// After this callback, AlertDialog's standard button handling dismisses the dialog.
			resultListener.onAccepted();
		}
	};
	
	private void onReadPrivacyClicked() {
		Privacy.show(activity);
	}
	
	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}
}
