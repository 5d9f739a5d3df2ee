package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.AddressSearchMode;
import com.garteren.navigation.app.activity.AddressSummaryActivity;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.exception.DiskFullException;

/**
 * Displays a dialog to add a new station to the favorites
 */
public class NewFavoriteDialog extends BaseAlertDialog {

	/**
	 * Dialog activity
	 */
	private Activity activity;

	/**
	 * Action mode (define/select favorite)
	 */
	private AddressSearchMode mode;

	/**
	 * Station to add to the favorites
	 */
	private Station station;

	/**
	 * Listener for negative button
	 */
	private OnClickListener negativeOnClickListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			if (activity instanceof AddressSummaryActivity) {
				((AddressSummaryActivity) activity).refillTextViews();
			}
		}
	};

	/**
	 * Listener for positive button
	 */
	private OnClickListener positiveOnClickListener = new OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (activity instanceof AddressSummaryActivity) {
				((AddressSummaryActivity) activity).refillTextViews();
			}
			EditText text = (EditText) findViewById(R.id.favorite_name);
			String favoriteName = text.getText().toString();
			station.setIsFavorite(true);
			station.setFavoriteName(favoriteName);
			try {
				Kernel.getInstance().getUserDataAccess()
						.addDestination(station);
				Kernel.getInstance().getUserDataAccess()
						.modifyDestinationState(station);
				if (mode == AddressSearchMode.defineFavoriteDestination) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			} catch (DiskFullException e) {
				handleDiskFullError(R.string.popup_app_newFavouriteFailed_title, mode == AddressSearchMode.defineFavoriteDestination);
			}
		}
	};

	/**
	 * Generates a custom new station dialog.
	 * 
	 * @param context Dialog context
	 * @param mode Action mode (define/select favorite)
	 * @param station Station to add to the favorites
	 */
	public NewFavoriteDialog(Activity context, AddressSearchMode mode,
			Station station) {
		super(context);
		activity = context;
		this.mode = mode;
		this.station = station;
		View view = getLayoutInflater().inflate(R.layout.favorite_new_dialog,
				(ViewGroup) getCurrentFocus());
		setView(view);
		setTitle(R.string.contextmenu_search_newFavoriteNameHeader);
		String no = context.getResources().getString(R.string.general_cancel);
		String ok = context.getResources().getString(R.string.general_ok);
		setButton(BUTTON_NEGATIVE, no, negativeOnClickListener);
		setButton(BUTTON_POSITIVE, ok, positiveOnClickListener);
	}

	/**
	 * Handles a DiskFullException by displaying a warning popup.
	 * @param messageId Title resource id to be displayed with the popup
	 * @param finish If set to true, the activity will be notified to finish itself, 
	 *             otherwise only the popup will be shown.
	 */
	private void handleDiskFullError(int messageId, final boolean finish) {

		// Create an alert dialog.
		final AlertDialog dialog = AlertDialogFactory.createAlertDialog(
				activity, messageId, R.string.popup_app_diskFull_message, false);

		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activity
				.getString(R.string.general_ok),
				new DialogInterface.OnClickListener() {
					/** {@inheritDoc} */
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						dialogInterface.dismiss();
						// Finish the activity only if it has been requested.
						if (finish) {
							activity.finish();
						}
					}
				});

		if (!activity.isFinishing()) {
			dialog.show();
		}
	}

	 /** {@inheritDoc} */
    @Override()
    protected void onStop()
    {
        super.onStop();

        // Refreshes the address summary views once the dialog is stopped
        if (activity instanceof AddressSummaryActivity) {
			((AddressSummaryActivity) activity).refillTextViews();
		}
    }
}
