/*
 * Binds to and starts an external service whose package and class names come from the default
 * shared preferences, and sizes a bar view in the activity to make room for it. start and stop
 * bind, start, stop and unbind that service, guarded by a static counter shared by every instance,
 * and record whether startService found the component. refreshView reads that flag to show the bar
 * at a stored height in portrait or width in landscape, or to collapse it to zero size. After a
 * successful start, a layout listener on the content view stops the service when the content
 * height shrinks with the width unchanged, and restarts it when the height grows back.
 */
package com.garteren.navigation.ri;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;

public class ExtappBarService {
	private View extappBar;
	/**
	 * Set only by start and stop; refreshView reads it to choose between the collapsed and the
	 * sized layout.
	 */
	private Boolean isExternalServiceRunning = false;
	private Activity activity;
	
	/**
	 * Static, so a start or stop on any instance affects all others; start acts only while it is
	 * zero or negative, stop only while it is nonzero.
	 */
	static int bound = 0;
	
	/**
	 * Both callbacks are empty and the binder is never used; this single static connection is the
	 * object stop later passes to unbindService.
	 */
	protected static ServiceConnection mServerConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	
	public ExtappBarService(Activity activity) {
		this.activity = activity;

	}
	
	public void start() {
		if (bound <= 0) {
			String externalService = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString("extappbar_packagename", "");
			String externalServiceClassName = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString("extappbar_classname", "");
			
			// If either preference is unset, nothing is bound and the counter stays unchanged, so
			// a later call tries again.
			if (!externalService.isEmpty() && !externalServiceClassName.isEmpty()) {
	        	Intent i = new Intent();
	        	i.setClassName(externalService, externalServiceClassName);
	        	activity.bindService(i, mServerConn, Context.BIND_AUTO_CREATE);
	        	// startService returns null when no matching service exists; the counter still
	        	// rises in that case, so a later stop still stops and unbinds.
	        	ComponentName cn = activity.startService(i);
	        	
	        	if (cn != null) {
	            	isExternalServiceRunning = true;
	            	setKeyboardVisibilityListener();
	        	}
	        	else {
	        		isExternalServiceRunning = false;
	        	}
	        	bound++;
        	}
		}
	}
	
	public void stop() {
		if(bound != 0) {
			String externalService = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString("extappbar_packagename", "");
			String externalServiceClassName = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getString("extappbar_classname", "");

			if (!externalService.isEmpty() && !externalServiceClassName.isEmpty()) {
				Intent i = new Intent();
				i.setClassName(externalService, externalServiceClassName);
				activity.stopService(i);
				activity.unbindService(mServerConn);
				isExternalServiceRunning = false;
				bound--;
			} 
		}
	}
	
	public void refreshView() {
		extappBar = activity.findViewById(R.id.main_extappbar);
		if(extappBar != null) {
			ViewGroup.LayoutParams lp = extappBar.getLayoutParams();
			
			if(!isExternalServiceRunning) {
				extappBar.setVisibility(View.INVISIBLE);
				// Zero width and height collapse the bar so the rest of the layout takes its
				// space.
				lp.height = 0;
				lp.width = 0;
			}
			else {
				extappBar.setVisibility(View.VISIBLE);
				Boolean isPortraitOrientation = Application.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT ? true : false;
				if(isPortraitOrientation) {
					// Portrait gives the bar the full width and a stored height; landscape below
					// mirrors this with a stored width and full height. A missing preference gives
					// 0.
					lp.height = PreferenceManager.getDefaultSharedPreferences(Application.getContext())
			                .getInt("extappbar_height", 0);
					lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				else {
					lp.width = PreferenceManager.getDefaultSharedPreferences(Application.getContext())
			                .getInt("extappbar_width", 0);
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
			extappBar.setLayoutParams(lp);
			extappBar.requestLayout();
		}
	}
	
	public void setKeyboardVisibilityListener() {
		final View contentView = activity.findViewById(android.R.id.content);
		final View extappBar = activity.findViewById(R.id.main_extappbar);
		// The listener keeps the last seen content size in its own fields, which start at 0.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
        		
            new ViewTreeObserver.OnGlobalLayoutListener() {
    			private int mPreviousHeight; 
    			private int mPreviousWidth; 

    			@Override
                public void onGlobalLayout() {
                	
                    int newHeight = contentView.getHeight();
                    int newWidth = contentView.getWidth();
                    
                    // exactly one dimension changed: a shrinking height means the soft keyboard appeared
                    if(((newHeight == mPreviousHeight) || (newWidth == mPreviousWidth))
                    		&& ((newHeight != mPreviousHeight) || (newWidth != mPreviousWidth))) {
                    	// Example: 800x1200 to 800x700 keeps the width, so the height dropped by
                    	// 500 and the service is stopped; 800x700 back to 800x1200 restarts it. A
                    	// rotation from 800x1200 to 1200x800 changes both dimensions and is
                    	// ignored.
                    	if(mPreviousHeight > newHeight) {
                    		stop();
                    		if(extappBar != null) {
	                    		extappBar.setVisibility(View.GONE);
                    		}
                    		// Runs after stop, so it sees the flag as false and sets the bar
                    		// INVISIBLE at zero size.
                    		refreshView();
                    	}
                    	else if(mPreviousHeight < newHeight) {
                    		if(extappBar != null) {
	                    		extappBar.setVisibility(View.VISIBLE);
                    		}	
                    		start();
                    		refreshView();
                    	}
                    }
                    // Stored on every layout pass, including ignored ones, so each check compares
                    // against the immediately previous size.
                    mPreviousHeight = newHeight;                    
                    mPreviousWidth = newWidth;
                }

				
            });
	}
	
	public Boolean getIsExternalServiceRunning() {
		return isExternalServiceRunning;
	}
}
