package com.garteren.navigation.segin;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

import com.garteren.navigation.app.dialog.DialogParams;

import java.util.Calendar;

public class UserHintHelper{
	
	//Parameters for the user hint and the modal dialog
	private boolean userHintSmallSignShow = false;
	private boolean userHintBigSignShow = false;
	private int userHintSmallSignShowUntil = 0;
	private int userHintBigSignDuration = 0;
	private String userHintSmallSignText = "";
	private String userHintBigSignText = "";
	private String userHintBigSignIcon = null;
	private int userHintBigSignColorSign = Color.BLACK;
	private int userHintBigSignColorText = Color.WHITE;
	private DialogParams modal;
	
	UserHintHelper()
	{	
		
	}
	
	/**
	 * Shows the user hint small sign
	 * @param text Text to show
	 * @param duration Duration to show in ms
	 */
	public void showUserHintSmallSign(String text, int duration)
	{
		userHintSmallSignShow = true;
		userHintSmallSignShowUntil 	= (int) Calendar.getInstance().getTimeInMillis() + duration;
		userHintSmallSignText 		= text;
	}
	
	/**
	 * Shows the user hint big sign
	 * @param text Text to show
	 * @param duration Duration to show in ms
	 * @param icon Icon of the sign
	 * @param colorSign Color of address sign
	 * @param colorText Color of address text
	 */
	public void showUserHintBigSign(String text, int duration, String icon, int colorSign, int colorText)
	{
		userHintBigSignShow 		= true;
		userHintBigSignDuration 	= duration;
		userHintBigSignText 		= text;
		userHintBigSignIcon         = icon;
		userHintBigSignColorSign 	= colorSign;
		userHintBigSignColorText 	= colorText;
	}
	
	/**
	 * Returns if the user hint small sign has to be shown
	 * @return show or not
	 */
	public boolean getUserHintSmallSignShow()
	{
		//Check if we are in range
		if(userHintSmallSignShow && userHintSmallSignShowUntil >= (int) Calendar.getInstance().getTimeInMillis()) 
			return true;
		else
		{
			userHintSmallSignShow 		= false;
			userHintSmallSignShowUntil 	= 0;
			return false;
		}
	}
	
	/**
	 * Returns if the user hint big sign has to be shown
	 * @return show or not
	 */
	public boolean getUserHintBigSignShow()
	{
		boolean show = userHintBigSignShow;
		userHintBigSignShow = false;
		return show;
	}
	
	/**
	 * Returns the text of the small user hint sign
	 * @return text of the small sign
	 */
	public String getUserHintSmallSignText()
	{
		return userHintSmallSignText;
	}
	
	/**
	 * Returns the text of the big user hint sign
	 * @return text of the big sign
	 */
	public String getUserHintBigSignText()
	{
		return userHintBigSignText;
	}
	
	/**
	 * Returns the icon path of the big user hint sign
	 * @return icon path of the big sign
	 */
	public String getUserHintBigSignIcon()
    {
        return userHintBigSignIcon;
    }
    
	/**
	 * Returns the sign color of the big user hint sign
	 * @return sign color of the big sign
	 */
	public int getUserHintBigSignColorSign()
	{
		return userHintBigSignColorSign;
	}
	
	/**
	 * Returns the text color of the big user hint sign
	 * @return text color of the big sign
	 */
	public int getUserHintBigSignColorText()
	{
		return userHintBigSignColorText;
	}
	
	/**
	 * Set a modal dialog.
	 * You need to call showModal() separately to render it
	 * @param dlg Parameters of the modal dialog
	 */
	public void setModal(DialogParams dlg)
	{		
		modal = dlg;
	}
	
	/**
	 * Show the modal dialog according to its parameters. The parameters are stored when calling setModal.
	 * @return the built dialog, or null if no modal is pending
     */
	public AlertDialog showModal(Context context)
	{
		//If a modal is pending
		if(modal != null)
		{
			AlertDialog result = null;
			//Build the modal
			result = modal.build(context);
			//Reset client internal state
			modal = null;

			return result;
		} else {
			return null;
		}
	}

	public int getUserHintBigSignDuration() {
		return userHintBigSignDuration;
	}
}
