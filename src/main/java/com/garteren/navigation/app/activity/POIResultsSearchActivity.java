/*
 * Shows the point-of-interest results for a category around a position passed in the launching
 * intent. The user narrows them with a text filter and a distance spinner. Setup after the kernel
 * check does four things in order: it wires the shared search model to a list adapter, reads the
 * intent extras, installs the filter watcher, and sets up the spinner. Filter edits and spinner
 * selections run reload searches, and each reload's observer refreshes the list. Tapping a result
 * runs one more search and then closes the activity with RESULT_OK. The chosen distance index is
 * kept in the default shared preferences.
 */
package com.garteren.navigation.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.garteren.navigation.app.POISearchResultAdapter;
import com.garteren.navigation.app.R;
import com.garteren.navigation.app.SimpleTextWatcher;
import com.garteren.navigation.app.view.MeasurerRelativeLayout;
import com.garteren.navigation.app.view.OnKeyboardListener;
import com.garteren.navigation.sdk.POISearchResult;
import com.garteren.navigation.sdk.Position;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.models.POISearchModel;

public class POIResultsSearchActivity extends BaseActivity
{
   /**
    * Intent extra keys. All three must be present for analyzeInputValues to copy any of them.
    */
   private static final String                LAYER_ID_BUNDLE = "LayerId";
   private static final String                POSITION_BUNDLE = "Position";
   private static final String                CATEGORY_BUNDLE = "Category";

   private ActionBar                          actionBar;

   private Spinner                            poiDistanceSpinner;
   private ListView                           poiResultsListView;

   private EditText                           poiResultFilterEditText;
   private POISearchResultAdapter             poiResultsAdapter;

   private Position                           positionForSearch;
   private int                                layerId;
   private String                             category;

   private SharedPreferences                  preferences;

   /**
    * Search radius in metres, derived from the spinner label. It stays 0 until the first spinner
    * selection.
    */
   private String                             actualDistance;

   private int                                radius;
   private POISearchModel                     poiSearchModel;
   private String                             filter;

   public POIResultsSearchActivity()
   {
      super(true);
   }

   @Override
   protected void onAfterKernelCheck(Bundle savedInstanceState)
   {
      super.onAfterKernelCheck(savedInstanceState);
      this.setContentView(R.layout.poi_result_search);

      initActionBar();

      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      // The model must be fetched before initializePOIResults, which uses it to clear old results
      // and to back the adapter.
      this.poiSearchModel = Kernel.getInstance().getPOISearchModel();
      this.preferences = PreferenceManager.getDefaultSharedPreferences(this);

      initializePOIResults();

      // Must run before the filter and title setup, because it sets category and resets filter to
      // an empty string.
      analyzeInputValues();

      initializePoiFilter();
      initializePoiDistanceSpinner();

      actionBar.setTitle(this.category);
      makeButtonBarReactableOnKeyboard();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
   }

   private void initializePoiFilter()
   {
      this.poiResultFilterEditText = (EditText) findViewById(R.id.poiResultFilter);
      this.poiResultFilterEditText.setText(this.filter);
      // The watcher is added after setText, so setting the initial text does not start a search.
      this.poiResultFilterEditText.addTextChangedListener(this.simpleTextWatcher);
   }

