package com.garteren.navigation.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.garteren.navigation.app.R;

public class AlertDialogFactory {

  /**
   * Create alert dialog builder appropriate for navigation dialogs.
   *
   * @param context Context in which the dialog should be shown.
   * @return Builder for the dialog.
   */
  public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
    return new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.PTV_Style_Dialog));
  }

  /**
   * Create alert dialog builder appropriate for navigation dialogs.
   *
   * @param context Context in which the dialog should be shown.
   * @param title   Title of the dialog.
   * @param message Message of the dialog.
   * @return Builder for the dialog.
   */
  public static AlertDialog.Builder createAlertDialogBuilder(Context context, CharSequence title, CharSequence message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.PTV_Style_Dialog));
    builder.setTitle(title);
    builder.setMessage(message);
    return builder;
  }

  /**
   * Create alert dialog builder appropriate for navigation dialogs.
   *
   * @param context  Context in which the dialog should be shown.
   * @param titleRes ID of a resource string that should be used for the dialogs title.
   * @param msgRes   ID of a resource string that should be used for the dialogs message.
   * @return Builder for the dialog.
   */
  public static AlertDialog.Builder createAlertDialogBuilder(Context context, int titleRes, int msgRes) {
    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.PTV_Style_Dialog));
    builder.setTitle(titleRes);
    builder.setMessage(context.getString(msgRes));
    return builder;
  }

  /**
   * Create alert dialog appropriate for navigation dialogs.
   *
   * @param context                    Context in which the dialog should be shown.
   * @param title                      Title of the dialog.
   * @param message                    Message of the dialog.
   * @param preventCancelByBackButton  True to disallow canceling by pressing the back button.
   * @return Constructed alert dialog.
   */
  public static AlertDialog createAlertDialog(Context context, CharSequence title, CharSequence message, boolean preventCancelByBackButton) {
    AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.PTV_Style_Dialog)).create();
    alertDialog.setTitle(title);
    alertDialog.setMessage(message);

    if (preventCancelByBackButton) {
      alertDialog.setCancelable(false);
    }
    return alertDialog;
  }

  /**
   * Create alert dialog appropriate for navigation dialogs.
   *
   * @param context                    Context in which the dialog should be shown.
   * @param titleRes                   ID of a resource string that should be used for the dialogs title.
   * @param msgRes                     ID of a resource string that should be used for the dialogs message.
   * @param preventCancelByBackButton  True to disallow canceling by pressing the back button.
   * @return Constructed alert dialog.
   */
  public static AlertDialog createAlertDialog(Context context, int titleRes, int msgRes, boolean preventCancelByBackButton) {
    AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.PTV_Style_Dialog)).create();
    alertDialog.setTitle(titleRes);
    alertDialog.setMessage(context.getString(msgRes));

    if (preventCancelByBackButton) {
      alertDialog.setCancelable(false);
    }
    return alertDialog;
  }
}
