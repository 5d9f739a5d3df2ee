package com.garteren.navigation.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.SearchAdapter;
import com.garteren.navigation.app.SimpleTextWatcher;
import com.garteren.navigation.app.StreetSearchAdapter;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.models.AddressModelFactory;
import com.garteren.navigation.segin.models.SearchModel;
import com.garteren.navigation.segin.models.SearchModelType;
import com.garteren.navigation.segin.models.SearchResultHistory;

/**
 * Search of one part of an address (town, street or house number).
 * 
 * The opener (AddressSummaryActivity) chooses the part with
 * AddressModelFactory.setCurrentSearch() before it requests StateSearchAddress.
 * The search runs on the factory's current search model with the factory's
 * search history (country and the parts chosen so far). The selected result is
 * written into that history, where the opener reads it in onResume.
 * 
 * Result codes: RESULT_OK when a result was written, RESULT_CANCELED when
 * nothing was chosen, RESULT_DISK_FULL when the selection could not be stored.
 */
public class AddressSearchActivity extends BaseActivity {
	/** Result code read by AddressSummaryActivity.onActivityResult(). */
	public static final int RESULT_DISK_FULL = 78242489;

	private ActionBar actionBar;

	private EditText searchInput;
	private ListView resultListView;
	private SearchAdapter resultAdapter;

	private AddressModelFactory addressModelFactory;
	private SearchModel searchModel;
	private SearchResultHistory searchHistory;
	private AddressActivityConfigurator.AddressSearchModelConfig modelConfig;

	public AddressSearchActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		addressModelFactory = Kernel.getInstance().getAddressModelFactory();
		searchModel = addressModelFactory.getCurrentSearchModel();
		searchHistory = addressModelFactory.getSearchHistory();

		if (searchModel != null) {
			modelConfig = AddressActivityConfigurator.getModelConfig(searchModel.getType());
		}

		if (searchModel == null || searchHistory == null || modelConfig == null) {
			// nothing to search: the opener has set no search model
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		setContentView(R.layout.address_search);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		initActionBar();
		initializeSearchInput();
		initializeResultList();

		search();
	}

	@Override
	protected void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(modelConfig.getActionBarTitleId());
	}

	private void initializeSearchInput() {
		searchInput = (EditText) findViewById(R.id.addressSearchInput);
		searchInput.setHint(modelConfig.getInputDefaultId());
		searchInput.setInputType(modelConfig.getInputType());

		if (modelConfig.getMaxLength() > 0) {
			searchInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(modelConfig.getMaxLength()) });
		}

		searchInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				search();
			}
		});
	}

	private void initializeResultList() {
		resultListView = (ListView) findViewById(R.id.addressSearchResults);

		SearchModelType type = searchModel.getType();
		if (type == SearchModelType.STREET) {
			resultAdapter = new StreetSearchAdapter(this, R.layout.row_search_result, searchModel);
		} else {
			resultAdapter = new SearchAdapter(this, R.layout.row_search_result, searchModel);
		}
		resultListView.setAdapter(resultAdapter);

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (BaseActivity.isActivityEnabled(AddressSearchActivity.this)) {
					selectResult(position);
				}
			}
		});
	}

	/**
	 * Starts the search of the model with the current input; the list is
	 * refreshed when the engine reports the search finished.
	 */
	private void search() {
		String search = searchInput.getText().toString();
		searchModel.search(search, searchHistory, searchObserver);
	}

	/**
	 * Writes the result at the position into the search history and returns to the opener.
	 */
	private void selectResult(int position) {
		if (position < 0 || position >= searchModel.count()) {
			return;
		}

		searchModel.setSelectedIndex(position);
		try {
			searchModel.writeSelection(searchHistory);
			setResult(RESULT_OK);
		} catch (DiskFullException e) {
			setResult(RESULT_DISK_FULL);
		}
		finish();
	}

	protected ProcessObserver searchObserver = new ProcessObserver() {
		@Override
		public void onFinished(ErrorCode errorCode, int requestId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (resultAdapter != null) {
						resultAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	};
}
