package com.garteren.navigation.app.controls;

import android.app.Activity;

import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationInformation;

/**
 * ZoomButtonControl
 * ========
 * Holds the zoom buttons view; navigation updates do not change it.
 */

public class ZoomButtonControl extends NavigationControl
{
    private Activity activity;

    public ZoomButtonControl(Activity activity)
    {
        super(activity);
        this.activity = activity;

        main = this.activity.findViewById(R.id.buttons_zoom);
    }

    @Override
    public void onUpdate(NavigationInformation nav)
    {

    }

}
