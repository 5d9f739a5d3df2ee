package com.garteren.navigation.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;
import com.garteren.navigation.segin.exception.DiskFullException;

/**
 * class for handling destinations
 *
 */
public class DestinationHandler {

	private Activity activity;
	private Resources resources;
	private UserDataAccess userDataAccess;

	/**
	 * default constructor
	 * @param context the context
	 * @param userDataAccess UserDataAccess object
	 */
	public DestinationHandler(Context context, UserDataAccess userDataAccess) {
		this.userDataAccess = userDataAccess;
		activity = (Activity) context;
		resources = context.getResources();
	}

	/**
	 * helper method for define a new office destination
	 * @param office the new office
	 * @throws DiskFullException
	 */
	public void defineNewOfficeDestination(Station office) throws DiskFullException {
		// delete the old office destination
		Station oldOffice = userDataAccess.getOfficeDestination();
		if(oldOffice.getName().length() > 0) {
			oldOffice.setIsOffice(false);
			userDataAccess.modifyDestinationState(oldOffice);
		}

		// add the office destination and set the office state to true
		office.setIsOffice(true);
		userDataAccess.addDestination(office);
		userDataAccess.modifyDestinationState(office);

		String text = resources.getString(R.string.dlg_startNavigationOfficeChanced);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * helper method for define a new home destination
	 * @param home the new home
	 * @throws DiskFullException
	 */
	public void defineNewHomeDestination(Station home) throws DiskFullException {
		// delete the old home destination
		Station oldHome = userDataAccess.getHomeDestination();
		if(oldHome.getName().length() > 0) {
			oldHome.setIsHome(false);
			userDataAccess.modifyDestinationState(oldHome);
		}

		// add the home destination and set the home state to true
		home.setIsHome(true);
		userDataAccess.addDestination(home);
		userDataAccess.modifyDestinationState(home);

		String text = resources.getString(R.string.dlg_startNavigationHomeChanced);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * asks the user, if he want to replace the current home destination
	 * @param click OnClickListener object
	 */
	public void askForReplaceHomeDestination(DialogInterface.OnClickListener click) {
		String title = resources.getString(R.string.contextmenu_new_Home);
		String message = resources.getString(R.string.contextmenu_new_Home_Destination);
		showYesNoDialog(click, title, message);

	}

	/**
	 * asks the user, if he want to replace the current office destination
	 * @param click OnClickListener object
	 */
	public void askForReplaceOfficeDestination( DialogInterface.OnClickListener click) {
		String title = resources.getString(R.string.contextmenu_new_Office);
		String message = resources.getString(R.string.contextmenu_new_Office_Destination);
		showYesNoDialog(click, title, message);
	}

	/**
	 * shows a dialog in which the user can accept (Yes) the choice or not (No)
	 * @param click OnClickListener object
	 * @param title dialog title
	 * @param message dialog message
	 */
	public void showYesNoDialog(final DialogInterface.OnClickListener  click, String title, String message) {
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(activity, title, message);
		alert.setPositiveButton(R.string.general_yes, click);
		alert.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// no specific action for "No" chosen
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}
}
