/*
 * Shows the arrival board preference screen, built from an XML resource after the base class's
 * kernel check, and sets the action bar to show up navigation and this screen's title. If the
 * starting intent carries the extra "action" equal to NO_BACK_TO_MAIN, a flag is set. With that
 * flag set, onCreateOptionsMenu skips the base class menu.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.activity.preferences.BasePreferenceActivity;

public class ArrivalBoardPreferencesActivity
        extends BasePreferenceActivity {
    
    /**
     * This is the value that the intent extra "action" must hold to set noBackToMain.
     */
    public static String NO_BACK_TO_MAIN = "no_back_to_main";
    boolean noBackToMain = false;

    public ArrivalBoardPreferencesActivity() {
        super(true);
    }

    /* (non-Javadoc)
     * @see com.garteren.navigation.app.activity.preferences.BasePreferenceActivity#onAfterKernelCheck(android.os.Bundle)
     */
    @Override
    protected void onAfterKernelCheck(Bundle savedInstanceState)
    {
        super.onAfterKernelCheck(savedInstanceState);
        addPreferencesFromResource(R.xml.arrivalboard_preferences);
        
        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            // The extra is cast to String, and it is removed from the intent after being read, so
            // a later read of this intent no longer finds it.
            String action = (String)extras.get("action");
            this.getIntent().removeExtra("action");

            // A missing or different action leaves noBackToMain false.
            if (action != null && action.equals(ArrivalBoardPreferencesActivity.NO_BACK_TO_MAIN))
            {
                this.noBackToMain = true;
            }
        }
        
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the flag, the base class builds the menu as usual.
        if (!this.noBackToMain)
        {
            return super.onCreateOptionsMenu(menu);
        }
        
        // With the flag set, this returns true without adding the base class items.
        return true;
    }

    @Override
    protected void initActionBar()
    {
        final ActionBar actionBar = getSupportActionBar();
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        setActionBarDefaultApplicationIcon();
        
        actionBar.setTitle(R.string.dlg_settings_arrivalboard);
    }
}
