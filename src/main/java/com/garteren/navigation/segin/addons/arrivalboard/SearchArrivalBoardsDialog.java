/*
 * Shows a modal list of the arrival boards in an ArrivalBoardModel and keeps the chosen row in the
 * adapter. OK passes the chosen Location and the caller's listener on to a CustomDataDialog. If no
 * Location is chosen, or the user taps Cancel, the listener's onPreviousDestinationSelected is
 * called instead. The neutral button opens the arrival board preferences through the Kernel. Its
 * click handler is attached in onCreate, because the button only exists after the dialog has been
 * created.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;

/**
 * The search arrival dialog lets the user pick one of the arrival boards of an
 * {@link ArrivalBoardModel}.
 * 
 * @see ArrivalBoardModel
 */
public class SearchArrivalBoardsDialog extends AlertDialog {
	ArrivalBoardModel model;
	private Context context;
	private ArrivalBoardAdapter adapter;
	private ListView listView;

	/**
	 * The constructor for the new {@link SearchArrivalBoardsDialog}.
	 * 
	 * @param context context of the dialog
	 * @param onArrivalBoardSelection listener to notify the client about user selections
	 * 
	 */
	public SearchArrivalBoardsDialog(Context context, ArrivalBoardModel model,
			final ArrivalBoardService.OnArrivalBoardSelection onArrivalBoardSelection) {
		super(context);
		this.model = model;
		this.context = context;

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.arrivalboard_dialog, (ViewGroup) getCurrentFocus());

		setCanceledOnTouchOutside(false);
		// The user cannot close the dialog by tapping outside it or with the back key, so each way
		// out goes through a button and the listener always hears the result.
		setCancelable(false);

		setView(view);
		setTitle(R.string.dlg_settings_arrivalboard_search_title);
		setIcon(R.drawable.menue_route_arrivalboard);

		listView = (ListView) view.findViewById(R.id.arrivalboard_dialog_listview);
		adapter = new ArrivalBoardAdapter(context, R.layout.row_arrivalboard, model);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection lives in the adapter, and notifyDataSetChanged redraws the rows so
				// the highlight moves to the row that was tapped.
				adapter.setSelected(position);
				adapter.notifyDataSetChanged();
			}
		});

		String negativeText = context.getResources().getString(R.string.general_cancel);
		setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onArrivalBoardSelection.onPreviousDestinationSelected();
					}
				});

		String settingsText = context.getResources().getString(
				R.string.dlg_settings_arrivalboard_link);
		setButton(DialogInterface.BUTTON_NEUTRAL, settingsText, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clicks are handled by the listener set in onCreate
			}
		});

		String positiveText = context.getResources().getString(R.string.general_ok);
		setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Location selected = adapter.getSelected();
						// A null result means the adapter has no chosen Location, so the listener
						// falls back to the previous destination just as it does for Cancel.
						if (selected == null) {
							onArrivalBoardSelection.onPreviousDestinationSelected();
						} else {
							// The listener is handed on, so the final choice is reported from the
							// custom data dialog and not from this one.
							CustomDataDialog dlg = new CustomDataDialog(getContext(), selected,
									onArrivalBoardSelection);
							dlg.show();
						}
					}
				});

		// The first row is chosen in advance, so the user can tap OK without picking a row first.
		adapter.setSelected(0);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button b = getButton(AlertDialog.BUTTON_NEUTRAL);
		// Setting the button's own View listener replaces the dialog's click handling, so the
		// dialog stays open while the preferences screen is shown.
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Kernel.getInstance().RequestAction(StateID.StateArrivalBoardPreferences, context,
						ArrivalBoardPreferencesActivity.NO_BACK_TO_MAIN);
			}
		});
	}

	public void search() {
	}
}
