/*
 * Static helper that inflates the privacy layout in the dialog theme and shows it as an alert
 * dialog with a single OK button. It holds no state, so the private constructor only prevents
 * instantiation.
 */
package com.garteren.navigation.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.util.AlertDialogFactory;

/**
 * Privacy class, which displays the privacy agreement.
 *
 */
public class Privacy
{

   private Privacy()
   {
      // Block constructor for Util class!
   }

   /**
    * Showing the privacy dialog on screen
    *
    * @param context
    */
   public static void show(final Context context)
   {
      // The theme wrapper makes the inflated view use the dialog style rather than the caller's
      // theme.
      View messageView = View.inflate(new ContextThemeWrapper(context,
         R.style.PTV_Style_Dialog), R.layout.dialog_privacy, null);

      AlertDialog.Builder alertDialogBuilder = AlertDialogFactory.createAlertDialogBuilder(context);
      alertDialogBuilder.setView(messageView);

      final AlertDialog alertDialog = alertDialogBuilder.create();

      String okButtonText = context.getString(R.string.general_ok);

      // The listener is empty. The alert dialog dismisses itself when the button is pressed.
      alertDialog.setButton(okButtonText, new DialogInterface.OnClickListener()
            {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
               }
            });

      alertDialog.setTitle(R.string.dlg_settings_privacy_title);
      alertDialog.show();

   }
}
