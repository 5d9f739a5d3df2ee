package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.sdk.JunctionType;
import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.segin.ExternalAppIntent;
import com.garteren.navigation.segin.Kernel;

/**
 * Is used to show the button to start an external application for example /e.g. a car nav system/to guide to the final destination.
 */
public class StartExternalAppControl extends NavigationControl
{
	/** is required to load resources and layout items and to start the external application */
	private Activity activity;

	// Button Freigabe fur externe Zielnavigation
	private Button buttonStartDestinationApp;

	// Information for calling external navigation app
	private String destinationAppIntent;
	private String destinationAppClass;

	// enabled by button in settings
	private boolean destinationAppEnabled = false;

	// Additional field for additional button text
	private String destinationAppText = "";

	// Preferences
	private SharedPreferences preferences;

	/** used to know whether the element displays something - e.g. a <code>Button</code> or not */
	boolean visible;

	/**
	 * To create a StartExternalAppControl myself.
	 * 
	 * @param activity
	 *            the activity holding the control
	 * @see NavigationControl#NavigationControl(android.app.Activity)
	 */
	public StartExternalAppControl(final Activity activity)
	{
		super(activity);
		this.activity = activity;
		this.main = this.activity.findViewById(R.id.startDestinationApp);
		this.main.setVisibility(View.GONE);

		preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		initializeStartDestinationButton();
	}

	public void onJunction(final int junctionTypeValue)
	{
		if (visible)
		{
			if (JunctionType.UNDEFINED == JunctionType.fromValue(junctionTypeValue))
			{
				this.main.setVisibility(View.VISIBLE);
			}
			else
			{
				this.main.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onNavigationStopped()
	{ /** not used yet */
	}

	@Override
	public String getName()
	{
		return "StartExternalAppControl";
	}

	/**
	 * Initializes the button 'To end point'<br/>
	 * It sets an image and the text held by <code>destinationAppText</code>
	 */
	private void initializeStartDestinationButton()
	{
		readStartDestinationAppInformation();

		buttonStartDestinationApp = (Button) this.main;

		Bitmap bmp = null;
		final String renderingPath = Kernel.getInstance().getExternalDrawablePath(activity);
		bmp = BitmapFactory.decodeFile(renderingPath + "buttonbar_extapp.png");
		if (null != bmp)
		{
			final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			bmp.setDensity(dm.densityDpi);
			final Drawable drawable = new BitmapDrawable(activity.getResources(), bmp);
			Rect bounds = buttonStartDestinationApp.getCompoundDrawables()[1].getBounds();
			drawable.setBounds(bounds);
			buttonStartDestinationApp.setCompoundDrawables(null, drawable, null, null);
		}

		buttonStartDestinationApp.setText(destinationAppText);

		visible = hasToBeVisble();
		if (visible)
		{
			buttonStartDestinationApp.setVisibility(View.VISIBLE);
			buttonStartDestinationApp.setOnClickListener(generateOnClickListenerForStartAppButton());
		}
		else
		{
			buttonStartDestinationApp.setVisibility(View.GONE);
		}

	}

	/**
	 * Reads this data from SharedPreferences: app intent name,app class name, app enabled flag and app text.
	 */
	private void readStartDestinationAppInformation()
	{
		destinationAppIntent = preferences.getString("destination_app_intent", null);
		destinationAppClass = preferences.getString("destination_app_class", null);
		destinationAppEnabled = preferences.getBoolean("destination_app_enabled", false);
		destinationAppText = preferences.getString("destination_app_text", "");
	}

	/**
	 * Generates the onClickListener for the start extern navigation app button.
	 * 
	 * @return onClickListener
	 */
	private View.OnClickListener generateOnClickListenerForStartAppButton()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				boolean appStarted = false;

				final Intent i = ExternalAppIntent.getIntent(destinationAppClass, destinationAppIntent);

				try
				{
					activity.startActivity(i);
					appStarted = true;
				}
				catch (final Exception ex)
				{ /** not used */
				}

				// Show alert dialog, if no navigation app available
				if (true == !appStarted)
				{
					showAlertDialog(R.string.dlg_main_title_IntentNotFound, R.string.dlg_main_text_IntentNotFound, destinationAppIntent, destinationAppClass);
				}
			}
		};
	}

	/**
	 * Creates an alert dialog to inform the user that the external application could not be started.
	 * 
	 * @param titleId
	 *            is a string ressource id for the title
	 * @param messageId
	 *            is a string ressource id
	 * @param packageName
	 *            is shown in the message
	 * @param className
	 *            is shown in the message, if not empty
	 */
	private void showAlertDialog(final int titleId, final int messageId, final String packageName, final String className)
	{
		String message = "Package: " + packageName;

		if ((null != className) && (!className.isEmpty()))
		{
			message += "\nClass: " + className;
		}

		message += ":\n" + activity.getString(messageId);

		final AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(activity, activity.getString(titleId), message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		// Set up the buttons
		builder.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int id)
			{
				dialog.cancel();
			}
		});

		final AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}

	/**
	 * Retrieves the flag if the destination app is ready for calling by intent
	 * 
	 * @return true, if destination app can be called
	 */
	public boolean hasToBeVisble()
	{
		boolean visible = false;

		if ((null != destinationAppIntent) && (destinationAppIntent.length() > 0))
		{
			// Destination app is set
			if (destinationAppEnabled)
			{
				// Destination app is enabled
				visible = true;
			}
		}

		return visible;
	}

	@Override
	public void onUpdate(NavigationInformation navInfo)
	{

	}
}
