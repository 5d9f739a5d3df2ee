package com.garteren.navigation.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.SearchAdapter;
import com.garteren.navigation.app.SimpleTextWatcher;
import com.garteren.navigation.app.StreetSearchAdapter;
import com.garteren.navigation.app.StreetSearchSpinnerAdapter;
import com.garteren.navigation.app.TownSearchSpinnerAdapter;
import com.garteren.navigation.sdk.SearchResult;
import com.garteren.navigation.segin.Country;
import com.garteren.navigation.segin.ErrorCode;
import com.garteren.navigation.segin.Kernel;
import com.garteren.navigation.segin.ProcessObserver;
import com.garteren.navigation.segin.exception.DiskFullException;
import com.garteren.navigation.segin.models.AddressModelFactory;
import com.garteren.navigation.segin.models.CountryModel;
import com.garteren.navigation.segin.models.HouseNrSearchModel;
import com.garteren.navigation.segin.models.SearchModel;
import com.garteren.navigation.segin.models.SearchModelType;
import com.garteren.navigation.segin.models.SearchResultHistory;
import com.garteren.navigation.segin.models.StreetSearchModel;
import com.garteren.navigation.segin.models.TownSearchModel;

/**
 * Search of one part of an address (town, street or house number) in the
 * country chosen in the CountryModel.
 * 
 * The opener (AddressSummaryActivity) chooses the part with
 * AddressModelFactory.setCurrentSearch() before it requests StateSearchAddress.
 * The search runs on the factory's current model as the engine's model of that
 * part (TownSearchModel, StreetSearchModel or HouseNrSearchModel), with the
 * country code of the CountryModel and the town and street chosen so far, as
 * the factory's search history holds them. The selection is written by that
 * model; the opener reads it from the factory's search history in onResume.
 * 
 * A spinner picks the part searched where the factory offers the neighbouring
 * part too: town or street (TownSearchSpinnerAdapter), street or house number
 * (StreetSearchSpinnerAdapter). Picking one makes its model the factory's
 * current search.
 * 
 * Result codes: RESULT_OK when a result was written, RESULT_CANCELED when
 * nothing was chosen, RESULT_DISK_FULL when the selection could not be stored.
 */
public class AddressSearchActivity extends BaseActivity {
	/** Result code read by AddressSummaryActivity.onActivityResult(). */
	public static final int RESULT_DISK_FULL = 78242489;

	/** The parts the town spinner offers, in the order of its entries (and of R.array.streetSearchSpinnerImages). */
	private static final SearchModelType[] TOWN_SPINNER_TYPES = { SearchModelType.TOWN, SearchModelType.STREET };
	private static final int[] TOWN_SPINNER_ENTRIES = { R.string.dlg_searchTown_town, R.string.dlg_searchStreet_street };

	/** The parts the street spinner offers, in the order of its entries (and of R.array.streetSearchSpinnerImages). */
	private static final SearchModelType[] STREET_SPINNER_TYPES = { SearchModelType.STREET, SearchModelType.HNR };
	private static final int[] STREET_SPINNER_ENTRIES = { R.string.dlg_searchStreet_street, R.string.dlg_searchHouseNr_houseNr };

	private ActionBar actionBar;

	private Spinner searchKindSpinner;
	private SearchModelType[] spinnerTypes;
	private EditText searchInput;
	private ListView resultListView;
	private SearchAdapter resultAdapter;

	private AddressModelFactory addressModelFactory;
	private SearchResultHistory searchHistory;
	private short countryCode;
	private SearchResult townResult;
	private SearchResult streetResult;

	/** The factory's current search model as TownSearchModel, StreetSearchModel or HouseNrSearchModel. */
	private SearchModel searchModel;
	private SearchModelType searchType;
	private AddressActivityConfigurator.AddressSearchModelConfig modelConfig;

	public AddressSearchActivity() {
		super(true);
	}

	@Override
	protected void onAfterKernelCheck(Bundle savedInstanceState) {
		super.onAfterKernelCheck(savedInstanceState);

		addressModelFactory = Kernel.getInstance().getAddressModelFactory();
		searchHistory = addressModelFactory.getSearchHistory();

		CountryModel countryModel = Kernel.getInstance().getCountryModel();
		Country country = countryModel.getCountry(countryModel.getSelected());

		if (searchHistory == null || country == null || !useSearchModel(addressModelFactory.getCurrentSearchModel())) {
			// nothing to search: the opener has set no search model of an address part
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		countryCode = country.getPtvCode();
		townResult = getChosenResult(R.id.townSection);
		streetResult = getChosenResult(R.id.streetSection);

		setContentView(R.layout.address_search);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		initActionBar();
		initializeSearchInput();
		initializeResultList();
		initializeSearchKindSpinner();

		search();
	}

	/**
	 * Takes the factory's search model as the engine's model of its address part.
	 * @return false if the model is none of town, street and house number search
	 */
	private boolean useSearchModel(SearchModel model) {
		if (model == null) {
			return false;
		}

		SearchModelType type = model.getType();
		long cPtr = SearchModel.getCPtr(model);
		switch (type) {
		case TOWN:
			searchModel = new TownSearchModel(cPtr, false);
			break;
		case STREET:
			searchModel = new StreetSearchModel(cPtr, false);
			break;
		case HNR:
			searchModel = new HouseNrSearchModel(cPtr, false);
			break;
		default:
			return false;
		}

		searchType = type;
		modelConfig = AddressActivityConfigurator.getModelConfig(type);
		return modelConfig != null;
	}

	/**
	 * @return the result in the factory's search history that the opener shows in the section, or null
	 */
	private SearchResult getChosenResult(int summarySectionId) {
		SearchResult chosen = null;
		for (int i = 1; i < searchHistory.size(); i++) {
			SearchResult result = searchHistory.at(i);
			AddressActivityConfigurator.AddressSearchResultConfig cfg = AddressActivityConfigurator.getResultConfig(result.getKind());
			if (cfg != null && cfg.getSummarySectionId() == summarySectionId) {
				chosen = result;
			}
		}
		return chosen;
	}

	/**
	 * @return true if the opener offers the part: it is chosen already or the factory offers its model next
	 */
	private boolean isOffered(SearchModelType type) {
		if (type == searchType) {
			return true;
		}
		for (SearchModel model : addressModelFactory.getNextModel()) {
			if (model.getType() == type) {
				return true;
			}
		}
		AddressActivityConfigurator.AddressSearchModelConfig cfg = AddressActivityConfigurator.getModelConfig(type);
		return cfg != null && getChosenResult(cfg.getSummarySectionId()) != null;
	}

	@Override
	protected void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setActionBarDefaultApplicationIcon();
		actionBar.setTitle(modelConfig.getActionBarTitleId());
	}

