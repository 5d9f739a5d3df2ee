/*
 * Holds two fixed lookup tables that link address-search steps to Android resource IDs and input
 * settings. One table maps a search model type to the screen title, default input string, summary
 * section, keyboard input type and maximum length. The other maps an SDK search kind to the
 * summary views that show the chosen result. Both tables are filled once in the static initializer
 * and afterwards only read through the two static getters.
 */
package com.garteren.navigation.app.activity;

import android.text.InputType;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.SearchKind;
import com.garteren.navigation.segin.models.SearchModelType;

import java.util.HashMap;
import java.util.Map;

public class AddressActivityConfigurator {
    
    /**
     * Keyed by model type; HNR and PLZ6_HNR get identical house-number settings, so both open the
     * same section with a numeric keyboard.
     */
    private static Map<SearchModelType, AddressSearchModelConfig> modelCfgs;
    private static Map<SearchKind, AddressSearchResultConfig> resultCfgs;
    
    static {
        modelCfgs = new HashMap<SearchModelType, AddressSearchModelConfig>();
        // Town and street use a plain text keyboard and -1 as maximum length, while the two
        // house-number entries use a number keyboard with a maximum length of 5.
        modelCfgs.put(SearchModelType.TOWN, new AddressSearchModelConfig(R.string.dlg_searchTown_title, R.string.dlg_searchTown_town, R.id.townSection, InputType.TYPE_CLASS_TEXT, -1));
        modelCfgs.put(SearchModelType.STREET, new AddressSearchModelConfig(R.string.dlg_searchStreet_title, R.string.dlg_searchStreet_street, R.id.streetSection, InputType.TYPE_CLASS_TEXT, -1));
        modelCfgs.put(SearchModelType.HNR, new AddressSearchModelConfig(R.string.dlg_searchHouseNr_title, R.string.dlg_searchHouseNr_houseNr, R.id.houseNrSection, InputType.TYPE_CLASS_NUMBER, 5));
        modelCfgs.put(SearchModelType.PLZ6_HNR, new AddressSearchModelConfig(R.string.dlg_searchHouseNr_title, R.string.dlg_searchHouseNr_houseNr, R.id.houseNrSection, InputType.TYPE_CLASS_NUMBER, 5));
        
        resultCfgs = new HashMap<SearchKind, AddressSearchResultConfig>();
        // Arguments follow the constructor order: input view, section, title view, title text. The
        // three town search kinds (by name, sorted, by postcode) fill the same town views and
        // differ only in their key.
        resultCfgs.put(SearchKind.SDK_SK_TOWNBYNAME, new AddressSearchResultConfig(R.id.townInputTextView, R.id.townSection, R.id.townTextView, R.string.dlg_address_summary_town));
        resultCfgs.put(SearchKind.SDK_SK_TOWNBYNAME_SORTED, new AddressSearchResultConfig(R.id.townInputTextView, R.id.townSection, R.id.townTextView, R.string.dlg_address_summary_town));
        resultCfgs.put(SearchKind.SDK_SK_TOWNBYPOSTCODE, new AddressSearchResultConfig(R.id.townInputTextView, R.id.townSection, R.id.townTextView, R.string.dlg_address_summary_town));
        resultCfgs.put(SearchKind.SDK_SK_STREETBYNAME, new AddressSearchResultConfig(R.id.streetInputTextView, R.id.streetSection, R.id.streetTextView, R.string.dlg_address_summary_street));
        resultCfgs.put(SearchKind.SDK_SK_STREETBYNAME_SORTED, new AddressSearchResultConfig(R.id.streetInputTextView, R.id.streetSection, R.id.streetTextView, R.string.dlg_address_summary_street));
        resultCfgs.put(SearchKind.SDK_SK_HNR, new AddressSearchResultConfig(R.id.houseNrInputTextView, R.id.houseNrSection, R.id.houseNrTextView, R.string.dlg_address_summary_houseNr));
        //UK
        resultCfgs.put(SearchKind.SDK_SK_UK7POSTCODE, new AddressSearchResultConfig(R.id.townInputTextView, R.id.townSection, R.id.townTextView, R.string.dlg_address_summary_town_plz7));
        //NL
        resultCfgs.put(SearchKind.SDK_SK_NL6POSTCODE, new AddressSearchResultConfig(R.id.townInputTextView, R.id.townSection, R.id.townTextView, R.string.dlg_address_summary_town_plz6));
    }
    
    /**
     * Returns null for a model type without an entry, as HashMap.get does for absent keys; only
     * TOWN, STREET, HNR and PLZ6_HNR are stored.
     */
    public static AddressSearchModelConfig getModelConfig(SearchModelType modelType) {
        return modelCfgs.get(modelType);
    }
    
    /**
     * Returns null for any search kind that the static block did not put into the table.
     */
    public static AddressSearchResultConfig getResultConfig(SearchKind modelType) {
        return resultCfgs.get(modelType);
    }
    
    
    /**
     * Immutable settings for one search input step; every field is set once in the constructor and
     * only read through getters.
     */
    public static class AddressSearchModelConfig {
        
        private int actionBarTitleId;
        private int inputDefaultId;
        private int summarySectionId;
        private int inputType;
        private int maxLength;
        
        public AddressSearchModelConfig(int actionBarTitleId, int inputDefaultId, int summarySectionId, int inputType, int maxLength) {
            this.actionBarTitleId = actionBarTitleId;
            this.inputDefaultId = inputDefaultId;
            this.summarySectionId = summarySectionId;
            this.inputType = inputType;
            this.maxLength = maxLength;
        }
        
        public int getActionBarTitleId() {
            return actionBarTitleId;
        }
        
        public int getInputDefaultId() {
            return inputDefaultId;
        }
        
        public int getSummarySectionId() {
            return summarySectionId;
        }
        
        public int getInputType() {
            return inputType;
        }
        
        public int getMaxLength() {
            return maxLength;
        }
    }
    
    /**
     * Immutable description of where a chosen search result appears on the summary screen, built
     * only in the static block above.
     */
    public static class AddressSearchResultConfig {
        
        private int summaryTextInputId;
        private int summaryTextInputTitleId;
        private int summaryTextInputTitleTextId;
        private int summarySectionId;
        
        /**
         * The section ID is the second argument although its field is declared last, and the title
         * view ID and title text resource come third and fourth. All are plain ints, so mixing up
         * the order still compiles but points at the wrong views.
         */
        public AddressSearchResultConfig(int summaryTextInputId, int summarySectionId, int summaryTextInputTitleId, int summaryTextInputTitleTextId) {
            this.summaryTextInputId = summaryTextInputId;
            this.summaryTextInputTitleId = summaryTextInputTitleId;
            this.summaryTextInputTitleTextId = summaryTextInputTitleTextId;
            this.summarySectionId = summarySectionId;
        }
        
        public int getSummaryTextInputId() {
            return summaryTextInputId;
        }
        
        public int getSummarySectionId() {
            return summarySectionId;
        }
        
        public int getSummaryTextInputTitleId() {
            return summaryTextInputTitleId;
        }
        
        public int getSummaryTextInputTitleTextId() {
            return summaryTextInputTitleTextId;
        }
    }
}
