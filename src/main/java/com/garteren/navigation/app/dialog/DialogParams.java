/*
 * Holds a title, a message and up to three button texts with listeners, and turns them into an
 * AlertDialog that cannot be cancelled when build is called. A button whose text is still null is
 * left out of the dialog. Listeners default to doing nothing. Setters must run before build, since
 * each build creates a new dialog from the current values.
 */
package com.garteren.navigation.app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

//holder Class for a Dialog. Contains enough params to build an AlertDialog
public class DialogParams {
	String negativeBtnText;
	String neutralBtnText;
	String positiveBtnText;
	String msg;
	String title;

	/**
	 * The placeholder listeners do nothing; each button setter replaces one together with its
	 * text.
	 */
	private DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	};
	private DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	};
	private DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {}
	};
	/**
	 * Does nothing until setOnDismissListener replaces it.
	 */
	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) { /* do nothing */ }
	};
	
	public DialogParams(String title, String msg) {
		this.title = title;
		this.msg = msg;
	}
	
	public void setNeutralBtn(String text, android.content.DialogInterface.OnClickListener l) {
		this.neutralBtnText = text;
		neutralListener = l;
	}
	public void setPositiveBtn(String text, android.content.DialogInterface.OnClickListener l) {
		this.positiveBtnText = text;
		positiveListener = l;
	}
	public void setNegativeBtn(String text, android.content.DialogInterface.OnClickListener l) {
		this.negativeBtnText = text;
		negativeListener = l;
	}
	
	@SuppressLint("NewApi")
	public AlertDialog build(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The back key cannot close the dialog, so only its buttons end it.
		builder.setCancelable(false);
		// A button appears only if its text was set; e.g. calling only setPositiveBtn gives a
		// dialog with a single button.
		if (neutralBtnText != null)
			builder.setNeutralButton(neutralBtnText, neutralListener);
		if (positiveBtnText != null)
			builder.setPositiveButton(positiveBtnText, positiveListener);
		if(negativeBtnText != null)
			builder.setNegativeButton(negativeBtnText, negativeListener);
		// Builder.setOnDismissListener exists only from API level 17, so older devices never get
		// the dismiss listener; the SuppressLint annotation silences lint for this guarded call.
		if (Build.VERSION.SDK_INT >= 17)
			builder.setOnDismissListener(dismissListener);
		
		// Returns a new dialog without showing it.
		return builder.create();
	}
	
	/**
	 * Affects only dialogs built after this call, and only on API level 17 or higher.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}

}
