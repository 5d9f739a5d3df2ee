// Stand-in for the Android support library's android.support.v7.app.AlertDialog (appcompat-v7):
// the framework's android.app.AlertDialog, with a Builder that creates this class.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context) {
		super(context);
	}

	protected AlertDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class Builder {

		private final Context context;
		private CharSequence title;
		private CharSequence[] items;
		private DialogInterface.OnClickListener itemsListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleId) {
			title = context.getText(titleId);
			return this;
		}

		/**
		 * Shows the items as a list; a click on one tells the listener its index and dismisses the dialog.
		 */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemsListener = listener;
			return this;
		}

		public AlertDialog create() {
			final AlertDialog dialog = new AlertDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (items != null) {
				ListView list = new ListView(context);
				list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (itemsListener != null) {
							itemsListener.onClick(dialog, position);
						}
						dialog.dismiss();
					}
				});
				dialog.setView(list);
			}
			return dialog;
		}

		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
