/*
 * Shows the user's past navigation destinations or their favorites in one list, switched by two
 * action-bar tabs, and lets a station be picked to start navigation or be returned to the caller.
 * The intent extras decide the initial tab and the address search mode, which decides whether a
 * tap navigates or finishes with the station as result. Long-pressing an item records its
 * position, and the context menu built from it edits home, office, favorite and history flags
 * through UserDataAccess. Each edit then calls notifyDataSetChanged on the current adapter, and
 * onTabSelected swaps adapters whenever the tab changes.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garteren.navigation.app.LatestDestinationsAdapter;
import com.garteren.navigation.app.LatestFavoritesDestinationsAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;
import com.garteren.navigation.app.util.DestinationHandler;
import com.garteren.navigation.domain.AddressItem;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StartNavigationHelper;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.Station;
import com.garteren.navigation.segin.UserDataAccess;

public class FavoritesActivity extends BaseActivity implements ActionBar.TabListener {
    /**
     * View id given to the favorite-name input box created in showInsertNewFavoriteNameDialog.
     */
    protected static final int NEW_FAVORITE_NAME_EDIT_TEXT_ID = 1291929;
    /**
     * Request code passed when the map screen is opened for a result; onActivityResult acts only
     * on this code.
     */
    private static final int REQUEST_LOCATION_ON_MAP = 42;
    /**
     * Bundle key under which a Station is put into the map request extras and into this activity's
     * own result.
     */
    private static final String STATION_BUNDLE = "Station";
    private ListView listViewLatestDestinations;
    private TextView textViewLatestDestinationSeparator;

    /**
     * Position of the last long-pressed list item, or -1 before any long press;
     * onCreateContextMenu reads it to find the station the menu is about.
     */
    private int selectedAddressPosition = -1;

    private ArrayAdapter<Station> latestDestinationsAdapter;
    private AddressItem currentAddressItem = null;
    private Station currentStation = null;
    private UserDataAccess userDataAccess;
    private DestinationHandler destinationHandler;
    private Resources resources;
    /**
     * Which list is shown; set from the intent at start and rewritten by onTabSelected on every
     * tab change.
     */
    private FavoritesMode favoritesMode = FavoritesMode.previousDestinations;
    /**
     * Decides what a picked station is used for: a tap navigates in normalDestinationMode and
     * finishes with a result in routeAddDestination.
     */
    private AddressSearchMode mode = AddressSearchMode.normalDestinationMode;
    private ActionBar actionBar;
    private ActionBar.Tab tabLatestDestinations;
	private ActionBar.Tab tabFavorites;
    private View addButton;

    public FavoritesActivity() {
        super(true);
    }

    /**
     * Falls back to normalDestinationMode when the intent carries no ADDRESS_SEARCH_MODE extra.
     */
    private void resolveAddressSearchMode() {
        if(getIntent().hasExtra("ADDRESS_SEARCH_MODE"))
            mode =(AddressSearchMode) getIntent().getParcelableExtra("ADDRESS_SEARCH_MODE");
        else
            mode = AddressSearchMode.normalDestinationMode;
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);

        resources = getResources();
        // Both modes must be read before initActionBar, because setActionBarTitle chooses the
        // title from them.
        resolveFavoritesMode();
        resolveAddressSearchMode();

        setContentView(R.layout.favorites);
        initActionBar();

        addButton = findViewById(R.id.buttonAddFavorite);

        userDataAccess = Kernel.getInstance().getUserDataAccess();
        destinationHandler = new DestinationHandler(this,userDataAccess);
        // initializeDialog assigns listViewLatestDestinations, so it has to run before
        // prepareLastDestinationListView, which sets the adapter on that view.
        initializeDialog();
        prepareLastDestinationListView();

        // Tabs are added last because adding them can fire onTabSelected, which needs addButton,
        // userDataAccess and the list view to exist already.
        addTabulators();

        // Selecting the favorites tab fires onTabSelected, which rebuilds the list for favorites;
        // the add button stays hidden while adding a route station.
        if (favoritesMode == FavoritesMode.favoriteDestinations) {
            actionBar.selectTab(tabFavorites);
            if (mode == AddressSearchMode.routeAddDestination)
                addButton.setVisibility(View.GONE);
            else
                addButton.setVisibility(View.VISIBLE);
        }
        else {
            // The latest-destinations tab was already auto-selected when it became the first tab,
            // so this call is a reselect that onTabReselected ignores.
            actionBar.selectTab(tabLatestDestinations);
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        setActionBarDefaultApplicationIcon();
        setActionBarDefaultApplicationTitle();
        setActionBarTitle();
    }

    private void setActionBarTitle() {
        // Adding a route station overrides the tab title; otherwise the title follows the shown
        // tab, e.g. favoriteDestinations gives the favorites description.
        switch (mode)   {
            case routeAddDestination:
                actionBar.setTitle(R.string.dlg_address_summary_title_route_add_station);
                break;
            default:
                if (favoritesMode == FavoritesMode.favoriteDestinations)
                    actionBar.setTitle(R.string.menu_start_quicktarget_favorites_description);
                else
                    actionBar.setTitle(R.string.dlg_startNavigation_latest_destinations);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes on every return to the screen, so changes made in screens started from here,
        // such as a newly defined favorite, appear in the list.
        setEmptyListView();
        latestDestinationsAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Hands the chosen station back to the calling activity under STATION_BUNDLE with RESULT_OK
     * and closes this screen.
     */
    private void setStationResultAndFinish(Station station) {
        Bundle data = new Bundle();
        data.putParcelable(STATION_BUNDLE, station);

        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The empty view's message depends on the tab, so this is rerun after every tab switch as well
     * as on resume.
     */
    private void setEmptyListView() {
        LinearLayout emptyView = (LinearLayout) findViewById(android.R.id.empty);
        TextView textView = (TextView) emptyView.findViewById(R.id.emptyMessage);
        if (favoritesMode == FavoritesMode.favoriteDestinations)
            textView.setText(R.string.dlg_favourites_noFavorites);
        else
            textView.setText(R.string.dlg_favourites_noPreviousDestinations);

        listViewLatestDestinations.setEmptyView(emptyView);
    }

    private void addTabulators() {
        // The first tab added to a tab-mode action bar becomes selected and fires onTabSelected,
        // which sets favoritesMode to previousDestinations; the saved value is restored at the end
        // so the intent's choice survives.
        final FavoritesMode oldMode = favoritesMode;

        tabLatestDestinations = actionBar.newTab();
        String latestDestinations = getResources().getString(R.string.dlg_startNavigation_latest_destinations);
        tabLatestDestinations.setText(latestDestinations);

        tabLatestDestinations.setTabListener(this);
        actionBar.addTab(tabLatestDestinations);

        tabFavorites = actionBar.newTab();
        String favorites = getResources().getString(R.string.menu_start_quicktarget_favorites_description);
        tabFavorites.setText(favorites);

        tabFavorites.setTabListener(this);
        actionBar.addTab(tabFavorites);

        favoritesMode = oldMode;
    }

    private void resolveFavoritesMode() {
        if(getIntent().hasExtra(FavoritesMode.BUNDLE_KEY))
            favoritesMode = getIntent().getParcelableExtra(FavoritesMode.BUNDLE_KEY);
        else
            favoritesMode = FavoritesMode.previousDestinations;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds a menu only for the list and only after a long press has set a position;
        // otherwise the menu stays empty.
        if (v == listViewLatestDestinations && selectedAddressPosition != -1) {
            getMenuInflater().inflate(R.menu.start_navigation_context_menu, menu);
            this.currentStation = latestDestinationsAdapter.getItem(selectedAddressPosition);
            this.currentAddressItem = new AddressItem(currentStation);

            // When a station is being picked for a route, starting navigation from here is not
            // offered.
            if(mode == AddressSearchMode.routeAddDestination)
                menu.removeItem(R.id.contextmenu_search_navigate);

            if (favoritesMode == FavoritesMode.previousDestinations)
                generateContextMenuForNormalMode(menu);
            else if (favoritesMode == FavoritesMode.favoriteDestinations)
                generateContextMenuForShowFavorites(menu);

            menu.setHeaderTitle(currentAddressItem.getTitleString());
        }
    }

    private void generateContextMenuForNormalMode(ContextMenu menu) {
        // Home and office stations cannot be added as favorites; for a station that is already a
        // favorite the same item is retitled to delete it, and handleFavoritesContextMenu checks
        // the flag again to pick the action.
        if(currentStation.isHome() || currentStation.isOffice())
            menu.findItem(R.id.contextmenu_search_addFavorites).setVisible(false);
        else if(currentStation.isFavorite())
            menu.findItem(R.id.contextmenu_search_addFavorites).setTitle(R.string.contextmenu_search_deleteFavorite);

        // The set-home and set-office items become delete items when the station already holds
        // that role; the handlers toggle on the same flags.
        if(currentStation.isHome())
            menu.findItem(R.id.contextmenu_search_setHome).setTitle(R.string.contextmenu_search_deleteHome);

        if(currentStation.isOffice())
            menu.findItem(R.id.contextmenu_search_setOffice).setTitle(R.string.contextmenu_search_deleteOffice);
    }

    /**
     * In the favorites tab only navigation, map and the favorite toggle remain; home, office and
     * history deletion items are hidden.
     */
    private void generateContextMenuForShowFavorites(ContextMenu menu) {
        if(currentStation.isHome() || currentStation.isOffice()) {
            MenuItem itemAddFavorite = menu.findItem(R.id.contextmenu_search_addFavorites);
            itemAddFavorite.setVisible(false);
        }
        else if(currentStation.isFavorite()) {
            menu.findItem(R.id.contextmenu_search_addFavorites).setTitle(R.string.contextmenu_search_deleteFavorite);
        }

        MenuItem itemHandleHome = menu.findItem(R.id.contextmenu_search_setHome);
        itemHandleHome.setVisible(false);
        MenuItem itemHandleOffice = menu.findItem(R.id.contextmenu_search_setOffice);
        itemHandleOffice.setVisible(false);
        MenuItem itemDelete = menu.findItem(R.id.contextmenu_search_delete);
        itemDelete.setVisible(false);
        MenuItem itemDeleteAll = menu.findItem(R.id.contextmenu_search_deleteAll);
        itemDeleteAll.setVisible(false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item ids are routed to the handlers below, which all act on currentStation set
        // in onCreateContextMenu.
        switch (item.getItemId()) {
            case R.id.contextmenu_search_navigate:
                startNavigation();
                break;
            case R.id.contextmenu_search_showInMap:
                showInMap();
                break;
            case R.id.contextmenu_search_setHome:
                handleHomeContextMenu();
                break;
            case R.id.contextmenu_search_setOffice:
                handleOfficeContextMenu();
                break;
            case R.id.contextmenu_search_addFavorites:
                handleFavoritesContextMenu();
                break;
            case R.id.contextmenu_search_delete:
                handleDeleteLastDestinationContextMenu();
                break;
            case R.id.contextmenu_search_deleteAll:
                handleDeleteAllLastDestinationsContextMenu();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the map screen opened by showInMap is handled; other
        // results are ignored.
        if ((requestCode == REQUEST_LOCATION_ON_MAP) && (resultCode == RESULT_OK))
            handleActivityResultLocationOnMap(data);
    }

    private void handleActivityResultLocationOnMap(Intent data) {
        // When adding a route station, the station chosen on the map is passed on unchanged as
        // this screen's result, and the screen closes; in other modes the result is dropped.
        switch (mode) {
            case routeAddDestination:
                if (data.hasExtra("Station"))    {
                    Intent intent = new Intent();
                    intent.putExtras(data.getExtras());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            default:    ;
        }

    }

    /**
     * In routeAddDestination mode the map is opened for a result so a station picked there comes
     * back through onActivityResult; otherwise the map is only shown.
     */
    private void showInMap() {
        Station station = currentAddressItem.getStation();

        // extend extra data with address information
        Bundle extras = new Bundle();
        extras.putParcelable(STATION_BUNDLE, station);
        extras.putBoolean("ShowStationInfo", true);
        if (mode == AddressSearchMode.routeAddDestination) {
            extras.putParcelable("ADDRESS_SEARCH_MODE", AddressSearchMode.routeAddDestination);
            Kernel.getInstance().RequestActionForResult(StateID.StateLocationOnMap, REQUEST_LOCATION_ON_MAP, this, extras);
        }
        else
            Kernel.getInstance().RequestAction(StateID.StateLocationOnMap, this, extras);
    }

    private void handleFavoritesContextMenu() {
        if(currentAddressItem.getStation().isFavorite())
            deleteFavoriteDestination();
        else
            showInsertNewFavoriteNameDialog();
    }

    private void handleDeleteLastDestinationContextMenu() {
        // Favorite, home and office stations keep their record and only lose their navigation
        // count; any other station is deleted outright.
        boolean keepButResetNavigationCounter = currentStation.isFavorite() || currentStation.isHome() || currentStation.isOffice();
        if (keepButResetNavigationCounter)
            userDataAccess.resetNavigationCounter(currentStation);
        else
            userDataAccess.deleteDestination(currentStation);

        actualizeDestinationList();
    }

    /**
     * After confirmation, every destination's navigation counter is reset before all non-special
     * destinations are deleted, which leaves favorites, home and office with zero counts.
     */
    private void handleDeleteAllLastDestinationsContextMenu() {
        final DialogInterface.OnClickListener onYesClick = new DialogInterface.OnClickListener()    {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                userDataAccess.resetNavigationCounterOfAllDestinations();
                userDataAccess.deleteAllNonSpecialDestinations();
                actualizeDestinationList();
            }
        };

        String title = resources.getString(R.string.menu_main_actionbar_quick_target_delete_all_last_destinations_title);
        String question = resources.getString((R.string.menu_main_actionbar_quick_target_delete_all_last_destinations_question));
        destinationHandler.showYesNoDialog(onYesClick, title, question);
    }

    /**
     * Asks for a favorite name in a dialog and, on OK, marks currentStation as favorite under that
     * name and saves it.
     */
    public void showInsertNewFavoriteNameDialog() {
        AlertDialog.Builder alert = AlertDialogFactory.createAlertDialogBuilder(this,
                                                                                R.string.contextmenu_search_newFavoriteNameHeader,
                                                                                R.string.contextmenu_search_newFavoriteName);

        final EditText text = new EditText(this);
        text.setSelected(true);
        text.setId(NEW_FAVORITE_NAME_EDIT_TEXT_ID);
        // The length filter cuts input at 50 characters; an empty entry is still saved as the
        // favorite name.
        int maxLength = 50;
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(maxLength)};
        text.setFilters(inputFilter);
        alert.setView(text);

        alert.setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newFavoriteName = text.getText().toString();
                currentStation.setIsFavorite(true);
                currentStation.setFavoriteName(newFavoriteName);
                userDataAccess.modifyDestinationState(currentStation);
                actualizeDestinationList();
            }
        });

        alert.setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ;
            }
        });

        // The dialog is created before the focus listener, which needs it to force the soft
        // keyboard visible once the text box gains focus.
        final AlertDialog alertDialog = alert.create();
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * After a yes, the favorite flag is cleared along with the stored name, and the station is
     * saved.
     */
    private void deleteFavoriteDestination() {
        DialogInterface.OnClickListener onYesClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentStation.setIsFavorite(false);
                currentStation.setFavoriteName("");
                userDataAccess.modifyDestinationState(currentStation);
                actualizeDestinationList();
            }
        };

        String title = resources.getString(R.string.menu_main_actionbar_quick_target_favorite_delete_title);
        String question = resources.getString(R.string.menu_main_actionbar_quick_target_favorite_delete_question);
        destinationHandler.showYesNoDialog(onYesClick, title, question);
    }

    /**
     * Toggles the office role: an office station is offered for removal, any other becomes the new
     * office.
     */
    private void handleOfficeContextMenu() {
        if(currentAddressItem.getStation().isOffice())
            deleteOfficeDestination();
        else
            setNewOfficeDestination( currentStation );
    }

    /**
     * An office already exists when the stored office station has a non-empty name; then
     * replacement is confirmed first, otherwise it is set at once.
     */
    private void setNewOfficeDestination(final Station office) {
        final Station old = userDataAccess.getOfficeDestination();
        if ( old.getName().length() > 0 ) {
            DialogInterface.OnClickListener onYesClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    defineNewOfficeDestination(office);
                }
            };
            destinationHandler.askForReplaceOfficeDestination(onYesClick);
        } else {
            defineNewOfficeDestination(office);
        }
    }

    /**
     * The stored office is read again and stripped of its flag so only one office remains, then
     * the new one is saved. Home is cleared on it, so setting the current home as office leaves no
     * home.
     */
    private void defineNewOfficeDestination(Station office) {
        Station oldOffice = userDataAccess.getOfficeDestination();
        if ( oldOffice.getName().length() > 0 ) {
            oldOffice.setIsOffice(false);
            userDataAccess.modifyDestinationState(oldOffice);
        }
        office.setIsOffice(true);
        office.setIsHome(false);

        userDataAccess.modifyDestinationState(office);
        actualizeDestinationList();
    }

    /**
     * Mirrors defineNewOfficeDestination: clears the old home if its name is non-empty, then saves
     * the new one as home and not office.
     */
    private void defineNewHomeDestination(Station home) {
        Station oldHome = userDataAccess.getHomeDestination();
        if ( oldHome.getName().length() > 0 ) {
            oldHome.setIsHome(false);
            userDataAccess.modifyDestinationState(oldHome);
        }
        home.setIsHome(true);
        home.setIsOffice(false);
        userDataAccess.modifyDestinationState(home);
        actualizeDestinationList();
    }

    /**
     * Only tells the current adapter to redraw; the adapter reads its data through userDataAccess,
     * so edits saved there show up.
     */
    private void actualizeDestinationList() {
        latestDestinationsAdapter.notifyDataSetChanged();
    }

    /**
     * If the station is already home, a confirmed yes clears only its home flag; otherwise it goes
     * through the replace check in setNewHomeDestination.
     */
    private void handleHomeContextMenu() {
        if(currentAddressItem.getStation().isHome()) {
            DialogInterface.OnClickListener onYesClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    currentStation.setIsHome(false);
                    userDataAccess.modifyDestinationState(currentStation);
                    actualizeDestinationList();
                }
            };

            String title = resources.getString(R.string.menu_main_actionbar_quick_target_home_delete_title);
            String question = resources.getString(R.string.menu_main_actionbar_quick_target_home_delete_question);
            destinationHandler.showYesNoDialog(onYesClick, title, question);
        }
        else
            setNewHomeDestination( currentStation );
    }

    /**
     * Same check as for the office: a non-empty stored home name means a home exists and replacing
     * it is confirmed first.
     */
    private void setNewHomeDestination(final Station home) {
        Station old = userDataAccess.getHomeDestination();
        if ( old.getName().length() > 0 ) {
            DialogInterface.OnClickListener onYesClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    defineNewHomeDestination(home);
                }
            };
            destinationHandler.askForReplaceHomeDestination(onYesClick);
        } else {
            defineNewHomeDestination(home);
        }
    }

    /**
     * After a yes, only the office flag of the station is cleared and saved.
     */
    private void deleteOfficeDestination() {
        DialogInterface.OnClickListener onYesClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                currentStation.setIsOffice(false);
                userDataAccess.modifyDestinationState(currentStation);
				actualizeDestinationList();
			}
		};

        String title = resources.getString(R.string.menu_main_actionbar_quick_target_office_delete_title);
        String question = resources.getString(R.string.menu_main_actionbar_quick_target_office_delete_question);
        destinationHandler.showYesNoDialog(onYesClick, title, question);
    }

    /**
     * Creates a new adapter on each call, choosing the favorites adapter only in
     * favoriteDestinations mode; onTabSelected calls this on every tab change.
     */
    private void prepareLastDestinationListView() {
        if (favoritesMode != FavoritesMode.favoriteDestinations)
            latestDestinationsAdapter = new LatestDestinationsAdapter(this, userDataAccess);
        else
            latestDestinationsAdapter = new LatestFavoritesDestinationsAdapter(this, userDataAccess);

        listViewLatestDestinations.setClickable(true);
        listViewLatestDestinations.setAdapter(latestDestinationsAdapter);
    }

    /**
     * Besides finding the views, attaches the click listeners and registers the list for context
     * menus, which lets a long press open onCreateContextMenu.
     */
    private void initializeDialog() {
        listViewLatestDestinations = (ListView) findViewById(R.id.listViewLatestDestinations);
        textViewLatestDestinationSeparator = (TextView) findViewById(R.id.textViewLatestDestinationSeparator);
        setListenersToListView();
        registerForContextMenu(listViewLatestDestinations);

        initializeDialogelementsToAddressSearchMode();
    }

    /**
     * The separator is hidden unless the favorites list is shown; this runs once at start, with
     * the mode read from the intent.
     */
    private void initializeDialogelementsToAddressSearchMode() {
        if (favoritesMode != FavoritesMode.favoriteDestinations)
            textViewLatestDestinationSeparator.setVisibility(View.GONE);
    }

    private void setListenersToListView() {
        AdapterView.OnItemClickListener latestDestinationsOnItemClickListener = generateLatestDestinationsOnItemClickListener();
        listViewLatestDestinations.setOnItemClickListener(latestDestinationsOnItemClickListener);
        AdapterView.OnItemLongClickListener latestDestinationsOnItemLongClickListener = generateLatestDestinationsOnItemLongClickListener();
        listViewLatestDestinations.setOnItemLongClickListener(latestDestinationsOnItemLongClickListener);
    }

    /**
     * Returning false leaves the long press unconsumed, so the context menu still opens after the
     * position is stored.
     */
    private AdapterView.OnItemLongClickListener generateLatestDestinationsOnItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedAddressPosition = position;
                return false;
            }
        };
    }

    /**
     * A tap navigates in normalDestinationMode and returns the station in routeAddDestination; in
     * any other mode it does nothing.
     */
    private AdapterView.OnItemClickListener generateLatestDestinationsOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == AddressSearchMode.normalDestinationMode)   {
                    currentStation = latestDestinationsAdapter.getItem(position);
                    currentAddressItem = new AddressItem(currentStation);
                    startNavigation();
                }
                else if (mode == AddressSearchMode.routeAddDestination)    {
                    setStationResultAndFinish(latestDestinationsAdapter.getItem(position));
                }
            }
        };
    }

    /**
     * Home destinations start navigation directly; every other destination goes through the
     * arrival board search first.
     */
    protected void startNavigation() {
        final Station destination = currentAddressItem.getStation();

        if( !destination.isHome() )
            StartNavigationHelper.startNavigationWithArrivalBoardSearch(destination, this, AddressManagementActivity.SAVE_MAP_ID);
        else
            StartNavigationHelper.startNavigation( destination, this, AddressManagementActivity.SAVE_MAP_ID );
    }

    /**
     * Switching tabs rebuilds the whole list: mode, add button, a new adapter, empty message and
     * title are all updated to match the chosen tab.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (tab == tabFavorites) {
			favoritesMode = FavoritesMode.favoriteDestinations;
            if(mode == AddressSearchMode.routeAddDestination)
                addButton.setVisibility(View.GONE);
            else
                addButton.setVisibility(View.VISIBLE);
        }
		else {
			favoritesMode = FavoritesMode.previousDestinations;
            addButton.setVisibility(View.GONE);
        }

        prepareLastDestinationListView();
        actualizeDestinationList();
        setEmptyListView();
        setActionBarTitle();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // nothing to do
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // nothing to do
    }

    /**
     * Opens the address summary in defineFavoriteDestination mode without waiting for a result;
     * onResume refreshes the list on return.
     */
    public void onButtonBar_addFavoriteClick(View view) {
        Bundle data = new Bundle();
        data.putParcelable("ADDRESS_SEARCH_MODE",AddressSearchMode.defineFavoriteDestination);

        Kernel.getInstance().RequestAction(StateID.StateAddressSummary,this,data);
    }
}