	private void initializeSearchKindSpinner() {
		searchKindSpinner = (Spinner) findViewById(R.id.addressSearchKindSpinner);

		int[] entryIds;
		if (searchType == SearchModelType.TOWN) {
			spinnerTypes = TOWN_SPINNER_TYPES;
			entryIds = TOWN_SPINNER_ENTRIES;
		} else {
			spinnerTypes = STREET_SPINNER_TYPES;
			entryIds = STREET_SPINNER_ENTRIES;
		}

		int selection = -1;
		for (int i = 0; i < spinnerTypes.length; i++) {
			if (!isOffered(spinnerTypes[i])) {
				// only the opener's part: nothing to pick
				searchKindSpinner.setVisibility(View.GONE);
				return;
			}
			if (spinnerTypes[i] == searchType) {
				selection = i;
			}
		}

		String[] entries = new String[entryIds.length];
		for (int i = 0; i < entryIds.length; i++) {
			entries[i] = getString(entryIds[i]);
		}

		ArrayAdapter<String> spinnerAdapter;
		if (searchType == SearchModelType.TOWN) {
			spinnerAdapter = new TownSearchSpinnerAdapter(this, R.layout.row_street_search_spinner, entries);
		} else {
			spinnerAdapter = new StreetSearchSpinnerAdapter(this, R.layout.row_street_search_spinner, entries);
		}
		searchKindSpinner.setAdapter(spinnerAdapter);
		searchKindSpinner.setSelection(selection);

		searchKindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				changeSearchType(spinnerTypes[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}

	/**
	 * Makes the factory's model of the part its current search and searches the part.
	 */
	private void changeSearchType(SearchModelType type) {
		if (type == searchType) {
			return;
		}

		addressModelFactory.setCurrentSearch(addressModelFactory.getSearchModelOfType(type));
		if (!useSearchModel(addressModelFactory.getCurrentSearchModel())) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		actionBar.setTitle(modelConfig.getActionBarTitleId());
		configureSearchInput();
		setResultAdapter();
		searchInput.setText("");	// the text watcher starts the search of the new part
	}

	private void initializeSearchInput() {
		searchInput = (EditText) findViewById(R.id.addressSearchInput);
		configureSearchInput();

		searchInput.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				search();
			}
		});
	}

	private void configureSearchInput() {
		searchInput.setHint(modelConfig.getInputDefaultId());
		searchInput.setInputType(modelConfig.getInputType());

		if (modelConfig.getMaxLength() > 0) {
			searchInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(modelConfig.getMaxLength()) });
		} else {
			searchInput.setFilters(new InputFilter[0]);
		}
	}

	private void initializeResultList() {
		resultListView = (ListView) findViewById(R.id.addressSearchResults);
		setResultAdapter();

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (BaseActivity.isActivityEnabled(AddressSearchActivity.this)) {
					selectResult(position);
				}
			}
		});
	}

	private void setResultAdapter() {
		if (searchType == SearchModelType.STREET) {
			resultAdapter = new StreetSearchAdapter(this, R.layout.row_search_result, searchModel);
		} else {
			resultAdapter = new SearchAdapter(this, R.layout.row_search_result, searchModel);
		}
		resultListView.setAdapter(resultAdapter);
	}

	/**
	 * Starts the search of the model with the current input; the list is
	 * refreshed when the engine reports the search finished.
	 */
	private void search() {
		String search = searchInput.getText().toString();

		switch (searchType) {
		case TOWN:
			((TownSearchModel) searchModel).search(search, countryCode, searchObserver);
			break;
		case STREET:
			((StreetSearchModel) searchModel).search(search, townResult, searchObserver);
			break;
		case HNR:
			((HouseNrSearchModel) searchModel).search(search, townResult, streetResult, searchObserver);
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the result at the position as the selection of the model and returns to the opener.
	 */
	private void selectResult(int position) {
		if (position < 0 || position >= searchModel.count()) {
			return;
		}

		searchModel.setSelectedIndex(position);
		SearchResult result = searchModel.getResult(position);
		try {
			switch (searchType) {
			case TOWN:
				((TownSearchModel) searchModel).writeSelection(result, countryCode);
				break;
			case STREET:
				((StreetSearchModel) searchModel).writeSelection(townResult, result);
				break;
			case HNR:
				((HouseNrSearchModel) searchModel).writeSelection(townResult, streetResult, result);
				break;
			default:
				break;
			}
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
