/*
 * Shows the stations of one tour and lets the user edit them. The tour is either a stored tour
 * picked by index from the tour model or, when no index is given, the tour the navigation service
 * is currently running. onAfterKernelCheck picks the tour, builds the adapter and wires the click,
 * icon, delete and drag handlers only while ensure navigation is off. The click handlers store
 * selectedStation and selectedPosition, which the context menu, the state dialog and the rename
 * dialog read later, so those can only run after a click. Edits are written with tour.save, and
 * for the current tour the navigation listeners are notified. Leaving by back or menu close forces
 * rerouting when the adapter was invalidated.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.android.supportv7.widget.decorator.DividerItemDecoration;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.StationAdapter;
import com.garteren.navigation.app.StationStateDialog;
import com.garteren.navigation.app.StationsTouchHelperCallBack;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.FileInputFilter;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.NavigationService;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.SeginTour;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.TourValidator;

import java.io.File;

public class StationsActivity extends BaseActivity {

	/**
	 * Intent extra holding the tour's index in the tour model; if it is missing, the -1 default
	 * selects the tour currently being navigated.
	 */
	public static final String BUNDLE_KEY_INDEX = "bundle_key_index";

	/**
	 * Request code for the map screen opened by showInMap; onActivityResult passes the returned
	 * station to adapter.editItem.
	 */
	public static final int REQUEST_EDIT_STATION = 42;

	/**
	 * Request code for the address management screen opened by the add button; onActivityResult
	 * appends the returned station.
	 */
	public static final int REQUEST_ADD_STATION = 142;

	protected SeginTour tour;

	protected StationAdapter adapter;

	protected EditText editText;

	private ActionBar actionBar;

	private NavigationService navigationService;

	/**
	 * Station last tapped in the list, set by the item and icon click listeners; it stays null
	 * until the first tap, and the context menu and dialogs read it.
	 */
	Station selectedStation;

	/**
	 * Adapter position of selectedStation; handleIconClick also uses it as an index into the tour,
	 * and the delete dialog passes it to the adapter.
	 */
	int selectedPosition = 0;

	/**
	 * True when no index extra was given, so the screen edits the navigation service's tour; it
	 * decides the title, the visible buttons, the listener notifications, the save-file handling
	 * and the rerouting on exit.
	 */
	boolean isCurrentTour = false;

	public StationsActivity() {
        super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		// Setup order matters: navigationService must be set before the tour is chosen because the
		// fallback branch reads it, and the adapter must exist before listeners are attached and
		// before setAdapter.
		super.onAfterKernelCheck(savedInstanceState);

		navigationService = Kernel.getInstance().getNavigationService();

		int pos = getIntent().getIntExtra(BUNDLE_KEY_INDEX, -1);

		if (pos >= 0) {
			// A non-negative index such as 2 loads the tour at position 2 of the tour model as a
			// stored tour.
			tour = Kernel.getInstance().getTourModel().at(pos);
		} else {
			// no index given: show the tour currently navigated
			tour = navigationService.getTour();
			isCurrentTour = true;
		}
		this.setContentView(R.layout.stations);

		adapter = new StationAdapter(this, tour, isCurrentTour);

		RecyclerView listView = (RecyclerView) findViewById(R.id.stationsListView);

        listView.addItemDecoration(new DividerItemDecoration(this,
                1, adapter));

        listView.setLayoutManager(new LinearLayoutManager(this));

        // Edit handlers are attached only when ensure navigation is disabled; otherwise taps on
        // rows and icons do nothing, and the drag setup further down is skipped for the same
        // reason.
        if(!navigationService.isEnsureNavigationEnabled()) {
            adapter.setOnDeleteListener(new StationAdapter.OnDeleteListener() {
                @Override
                public void onDelete(int position) {
                    // after station has been deleted
                    // navigation is not allowed if remaining station count is 0
                    if(tour.countRemainingTargetStations() == 0){
                        View btnStartNavigation = findViewById(R.id.buttonStartNavigation);
                        View btnSave = findViewById(R.id.buttonSaveTour);

                        setViewEnabled(btnStartNavigation, false);
                        setViewEnabled(btnSave, false);
                    }
                }
            });

            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedStation = adapter.getItem(position);
                    selectedPosition = position;

                    // Registering, opening and unregistering at once opens the context menu on a
                    // plain tap and leaves the row with no long-press menu afterwards.
                    registerForContextMenu(view);
                    openContextMenu(view);
                    unregisterForContextMenu(view);
                }
            });

            adapter.setOnIconClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedStation = adapter.getItem(position);
                    selectedPosition = position;

                    DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choice from the state dialog, using the same codes as the state
                            // passed to it below (0 open, 1 visited, 2 skipped); it is final so
                            // the nested Yes and No listeners can capture it.
                            final int position = ((StationStateDialog) dialog).getSelected();

                            // Stations with the estimate-route guidance type get an extra question
                            // first: Yes calls handleIconClick with writeAll false and No with
                            // true, and that flag goes straight to tour.save.
                            if (selectedStation.getGuidanceType() == Station.GuidanceType.GUIDANCE_ESTIMATE_ROUTE.getType()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(StationsActivity.this);
                                builder.setIcon(android.R.drawable.ic_dialog_alert);
                                builder.setTitle(R.string.dlg_keep_route_attraction_title);
                                builder.setMessage(R.string.dlg_keep_route_attraction_msg);
                                builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleIconClick(position, false);
                                    }
                                });
                                builder.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handleIconClick(position, true);
                                    }
                                });
                                builder.show();
                            } else {
                                handleIconClick(position, false);
                            }
                        }
                    };

                    DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling the state dialog leaves the station unchanged.
                            return;
                        }
                    };

                    // 0 = open, 1 = visited, 2 = skipped; visited takes precedence
                    int state = 0;
                    if (selectedStation.isVisited()) {
                        state = 1;
                    } else if (selectedStation.isSkipped()) {
                        state = 2;
                    }
                    // The dialog opens with the station's current state preselected, so a station
                    // that is both visited and skipped shows as visited.
                    StationStateDialog dlg = new StationStateDialog(StationsActivity.this, positive,
                            negative, state);
                    dlg.show();
                }
            });
        }

        listView.setAdapter(adapter);

		// The caller may pass ids of stations that failed validation; the adapter is marked
		// invalidated, each id is flagged, and the list is refreshed once at the end.
		if (getIntent().hasExtra("error_ids")) {
			// Marking the adapter invalid also means that leaving this screen forces rerouting
			// when this is the current tour.
			adapter.invalidate(true);

			int[] ids = getIntent().getIntArrayExtra("error_ids");
			for (int i = 0; i < ids.length; i++) {
				adapter.addStationError(ids[i]);
			}
			adapter.notifyDataSetChanged();
		}

        if(!navigationService.isEnsureNavigationEnabled()) {
            // configure move up/down of items
            StationsTouchHelperCallBack callBack = new StationsTouchHelperCallBack(adapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callBack);
            touchHelper.attachToRecyclerView(listView);
        }

		initActionBar();

        // show only the buttons that apply to this tour
        LinearLayout btnBar = (LinearLayout) findViewById(R.id.main_button_bar);
        View btnSave = findViewById(R.id.buttonSaveTour);
        View btnAdd = findViewById(R.id.buttonAddStation);
        View btnRename = findViewById(R.id.buttonRenameTour);
		// Stored tours hide the save button and use weight sum 3. The current tour under ensure
		// navigation hides add and rename and uses weight sum 2; otherwise it hides only rename
		// and uses weight sum 3.
		if (!isCurrentTour) {
            btnSave.setVisibility(View.GONE);
            btnBar.setWeightSum(3);
		}else{
            if(navigationService.isEnsureNavigationEnabled()){
                btnAdd.setVisibility(View.GONE);
                btnRename.setVisibility(View.GONE);
                btnBar.setWeightSum(2);
            }else{
                btnRename.setVisibility(View.GONE);
                btnBar.setWeightSum(3);
            }
        }
	}

	/**
	 * position is the choice made in the state dialog, not a list position; the list position
	 * comes from selectedPosition. Any value other than 1 or 2 resets the station to open, like 0.
	 */
	private void handleIconClick(int position, boolean writeAll) {
		Station s = tour.at(selectedPosition);
		boolean isVisited = selectedStation.isVisited();
		boolean isVisitedS = s.isVisited();
		switch (position) {
		case 0: {
			s.setSkipped(false);
			s.setVisited(false);
		}
			break;
		case 1: {
			s.setSkipped(false);
			s.setVisited(true);
		}
			break;
		case 2: {
			s.setSkipped(true);
			s.setVisited(false);
		}
			break;
		default: {
			s.setSkipped(false);
			s.setVisited(false);
		}
			break;
		}
		Station a = tour.at(selectedPosition);
		boolean isVisitedA = a.isVisited();
		boolean isVisitedSelectedStation = selectedStation.isVisited();

		// Only the current tour tells the navigation service about the status change, and it
		// passes selectedStation as the changed station.
		if (isCurrentTour) {
			NavigationService ns = Kernel.getInstance().getNavigationService();
			ns.notifyTourListeners(NavigationService.CurrentTourEvents.CURRENT_TOUR_CHANGE_STATUS_OF_STATION,
					selectedStation);
		}
		// The tour is saved with the caller's writeAll flag before the tour model is reloaded and
		// the adapter is marked invalid. That invalid flag later triggers rerouting on exit.
		tour.save(writeAll);
		Kernel.getInstance().getTourModel().reload();
		adapter.invalidate(true);
        // The start button follows the remaining target count: zero disables it and any other
        // count enables it. The save button is left as it is here.
        if(tour.countRemainingTargetStations() == 0){
            View btnStartNavigation = findViewById(R.id.buttonStartNavigation);

            setViewEnabled(btnStartNavigation, false);
        }else{
            View btnStartNavigation = findViewById(R.id.buttonStartNavigation);

            setViewEnabled(btnStartNavigation, true);
        }
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, including after the map and address screens close.
		super.onResume();
		if (tour.countRemainingTargetStations() > 0) {
			// With targets left, only the current tour with the arrival board enabled starts a
			// search. It searches at the first remaining target of the navigation service's tour
			// and refreshes the list when the search finishes; a stored tour does nothing here.
			if (isCurrentTour && Kernel.getInstance().getArrivalBoardService().isEnabled()) {
				Station dest = Kernel.getInstance().getNavigationService().getTour().remainingTargetAt(0);
				Kernel.getInstance().getArrivalBoardModel().search(dest.getPosition(), new ProcessObserver() {
					@Override
					public void onFinished(ErrorCode error, int sessionId) {
						super.onFinished(error, sessionId);
						adapter.notifyDataSetChanged();
					}
				});
			}
		} else {
            // With no targets left, start and save are disabled, matching the delete handler.
            View btnStartNavigation = findViewById(R.id.buttonStartNavigation);
            View btnSave = findViewById(R.id.buttonSaveTour);

            setViewEnabled(btnStartNavigation, false);
            setViewEnabled(btnSave, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initActionBar() {
		// The current tour gets a fixed title. A stored tour shows its name, or its file name
		// without path when the name is empty.
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        setActionBarDefaultApplicationIcon();
		if (isCurrentTour) {
			actionBar.setTitle(R.string.dlg_stations_title);
		} else {
			String name = tour.getName();
			if (name.isEmpty()) {
				name = tour.getFileNameWithoutPath();
			}
			actionBar.setTitle(name);

		}
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Runs only after a row tap has set selectedStation; the header shows that station's title
        // string.
        getMenuInflater().inflate(R.menu.stations_context_menu, menu);

        AddressItem currentAddressItem = new AddressItem(selectedStation);
        String title = String.format(getString(R.string.dlg_stations_menu_title), currentAddressItem.getTitleString());
        menu.setHeaderTitle(title);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every menu action works on the station and position stored by the last row tap; the
        // superclass result is returned in all cases.
        switch (item.getItemId()){
            case R.id.contextmenu_stations_delete:
                showDeleteStationDialog(this.selectedPosition);
                break;
            case R.id.contextmenu_stations_rename:
                showRenameStationDialog();
                break;
            case R.id.contextmenu_stations_showInMap:
                showInMap(this.selectedStation);
                break;
            default:
                break;
        }


        return super.onContextItemSelected(item);
    }

	private void showInMap(Station station) {
		// Opens the location-on-map state in edit-destination mode with the station and its info
		// shown; the edited station comes back under REQUEST_EDIT_STATION.
		Bundle bundle = new Bundle();
		bundle.putParcelable("ADDRESS_SEARCH_MODE",
				AddressSearchMode.routeEditDestination);
		bundle.putParcelable("Station", station);
		bundle.putBoolean("EnableTabListener", true);
		bundle.putBoolean("ShowStationInfo", true);

		Kernel.getInstance().RequestActionForResult(StateID.StateLocationOnMap, REQUEST_EDIT_STATION, this,
				bundle);

	}

	private void showDeleteStationDialog(final int position) {
		String title = getString(R.string.dlg_stations_delete_question_title);
		// The message names the selected station, and Yes deletes the position captured when the
		// dialog was built; No only closes the dialog.
		String message = String.format(getString(R.string.dlg_stations_delete_question), selectedStation.getName());

		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, title, message);

		alert.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				adapter.delete(position);
			}
		});

		alert.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
            }
		});

		final AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	public void onButtonBar_startNavigation(View view) {
        // A fresh empty Station is set as the navigation start, and validation then reads it back
        // from the service, so the start point checked is that empty station.
        Station startStation = new Station();
		// placeholder start station for validating the tour
		navigationService.setStartStation(startStation);
		TourValidator validator = new TourValidator(new TourValidator.OnValidationListener() {

			@Override
			public void onValidated() {
				// On success, a stored tour first adds the stations of its own file to the
				// navigation service, while the current tour starts as it is; both then go through
				// the arrival-board start helper.
				if (!isCurrentTour) {
					navigationService.addBCRStations(tour.getFileName(), true);
				}
				StartNavigationHelper.startNavigationTourWithArrivalBoardSearch(StationsActivity.this);
			}

			@Override
			public void onError(ErrorCode error, int stationIndex, Station start, Station intermediate) {
				// On failure, both stations named by the validator are flagged in the list before
				// the warning is shown, so start and intermediate must not be null.
				adapter.addStationError(start.getId());
				adapter.addStationError(intermediate.getId());
				adapter.notifyDataSetChanged();

				showTourInvalidDialog(error, stationIndex);
			}
		});
		validator.validate(navigationService.getStartStation(), tour);
	}

	private void showAlertDialog(String title, String msg) {
		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this, title, msg);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDlg = builder.create();
		alertDlg.show();
	}

	public void showTourInvalidDialog(ErrorCode error, int stationIndex) {
		String title = getString(R.string.popup_activity_warning);
		String msg = getString(R.string.popup_activity_route_calc_failed);
		// The identical start and end error puts the station index into its message. The too-small
		// target list error and every other error show the generic route calculation failure text.
		switch (error) {
		case ERR_CALC_ROUTE_IDENTICAL_START_AND_END:
			msg = String.format(getString(R.string.popup_activity_route_calc_failed_identical_start_and_end),
					stationIndex);
			break;
		case ERR_CALC_ROUTE_TARGET_LIST_TO_SMALL:
			msg = getString(R.string.popup_activity_route_calc_failed);
			break;
		default:
			break;
		}
		showAlertDialog(title, msg);
	}

	public void onButtonBar_addStation(View view) {
		// Opens address management in add-destination mode; the chosen station comes back under
		// REQUEST_ADD_STATION.
		Bundle bundle = new Bundle();
		bundle.putParcelable("ADDRESS_SEARCH_MODE",
				AddressSearchMode.routeAddDestination);
		Kernel.getInstance().RequestActionForResult(StateID.StateAddressManagement, REQUEST_ADD_STATION,
				this, bundle);
	}

	public void onButtonBar_saveTour(View view) {
		showSaveTourDialog();
	}

    public void onButtonBar_renameTour(View view) {
        showRenameTourDialog();
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results that carry a Station extra change anything; any other request
		// code or a cancelled result is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_EDIT_STATION:
				if (data.hasExtra("Station")) {
					Station station = (Station) data.getParcelableExtra("Station");
					adapter.editItem(station);
				}
				break;
			case REQUEST_ADD_STATION:
				if (data.hasExtra("Station")) {
					Station station = (Station) data.getParcelableExtra("Station");
					adapter.addItem(station);
                    // new station added
                    // navigation is allowed if remaining station count > 0
                    View btnStartNavigation = findViewById(R.id.buttonStartNavigation);
                    View btnSave = findViewById(R.id.buttonSaveTour);

                    setViewEnabled(btnStartNavigation, true);
                    setViewEnabled(btnSave, true);
				}
				break;
			}
		}
	}

	private void showRenameStationDialog() {
		AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, R.string.dlg_stations_rename,
				R.string.dlg_stations_rename_text);

		// The station rename dialog starts with the current name and limits input to 50
		// characters.
		View view = getLayoutInflater().inflate(R.layout.dialog_edit, null);

		final EditText text = (EditText) view.findViewById(R.id.editText);

		text.setSelected(true);
		text.setText(selectedStation.getName());

		int maxLenght = 50;
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxLenght) };
		text.setFilters(filters);

		alert.setView(view);

		alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newStationName = text.getText().toString();
				// OK renames the selected station, saves without writeAll and refreshes the list.
				// It notifies the navigation listeners even when this is a stored tour.
				selectedStation.setName(newStationName);
				tour.save(false);
				adapter.notifyDataSetChanged();
				NavigationService ns = Kernel.getInstance().getNavigationService();
				ns.notifyTourListeners(NavigationService.CurrentTourEvents.CURRENT_TOUR_CHANGE_STATION,
						selectedStation);
			}
		});

		alert.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		// The dialog is created before the focus listener is set, because the listener needs its
		// window to force the soft keyboard to show.
		final AlertDialog alertDialog = alert.create();

		text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		alertDialog.show();
	}

	private void showSaveTourDialog() {
        AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, R.string.dlg_tour_saveTour,
                R.string.dlg_tour_saveTour_text);

        View view = getLayoutInflater().inflate(R.layout.dialog_edit, null);

        final EditText text = (EditText) view.findViewById(R.id.editText);

        text.setSelected(true);
        // Default file name; the filters cap the input at 50 characters and apply FileInputFilter
        // to what is typed.
        text.setText("new.bcr");

        int maxLenght = 50;
        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxLenght), new FileInputFilter() };
        text.setFilters(filters);

        alert.setView(view);

        alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newTourFileName = text.getText().toString();
                // append extension
                if (!newTourFileName.endsWith(".bcr")) {
                    newTourFileName += ".bcr";
                }
                newTourFileName = Kernel.getInstance().getTourModel().getBcrPath(newTourFileName);
                File f = new File(newTourFileName);
                // An existing file at that path is overwritten only after the user confirms;
                // otherwise the tour is saved straight away.
                if (f.exists()) {
                    showBCRFileAlreadyExistsDialog(newTourFileName);
                } else {
                    saveTour(newTourFileName);
                }
            }
        });

        alert.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final AlertDialog alertDialog = alert.create();

        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        alertDialog.show();
	}

    private void showRenameTourDialog(){
        AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this, R.string.dlg_tour_rename,
                R.string.dlg_tour_rename_text);

        View view = getLayoutInflater().inflate(R.layout.dialog_edit, null);

        final EditText text = (EditText) view.findViewById(R.id.editText);

        text.setSelected(true);

        // An empty tour name falls back to the file name with its last four characters removed, so
        // "trip.bcr" is shown as "trip"; this assumes a four-character suffix like ".bcr".
        String name = tour.getName();
        if (name.isEmpty()) {
            name = tour.getFileNameWithoutPath();
            name = name.substring(0, name.length() - 4);
        }
        text.setText(name);

        int maxLenght = 50;
        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxLenght) };
        text.setFilters(filters);

        alert.setView(view);

        alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String newTourName = text.getText().toString();

                // The new name is saved without writeAll and shown in the action bar at once.
                tour.setName(newTourName);
                tour.save(false);

                // show new Name in actionbar
                actionBar.setTitle(newTourName);
                adapter.notifyDataSetChanged();
            }
        });

        alert.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        final AlertDialog alertDialog = alert.create();

        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        alertDialog.show();
    }

	private void showBCRFileAlreadyExistsDialog(final String bcrFile) {
		android.app.AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(this,
				R.string.popup_app_bcr_exists_title, R.string.popup_app_bcr_exists_message);

		builder.setIcon(android.R.drawable.ic_dialog_alert);
		// OK on the overwrite warning saves to the same full path that was found to exist.
		builder.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				saveTour(bcrFile);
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

	private void saveTour(String tourFileName) {
		// The tour is pointed at the chosen file and saved with writeAll true. For the current
		// tour the file name is then set back to the navigation service's current BCR path, so the
		// running tour keeps its own file while a copy is written.
		tour.setFileName(tourFileName);
		tour.save(true);
        if (isCurrentTour) {
			tour.setFileName(navigationService.getCurrentBCRFilePath());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMenuCloseButtonClicked() {
		super.onMenuCloseButtonClicked();
		// Edits that invalidated the adapter force rerouting only for the current tour; stored
		// tours need no rerouting.
		if (adapter.isInvalidated()) {
			if (isCurrentTour) {
				Kernel.getInstance().getGuidanceInfoService().forceRerouting();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same rerouting rule as for the menu close button, applied after the default back
		// handling.
		if (adapter.isInvalidated()) {
			if (isCurrentTour) {
				Kernel.getInstance().getGuidanceInfoService().forceRerouting();
			}
		}
	}
}
