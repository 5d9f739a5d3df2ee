/*
 * On each GPS update and on activity resume, asks the kernel's user hint helper for a modal dialog
 * and, if one comes back while the activity is not finishing, shows it in place of the previous
 * one.
 */
package com.garteren.navigation.app.controls;

import android.app.Activity;
import android.app.AlertDialog;

import com.garteren.navigation.sdk.GPSData;
import com.garteren.navigation.segin.GPSListener;
import com.garteren.navigation.segin.Kernel;

public class RiModalDialogControl extends NavigationControl implements GPSListener, ActivityLifecycleListener {
	
	/**
	 * Last dialog this control showed, kept so the next one can dismiss it first and only one
	 * stays open.
	 */
	AlertDialog modalDlg; 
	
	public RiModalDialogControl(Activity activity) {
		super(activity);
	}

	@Override
	public void onGPS(GPSData data) {
		AlertDialog dlg=Kernel.getInstance().getUserHintHelper().showModal(getActivity());
		// Skipping the show while finishing avoids opening a dialog on an activity that is going
		// away.
		if(dlg!=null && !getActivity().isFinishing()){
			if(modalDlg!=null)
				modalDlg.dismiss();
			dlg.show();
			modalDlg=dlg;
		}
	}
	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
		AlertDialog dlg=Kernel.getInstance().getUserHintHelper().showModal(getActivity());
		if(dlg!=null && !getActivity().isFinishing()){
			if(modalDlg!=null)
				modalDlg.dismiss();
			dlg.show();
			modalDlg=dlg;
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
	
}
