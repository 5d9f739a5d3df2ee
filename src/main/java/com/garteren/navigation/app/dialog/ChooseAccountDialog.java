/*
 * Lets the user pick one of the given account names or, outside the Play Store build, enter a user
 * name and password, and reports the choice through ResultListener. The constructor inflates the
 * layout and then builds the radio group, the buttons and the text fields. When the dialog is
 * shown, it grabs the OK button, disables it and preselects the first account. Radio changes and
 * text edits both decide whether OK is enabled: an account always enables it, while the user
 * option needs a valid name and password. OK maps the checked radio id back to an account index,
 * and Cancel calls onAbort.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.BaseActivity;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.segin.Util;

public class ChooseAccountDialog extends BaseAlertDialog {

	/**
	 * Each button press calls exactly one method: onAbort for Cancel, and onUserAccount or
	 * onGoogleAccount for OK, depending on the checked radio button.
	 */
	public interface ResultListener {
		public void onAbort();
		
		public void onUserAccount(String user, String password);
		
		public void onGoogleAccount(String accountName);
	}
	
	/**
	 * Null until onShow runs.
	 */
	private Button positiveButton;
	
	private RadioGroup accountTypeRadioGroup;
	private RadioButton userRadioButton;
	private EditText passwordEditText;
	private EditText userEditText;
	private LinearLayout userAccountLayout;
	
	private ResultListener resultListener;
	/**
	 * Each name is shown as a radio button whose id is its index in this array.
	 */
	private String[] accounts;
	
	public ChooseAccountDialog(Activity activity, String[] accounts) {
		super(activity);
		this.activity = activity;
		this.accounts = accounts;

		View view = this.getLayoutInflater().inflate(R.layout.choose_account, (ViewGroup) this.getCurrentFocus());
		
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		setView(view);
		
		setTitle(R.string.popup_app_account_message);

		// initialization use default order, take care
		initializeRadioButtons(view);
		initializeButtons(view);
		// By the time onShow checks the first account, these steps have set every field that the
		// check listener uses.
		initializeWidgets(view);
	}
	
	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}
	
	private void initializeRadioButtons(View view) {
		accountTypeRadioGroup = (RadioGroup)view.findViewById(R.id.accountTypeRadioGroup);
		accountTypeRadioGroup.setOnCheckedChangeListener(accountTypeChangedListener);
		userRadioButton = (RadioButton)view.findViewById(R.id.radioUser);
		// In the Play Store build the user option is hidden, so only accounts can be chosen.
		if (LicenseManager.isPlayStoreApplication(activity))
			userRadioButton.setVisibility(View.GONE);
		
		
		// Each account is inserted at position i with id i, so accounts appear before the layout's
		// own user button and keep their order; e.g. {"a","b"} gives ids 0 and 1.
		for (int i = 0; i < accounts.length; i++) {
			RadioButton accountRadioButton = new RadioButton(activity);
			accountRadioButton.setText(accounts[i]);
			accountRadioButton.setTextAppearance(activity, R.style.PTV_TextAppearance_Medium);
			// Copies the colors of the user radio button so the added buttons match it.
			accountRadioButton.setTextColor(userRadioButton.getTextColors());
			accountRadioButton.setId(i);
			accountTypeRadioGroup.addView(accountRadioButton, i);
		}
	}
	
	private void initializeButtons(View view) {
		String negativeText = view.getResources().getString(R.string.general_cancel);
		String positiveText = view.getResources().getString(R.string.general_ok);
		setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, negativeOnClickListener);
		setButton(AlertDialog.BUTTON_POSITIVE, positiveText, positiveOnClickListener);
		
		setOnShowListener (new OnShowListener() {
			@Override
			public void onShow (android.content.DialogInterface dialog) {
				positiveButton = getButton(AlertDialog.BUTTON_POSITIVE);	
				positiveButton.setEnabled(false);
				// Checking id 0 fires accountTypeChangedListener, which enables OK because that id
				// is not the user button; with no accounts nothing is checked and OK stays
				// disabled.
				if (accounts.length > 0) {
					accountTypeRadioGroup.check(0);
				}
			}
		});
		
	}
	
	private void initializeWidgets(View view) {
		passwordEditText = (EditText)view.findViewById(R.id.passwordEditText);
		userEditText = (EditText)view.findViewById(R.id.userEditText);
		userAccountLayout = (LinearLayout)view.findViewById(R.id.userAcountLayout);
		
		if (LicenseManager.isPlayStoreApplication(activity))
			userAccountLayout.setVisibility(View.GONE);

		// Both fields share one watcher, so editing either one re-runs the validation.
		passwordEditText.addTextChangedListener(inputTextWatcher);
		userEditText.addTextChangedListener(inputTextWatcher);
	}
	
	private RadioGroup.OnCheckedChangeListener accountTypeChangedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The user option lets the input checks decide OK and enables the user fields; any
			// account enables OK outright and disables those fields.
			if (checkedId == userRadioButton.getId()) {
				changePositiveButtonState();
				BaseActivity.setViewEnabled(userAccountLayout, true);
			}
			else {
				positiveButton.setEnabled(true);
				BaseActivity.setViewEnabled(userAccountLayout, false);
			}
		}
	};
	
	private TextWatcher inputTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Recomputes the OK state after every character change.
			changePositiveButtonState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) { /* do nothing */ }

		@Override
		public void afterTextChanged(Editable s) { /* do nothing */ }
	};
	
	private DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			resultListener.onAbort();
		}
	};
	
	private DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (accountTypeRadioGroup.getCheckedRadioButtonId() == userRadioButton.getId()) {
				// The password is passed on as the result of Util.hashPassword, not as the typed
				// text.
				resultListener.onUserAccount(userEditText.getText().toString(), Util.hashPassword(passwordEditText.getText().toString()));
			}
			else {
				// The checked id doubles as the index into accounts, as assigned in
				// initializeRadioButtons.
				int index = accountTypeRadioGroup.getCheckedRadioButtonId();
				resultListener.onGoogleAccount(accounts[index]);
			}
		}
	};
	
	/**
	 * The password must be longer than this: 4 characters are rejected and 5 are accepted.
	 */
	private static final int VALIDATION_PASSWORD_LENGTH = 4;
	
	private boolean validateUserInput() {
		String user = userEditText.getText().toString();
		
		// A user name is accepted as soon as it has one character.
		if (user != null && user.length() > 0)
			return true;
		
		return false;
	}
	
	private boolean validatePasswordInput() {
		String password = passwordEditText.getText().toString();
		
		if (password != null && password.length() > VALIDATION_PASSWORD_LENGTH)
			return true;
		
		return false;
	}
	
	private void changePositiveButtonState() {
		// Both checks must pass; e.g. user "x" with password "abcd" keeps OK disabled, while
		// "abcde" enables it.
		if (validatePasswordInput() && validateUserInput())
			positiveButton.setEnabled(true);
		else
			positiveButton.setEnabled(false);
	}
}
