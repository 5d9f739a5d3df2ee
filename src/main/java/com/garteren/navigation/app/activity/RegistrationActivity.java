/*
 * Registration screen that collects an e-mail address and a newsletter choice and sends them to a
 * web service to create a contact. Kernel initialization is skipped; once the kernel check
 * finishes, the action bar is configured, the layout is set and the button bar is tied to keyboard
 * visibility. Each resume looks the controls up again and refills the e-mail field from the
 * current account. The OK handler builds and executes a CreateContactTask whose callback opens the
 * download list or shows an exit dialog. Back and the options menu are disabled, so leaving goes
 * only through that callback.
 */
package com.garteren.navigation.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.view.MeasurerRelativeLayout;
import com.garteren.navigation.app.view.OnKeyboardListener;
import com.garteren.navigation.download.model.Account;
import com.garteren.navigation.download.webInterface.CreateContactTask;
import com.garteren.navigation.download.webInterface.LicenseServiceException;
import com.garteren.navigation.download.webInterface.WebServiceCallback;
import com.garteren.navigation.download.webInterface.WebServiceTaskException;
import com.garteren.navigation.licensing.LicenseManager;
import com.garteren.navigation.segin.Log;

import java.util.Locale;

/**
 * Activity for registration.
 *
 */

public class RegistrationActivity extends BaseActivity
{
	/**
	 * The email field.
	 */
	private EditText eMailEditText;

	private Button buttonOk;
	private CheckBox newsCheckBox;

	public RegistrationActivity()
	{
		super(true);
	}

	@Override
	protected boolean needsKernelInitialization(Bundle savedInstanceState)
	{
		return false;
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState)
	{
		// The base setup runs first, and the layout must be set before the keyboard listener is
		// attached, because findViewById finds mainLayout only after setContentView.
		super.onAfterKernelCheck(savedInstanceState);

		initActionBar();

		setContentView(R.layout.registration);

		makeButtonBarReactableOnKeyboard();
	}

	private ActionBar actionBar;

	@Override
	protected void onResume()
	{
		super.onResume();

		// Controls are looked up on every resume, so the e-mail field is refilled with the current
		// account name each time and any typed edits are overwritten.
		initializeControls();
	}

	private void initializeControls()
	{
		/* Get the UI elements */
		eMailEditText = (EditText) findViewById(R.id.eMailEditText);
		newsCheckBox = (CheckBox) findViewById(R.id.newsCheckBox);
		buttonOk = (Button) findViewById(R.id.buttonOk);

		eMailEditText.setText(Account.getCurrent().getName());
	}

	private void makeButtonBarReactableOnKeyboard()
	{
		MeasurerRelativeLayout mainContainer = (MeasurerRelativeLayout) this.findViewById(R.id.mainLayout);
		mainContainer.setOnKeyboardListener(new OnKeyboardListener()
		{

			@Override
			public void keyboardOpened(boolean oepend)
			{
				// The bar is looked up on each keyboard event rather than kept in a field.
				LinearLayout buttonBar = (LinearLayout) RegistrationActivity.this.findViewById(R.id.main_button_bar);
				if (oepend)
				{
					// GONE hides the bar and frees its space while the keyboard is open; VISIBLE
					// restores it once the keyboard closes.
					buttonBar.setVisibility(View.GONE);
				}
				else
				{
					buttonBar.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void initActionBar()
	{
		this.actionBar = getSupportActionBar();
		// With both home flags off the action bar shows no up arrow, so it offers no way out of
		// the screen.
		this.actionBar.setDisplayHomeAsUpEnabled(false);
		this.actionBar.setDisplayShowHomeEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public void onBackPressed()
	{
		// just empty on purpose! Disabling back button
	}

	/**
	 * Radio button click handler; does nothing.
	 */
	public void onRadioButtonClicked(View view)
	{
	}

	/**
	 * OK button.
	 */
	public void onButtonBar_okClick(View view)
	{
		String firstName = "";
		String lastName = "";
		String title = "";
		// The checkbox is read when OK is clicked, so the latest state is sent.
		boolean newsletter = newsCheckBox.isChecked();

		CreateContactTask createContactTask = new CreateContactTask(this, new WebServiceCallback<Void>() 
		{
			@Override
           public void onSuccess(Object caller, Void result) throws WebServiceTaskException
           {
				IntroActivity.startDownloadListActivity(RegistrationActivity.this);
           }

			@Override
           public void onError(WebServiceTaskException exception)
           {
				// A contact that already exists is handled like a success, so registering the same
				// address again still reaches the download list.
				if (exception instanceof LicenseServiceException.AlreadyExistsException)
				{
					IntroActivity.startDownloadListActivity(RegistrationActivity.this);
				}
				else
				{
					Log.e("RegistrationActivity", "An error occured in the RegistrationActivity: " + exception.getMessage(), exception);
					// Any other error is logged, and an exit dialog shows the exception's hint for
					// the user.
					LicenseManager.showExitAppDialog(RegistrationActivity.this, exception.getUserHint(RegistrationActivity.this));
				}
           }
		},

		firstName, lastName, title,
		eMailEditText.getText().toString(),
		Locale.getDefault().toString(),
		newsletter, Account.getCurrent().getName(), 16, getPackageName());

		createContactTask.execute();
	}
}
