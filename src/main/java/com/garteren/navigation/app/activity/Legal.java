/*
 * Holds one static helper that shows the legal information dialog. show inflates the legal layout
 * with the dialog theme, builds the dialog from AlertDialogFactory's builder and adds an OK button
 * whose listener does nothing, since pressing it already dismisses the dialog.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;

public class Legal {

	private Legal() {
		// Should not be constructable because this is a Utility class
	}
	
	public static void show(Context context) {
		View layout = View.inflate(new ContextThemeWrapper(context, R.style.PTV_Style_Dialog), R.layout.dialog_legal, null);
		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(context);
		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		
		String ok = context.getString(R.string.general_ok);
		alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nothing
			}
		});
		alertDialog.setTitle(R.string.dlg_settings_legal_title);
		alertDialog.show();
	}
}