   private void initializePoiDistanceSpinner()
   {
      this.poiDistanceSpinner = (Spinner) this.findViewById(R.id.poiCategoriesRadius);
      ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.poiDistances,
            R.layout.poi_distance_row);
      this.poiDistanceSpinner.setAdapter(adapter);
      // This index is the one stored by spinnerWatcher, and it defaults to the first entry. The
      // listener is attached before setSelection, so the restored selection passes through
      // spinnerWatcher, which computes the radius and runs a search.
      int position = this.preferences.getInt("latest_poi_distance_level", 0);
      this.poiDistanceSpinner.setOnItemSelectedListener(this.spinnerWatcher);
      this.poiDistanceSpinner.setSelection(position);
   }

   private void analyzeInputValues()
   {
      Intent intent = getIntent();
      // If any extra is missing, the position, layer id and category keep their defaults of null,
      // 0 and null.
      if (intent.hasExtra(POSITION_BUNDLE) && intent.hasExtra(LAYER_ID_BUNDLE) && intent.hasExtra(CATEGORY_BUNDLE))
      {
         this.positionForSearch = intent.getParcelableExtra(POSITION_BUNDLE);
         this.layerId = intent.getIntExtra(LAYER_ID_BUNDLE, 0);
         this.category = intent.getStringExtra(CATEGORY_BUNDLE);
      }
      this.filter = "";
   }

   private void initializePOIResults()
   {
      this.poiResultsListView = (ListView) this.findViewById(R.id.poiResults);
      // Clears results left in the shared model by an earlier search before the adapter reads from
      // it.
      this.poiSearchModel.deleteSearchResult();
      this.poiResultsAdapter = new POISearchResultAdapter(this, R.layout.poi_result_row, this.poiSearchModel);
      this.poiResultsListView.setAdapter(this.poiResultsAdapter);
      this.poiResultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
         {
         @Override
         public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
         {
            POISearchResult searchResponse = POIResultsSearchActivity.this.poiResultsAdapter.getItem(arg2);
            String text = searchResponse.getName();
            int distance = searchResponse.getDistance();

            // Searches again for the tapped entry's name with a radius one past its distance, so a
            // result at 350 is searched within 351. poiResultLoadObserver then ends the activity.
            POIResultsSearchActivity.this.poiSearchModel.search(text, POIResultsSearchActivity.this.layerId,
                  POIResultsSearchActivity.this.positionForSearch, distance + 1,
                  POIResultsSearchActivity.this.poiResultLoadObserver);
         }
      });
   }

   private void makeButtonBarReactableOnKeyboard()
   {
      MeasurerRelativeLayout mainContainer = (MeasurerRelativeLayout) this.findViewById(R.id.mainLayout);
      mainContainer.setOnKeyboardListener(new OnKeyboardListener()
         {

         @Override
         public void keyboardOpened(boolean oepend)
         {
            LinearLayout buttonBar = (LinearLayout) POIResultsSearchActivity.this.findViewById(R.id.main_button_bar);
            // Hides the button bar while the soft keyboard is open and shows it again once the
            // keyboard closes.
            if (oepend)
            {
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
   public void onBackPressed()
   {
      super.onBackPressed();
   }

   protected SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher()
            {

               @Override
               public void afterTextChanged(Editable s)
               {
                  // Empties the adapter before each search, so stale rows disappear at once. This
                  // runs on every text change, using the radius currently selected.
                  POIResultsSearchActivity.this.poiResultsAdapter.clear();

                  String search = POIResultsSearchActivity.this.poiResultFilterEditText.getText().toString();
                  POIResultsSearchActivity.this.poiSearchModel.search(search, POIResultsSearchActivity.this.layerId,
                        POIResultsSearchActivity.this.positionForSearch, POIResultsSearchActivity.this.radius,
                        POIResultsSearchActivity.this.poiResultsReloadObserver);
               }
            };

   protected AdapterView.OnItemSelectedListener spinnerWatcher = new AdapterView.OnItemSelectedListener()
            {

               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
               {
                  SpinnerAdapter adapter = POIResultsSearchActivity.this.poiDistanceSpinner.getAdapter();
                  POIResultsSearchActivity.this.actualDistance = (String) adapter.getItem(pos);
                  // Turns the label into metres: "5km" becomes "5", then 5 * 1000 = 5000. Labels
                  // must be an integer followed by "km" for Integer.valueOf to parse them.
                  String distanceString = POIResultsSearchActivity.this.actualDistance.replace("km", "");
                  POIResultsSearchActivity.this.radius = Integer.valueOf(distanceString).intValue() * 1000;
                  String search = POIResultsSearchActivity.this.poiResultFilterEditText.getText().toString();

                  SharedPreferences.Editor editor = POIResultsSearchActivity.this.preferences.edit();
                  editor.putInt("latest_poi_distance_level", pos);
                  // commit writes synchronously. initializePoiDistanceSpinner restores this index
                  // the next time the screen opens.
                  editor.commit();

                  POIResultsSearchActivity.this.poiSearchModel.search(search, POIResultsSearchActivity.this.layerId,
                        POIResultsSearchActivity.this.positionForSearch, POIResultsSearchActivity.this.radius,
                        POIResultsSearchActivity.this.poiResultsReloadObserver);
               }

               @Override
               public void onNothingSelected(AdapterView<?> parent)
               {
               }
            };

            protected ProcessObserver poiResultsReloadObserver = new ProcessObserver()
            {
               @Override
               public void onFinished(ErrorCode errorCode, int requestId)
               {
                  // Refreshes the list from the model for any error code.
                  POIResultsSearchActivity.this.poiResultsAdapter.notifyDataSetChanged();
               }
            };

            protected ProcessObserver poiResultLoadObserver = new ProcessObserver()
            {
               @Override
               public void onFinished(ErrorCode errorCode, int requestId)
               {
                  // Reports RESULT_OK to the caller and closes, whatever errorCode holds.
                  POIResultsSearchActivity.this.setResult(Activity.RESULT_OK);
                  POIResultsSearchActivity.this.finish();
               }
            };

            @Override
            protected void initActionBar()
            {
               // Kept in a field so onAfterKernelCheck can set the category as the title.
               this.actionBar = getSupportActionBar();
               this.actionBar.setDisplayHomeAsUpEnabled(true);
               this.setActionBarDefaultApplicationIcon();
            }

            /**
             * Behaves like the back key, so the activity closes with the default canceled result.
             */
            public void onButtonBar_cancelClick(View v)
            {
               onBackPressed();
            }

}
