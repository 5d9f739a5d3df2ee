package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;

public class Copyrights {

	private Copyrights() {
	}

	public static void show(final Context context) {
		// Inflating through the themed wrapper applies the dialog style to the layout's views.
		ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, R.style.PTV_Style_Dialog);
		View layout = View.inflate(contextWrapper, R.layout.copyright, null);
		AlertDialog.Builder alertDialogBuilder = AlertDialogFactory.createAlertDialogBuilder(context);
		alertDialogBuilder.setView(layout);
		AlertDialog alertDialog = alertDialogBuilder.create();
		String ok = context.getString(R.string.general_ok);
		// An empty listener is enough, since pressing the button dismisses the dialog by default.
		alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dlg, int which) {
			}
		});
		alertDialog.setTitle(R.string.dlg_settings_copyright);
		alertDialog.show();
	}
}
