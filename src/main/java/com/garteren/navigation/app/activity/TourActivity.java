/*
 * Shows the tours held by the kernel's tour model as a list and lets the user open, rename, delete
 * or create them. onAfterKernelCheck fetches the model, binds it to a TourAdapter and attaches the
 * list listeners. onResume reloads the model on every return to the screen. A long press stores
 * the row's tour in selectedTour, which the rename and delete dialogs read later, so those dialogs
 * rely on the context menu having run first. Tapping a row or creating a tour asks the kernel for
 * StateStations, passing the tour index under "bundle_key_index".
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.TourAdapter;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.FileInputFilter;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.SeginTour;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.models.TourModel;

import java.io.File;

public class TourActivity extends BaseListActivity {
	private ActionBar actionBar;
	/**
	 * Set only by the context menu listener and read by the rename and delete dialogs; it stays
	 * null until the first long press.
	 */
	SeginTour selectedTour;
	protected TourModel model;

	/**
	 * The adapter connecting the tour model into the list view
	 */
	protected TourAdapter adapter;

	// ************************************** create context menu  *****************************************************

	private View.OnCreateContextMenuListener onCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuinfo) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuinfo;
			// The dialogs opened from this menu run after the menu closes, so the long-pressed
			// row's tour is kept here for them rather than looked up again.
			selectedTour = adapter.getItem(info.position);
			getMenuInflater().inflate(R.menu.tour_context_menu, menu);
			// The localized title is a format string; the tour name fills its placeholder.
			String title = String.format(getString(R.string.dlg_tour_menu_title),selectedTour.getName());
			menu.setHeaderTitle(title);
		}
	};


	// **************************************  Constructor for tour activity  *****************************************************

	public TourActivity() {
		super(true);
	}

	// **************************************  Initialization of tour activity  *****************************************************

	/**
	 * initializes the tour list when kernel is loaded
	 */
	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);
		setContentView(R.layout.tour);

		// This is the shared model from the kernel; later code reloads and queries it in place
		// rather than keeping a copy.
		model = Kernel.getInstance().getTourModel();

		// preset bcr path for new tours
		model.recreateBcrPath();

		// adapter for the tour list
		adapter = new TourAdapter(this, R.layout.row_tour, model);

		// The adapter reads from the same model object, so after the model changes,
		// notifyDataSetChanged is enough to redraw the rows.
		getListView().setAdapter(adapter);
		getListView().setOnCreateContextMenuListener(onCreateContextMenuListener);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The row id is narrowed to int and sent as the tour index under the same key that
				// createNewTour uses.
				bundle.putInt("bundle_key_index", (int)id);
				Kernel.getInstance().RequestAction(StateID.StateStations, TourActivity.this, bundle);
			}
		});

		initActionBar();
	}


	// **************************************  resume activity  *****************************************************

	@Override
	protected void onResume() {
		// The model is reloaded before the adapter is notified, so the list shows tour changes
		// made while this activity was in the background.
		model.reload();
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// **************************************  Action bar handling  *****************************************************

	/**
	 * initializes the logo and button texts in the action bar
	 */
	@Override
	protected void initActionBar(){
		// actionbar
		actionBar = getSupportActionBar();

		// to handle the 'back' event
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(R.string.dlg_startNavigation_tour);
	}

	// **************************************  context menu handling  *****************************************************

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each case only opens a confirmation dialog, and the actual change happens in that
		// dialog's callback; the result always comes from the superclass.
		switch (item.getItemId()){
			case R.id.contextmenu_tour_delete:
				showDeleteTourDialog();
				break;

			case R.id.contextmenu_tour_rename:
				showRenameTourDialog();
				break;

			default:;
		}
		return super.onContextItemSelected(item);
	}

	// **************************************  event handling  *****************************************************

	public void onButtonBar_newTourClick(View v){
		// Public with a single View parameter, the signature that a layout's onClick attribute
		// requires.
		showNewTourDialog();
	}

	// **************************************  dialog methods  *****************************************************

	/**
	 * shows alert asking to really delete the selected tour
	 */
	private void showDeleteTourDialog(){
		String title = getString(R.string.dlg_tour_delete_question_title);
		String message = String.format(getString(R.string.dlg_tour_delete_question), selectedTour.getName());
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, title, message);

		alert.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The tour is removed by its file name, then the adapter is notified so the row
				// disappears.
				model.deleteByFileName(selectedTour.getFileName());
				adapter.notifyDataSetChanged();
			}
		});

		// The empty handler still adds a "no" button, and pressing it just closes the dialog.
		alert.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		final AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * shows the dialog to rename an existing tour
	 */
	private void showRenameTourDialog(){
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, R.string.dlg_tour_rename,
				R.string.dlg_tour_rename_text);

		final EditText text;
		View view = getLayoutInflater().inflate(R.layout.dialog_edit, null);
		text = (EditText) view.findViewById(R.id.editText);

		text.setSelected(true);

		String name = selectedTour.getName();
		// A tour without a name gets its file name, less the last four characters, as the
		// suggestion; for example "route1.bcr" becomes "route1".
		if(name.isEmpty()){
			name = selectedTour.getFileNameWithoutPath();
			name = name.substring(0, name.length()-4);
		}
		// write the name suggestion in text field
		text.setText(name);

		// The length filter is the only filter here, because renaming changes only the display
		// name and never the tour's file name.
		int maxLength = 50;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		text.setFilters(fArray);
		alert.setView(view);
		alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newTourName = text.getText().toString();
				selectedTour.setName(newTourName);
				// The new name is written back to the tour's existing file before the list is
				// refreshed.
				selectedTour.save(false);
				adapter.notifyDataSetChanged();
			}
		});
		alert.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		// The dialog is built before the focus listener is attached so that the listener can reach
		// its window through this final variable.
		final AlertDialog alertDialog = alert.create();

		// bring soft keyboard up when the text field gets focus
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if (hasFocus) {
					// Forces the soft keyboard to stay open while the dialog's text field has
					// focus.
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * dialog to name and create a new tour
	 */
	private void showNewTourDialog() {
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, R.string.dlg_tour_newTour,
				R.string.dlg_tour_newTour_text);

		final EditText text;
		View view = getLayoutInflater().inflate(R.layout.dialog_edit, null);
		text = (EditText) view.findViewById(R.id.editText);

		text.setSelected(true);
		text.setText(getString(R.string.dlg_tour_new_tour_name));

		int maxLength = 50;
		InputFilter[] fArray = new InputFilter[2];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		// Unlike the rename dialog, this one also applies FileInputFilter, because the entered
		// text becomes the file name.
		fArray[1] = new FileInputFilter();
		text.setFilters(fArray);
		alert.setView(view);
		alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newTourFileName = text.getText().toString();
				// The check is case-sensitive: "Morning" becomes "Morning.bcr" and "a.bcr" is left
				// unchanged, but "x.BCR" becomes "x.BCR.bcr".
				if (!newTourFileName.endsWith(".bcr"))
					newTourFileName = newTourFileName + ".bcr";

				// The bare file name is turned into a full path, and the existence check below
				// runs against that path.
				newTourFileName = model.getBcrPath(newTourFileName);
				File f = new File(newTourFileName);
				// If a file already exists at that path, the user must confirm in a second dialog
				// before the tour is created.
				if (f.exists()) {
					showBCRFileAlreadyExistsDialog(newTourFileName);
				} else {
					createNewTour(newTourFileName);
				}
			}
		});
		alert.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		final AlertDialog alertDialog = alert.create();

		// bring soft keyboard up when the text field gets focus
		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if (hasFocus) {
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		alertDialog.show();
	}


    /**
     * Determines whether to replace or cancel the bcr creation.
     */
    private void showBCRFileAlreadyExistsDialog(final String bcrFile) {
        AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this, R.string.popup_app_bcr_exists_title, R.string.popup_app_bcr_exists_message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The confirmation dialog is closed first, then the tour is created at the same
                // existing path.
                dialog.cancel();
                createNewTour(bcrFile);
            }
        });
        builder.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDlg = builder.create();
        alertDlg.show();
    }


    private void createNewTour(String newTourFileName) {
        // A new tour is built for the full path and saved, so that it exists on disk before the
        // model reloads.
        SeginTour tour = new SeginTour(newTourFileName);
        tour.save(true);
        // The reload has to come before the position lookup, because otherwise the new file would
        // not be in the model yet and no matching index could be found.
        Kernel.getInstance().getTourModel().reload();
        // The position is looked up in the model fetched in onAfterKernelCheck and then sent the
        // same way a row tap sends its index.
        final int id = model.getPositionByFileName(newTourFileName);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_index", id);
        Kernel.getInstance().RequestAction(StateID.StateStations, this, bundle);
    }
}
