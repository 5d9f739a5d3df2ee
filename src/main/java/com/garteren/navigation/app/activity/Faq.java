/*
 * Shows the FAQ as a dialog built from a themed layout, choosing the text and title by whether
 * contact details are wanted.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;

/**
 * Presentation of FAQ
 */
public class Faq {

	/**
	 * Only the static show method is meant to be used.
	 */
	private Faq() {
	}

	/**
	 * Shows FAQ as dialog
	 * 
	 * @param context Context required to initialize views
	 * @param showContactEmail whether to show the FAQ variant with contact information
	 */
	public static void show(Context context, boolean showContactEmail) {
		// The theme wrapper makes the inflated views use the dialog style.
		final View layout = View.inflate(new ContextThemeWrapper(context, R.style.PTV_Style_Dialog), R.layout.faq, null);

		AlertDialog.Builder builder = AlertDialogFactory.createAlertDialogBuilder(context);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		String ok = context.getString(R.string.general_ok);
		// The listener does nothing; pressing OK only closes the dialog.
		alertDialog.setButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		TextView faqTextView = (TextView) layout.findViewById(R.id.faqTextView);
		// The contact variant uses its own text and its own title.
		if (showContactEmail) {
			faqTextView.setText(R.string.popup_faq_contact);
			alertDialog.setTitle(R.string.dlg_settings_faq_contact);
		} else {
			faqTextView.setText(R.string.popup_faq);
			alertDialog.setTitle(R.string.dlg_settings_faq);
		}
		alertDialog.show();
	}
}
