/*
 * Sign post control that shows a sign post only while a junction view is on screen, and hides it
 * when the junction closes.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.view.View;

import com.garteren.navigation.sdk.NavigationInformation;
import com.garteren.navigation.sdk.SignPostInfo;
import com.garteren.navigation.segin.SignPostArrow;

public class JunctionSignPostControl extends SignPostControl
{
	/**
	 * Set by onJunctionShow and cleared by onJunctionHide; while it is false, onSignPost hides the
	 * post again.
	 */
	private boolean isInJunction = false;
	
	public JunctionSignPostControl(Activity activity, int resID)
	{
		super(activity, resID);
	}
	
	@Override
	public void onJunctionShow(int junctionType, boolean isRightSideDriving)
	{		
		super.onJunctionShow(junctionType, isRightSideDriving);
		isInJunction = true;
	}
	
	@Override
	public void onJunctionHide()
	{
	    super.onJunctionHide();
		hide();
		isInJunction = false;
	}

	@Override
	public void onSignPost(SignPostArrow arrow, SignPostInfo info)
	{
		showSignPost(arrow, info, true);
		
		if (!isInJunction)
			hide();
	}
	
	@Override
	public void onUpdate(NavigationInformation navInfo)
	{   
		// Hides the post when the next maneuver has no sign post info or is more than 3000 away.
		if  ((!navInfo.getNextManeuver().hasSignPostInfo()) ||
				(navInfo.getRoundedDistToNextManeuver() > 3000)
			)
		{        
			main.setVisibility(View.GONE);
		}
	}
}
