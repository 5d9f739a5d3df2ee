/*
 * Provides an AlertDialog base that disables its owning activity while the dialog is shown and
 * enables it again when the dialog stops. The activity comes from the context when that context is
 * an Activity, and subclasses may also assign it.
 */
package com.garteren.navigation.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garteren.navigation.app.activity.BaseActivity;

public class BaseAlertDialog extends AlertDialog {

	/**
	 * Null when the dialog was built with a non-Activity context; show and onStop then leave every
	 * activity untouched.
	 */
	protected Activity activity; 
	
    public BaseAlertDialog(Context context) {
        super(context);
        initialize(context);
    }
    
    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
        initialize(context);
    }

    public BaseAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initialize(context);
    }

    private void initialize(Context context) {
    	if (context instanceof Activity)
    	{
    		activity = (Activity) context;
    	}
    }
    

	@Override
    public void show() {
		// disable the activity while the dialog is shown
    	if (activity != null)
    	{
    		BaseActivity.enableDisableActivity(activity, false);
    	}
        // The activity is disabled before the dialog appears, so there is no moment in which both
        // can take input.
        super.show();
    }
    
    @Override
    protected void onStop() {
        // onStop runs when the dialog is dismissed, which is what pairs this call with the one in
        // show.
        super.onStop();
        // enable the activity again once the dialog has been closed
        if (activity != null)
        {
            BaseActivity.enableDisableActivity(activity, true);
        }
    }

}
