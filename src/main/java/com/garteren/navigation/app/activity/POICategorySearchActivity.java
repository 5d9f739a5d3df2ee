/*
 * Shows a list of POI categories built from a locale-based layer model and, on a tap, asks the
 * kernel to open the POI result search for that category, passing the optional search position,
 * the layer id and the category name. Setup runs in onAfterKernelCheck, with the layout set first
 * because the later steps look up views in it. While the screen is resumed, it listens for
 * shared-preference changes and redraws the list when the POI map key changes. When the result
 * search returns OK, this screen also finishes with OK, so its caller sees one successful result.
 */
package com.garteren.navigation.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.POILayerAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.view.MeasurerRelativeLayout;
import com.garteren.navigation.app.view.OnKeyboardListener;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.StateID;
import com.garteren.navigation.segin.models.POILayerModel;
import com.garteren.navigation.segin.preferences.PreferenceKeys;

public class POICategorySearchActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Request code checked in onActivityResult to recognise the return from the POI result search.
     */
    private static final int REQUEST_POI_RESULT = 44;
    /**
     * Used both to read the incoming position from the intent and to pass it on in the search
     * bundle.
     */
    private static final String POSITION_BUNDLE = "Position";
    private static final String LAYER_ID_BUNDLE = "LayerId";
    private static final String CATEGORY_BUNDLE = "Category";
    private final String CLASS_NAME = this.getClass().getSimpleName();
    private ActionBar actionBar;
    /**
     * Stays null when the starting intent has no position extra, and is passed on as null in that
     * case.
     */
    private Position positionForSearch;
    private ListView poiLayerListView;
    private POILayerAdapter poiLayerAdapter;
    private POILayerModel poiLayerModel;
    private String category;
    private int layerId;


    public POICategorySearchActivity() {
        super(true);
    }

    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState) {
        super.onAfterKernelCheck(savedInstanceState);

        // The layout must be set before the steps below, because they call findViewById on it.
        setContentView(R.layout.poi_category_search);
        initActionBar();
        analyzeInputValues();

        initializePOICategories();

        makeButtonBarReactableOnKeyboard();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the screen resumes.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onPause, so changes are only handled while the
        // screen is resumed.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result closes this screen; a cancelled search leaves the category list open
        // for another choice.
        if (requestCode == REQUEST_POI_RESULT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void makeButtonBarReactableOnKeyboard() {
        // The cast requires the mainLayout view to be a MeasurerRelativeLayout.
        MeasurerRelativeLayout mainContainer = (MeasurerRelativeLayout) findViewById(R.id.mainLayout);
        mainContainer.setOnKeyboardListener(new OnKeyboardListener() {

            @Override
            public void keyboardOpened(boolean shown) {
                LinearLayout buttonBar = (LinearLayout) findViewById(R.id.main_button_bar);
                // Hides the button bar while the keyboard is shown and shows it again once the
                // keyboard closes.
                if (shown) {
                    buttonBar.setVisibility(View.GONE);
                } else {
                    buttonBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void analyzeInputValues() {
        Intent intent = getIntent();

        if (intent.hasExtra(POSITION_BUNDLE)) {
            positionForSearch = intent.getParcelableExtra(POSITION_BUNDLE);
        }

    }

    /**
     * Fills the list with POI categories and starts the POI result search for the selected one.
     */
    private void initializePOICategories() {
        poiLayerListView = (ListView) findViewById(R.id.poiCategories);

        poiLayerModel = new POILayerModel(Application.getLocaleIsoCode());

        poiLayerAdapter = new POILayerAdapter(this, R.layout.poi_layer_row, poiLayerModel);

        poiLayerListView.setAdapter(poiLayerAdapter);

        poiLayerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is the category name, and its item id, narrowed to int, is the
                // layer id.
                category = poiLayerAdapter.getItem(position);
                layerId = (int) poiLayerAdapter.getItemId(position);

                Bundle bundle = new Bundle();
                bundle.putParcelable(POSITION_BUNDLE, positionForSearch);
                bundle.putInt(LAYER_ID_BUNDLE, layerId);
                bundle.putString(CATEGORY_BUNDLE, category);

                // The result comes back to onActivityResult under REQUEST_POI_RESULT.
                Kernel.getInstance().RequestActionForResult(StateID.StatePOIResultsSearch,
                        REQUEST_POI_RESULT, POICategorySearchActivity.this, bundle);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        setActionBarDefaultApplicationIcon();
        actionBar.setTitle(R.string.dlg_searchPoi);
    }

    public void onButtonBar_cancelClick(View view) {
        // Behaves the same as the back key.
        onBackPressed();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other preference keys are ignored; this key only triggers a redraw of the existing rows.
        if (key.equals(PreferenceKeys.MAP_POI_CHANGED)) {
            poiLayerAdapter.notifyDataSetChanged();
        }
    }
}
