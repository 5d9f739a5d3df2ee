/*
 * Lets the user edit one custom data field in a modal dialog and checks the value while they type.
 * Each change to the text is written into the field at once, and the field's validate result then
 * turns the OK button on or off. OK keeps what was typed, and Cancel puts back the value saved
 * when the dialog was built. Both buttons refresh the adapter so the list shows the current value.
 */
package com.garteren.navigation.segin.addons.arrivalboard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garteren.navigation.app.R;
import com.garteren.navigation.app.SimpleTextWatcher;

/**
 * Used for editing fields defined in CustomData
 */
public class CustomDataFieldEditDialog extends AlertDialog {

	private Context context;

	private final CustomDataField data;

	private EditText valueEditText;

	/**
	 * Saved before any editing, because the text watcher overwrites the field on every keystroke
	 * and Cancel needs the earlier value to undo that.
	 */
	private String oldValue;

	public CustomDataFieldEditDialog(Context context, final CustomDataField data,
			final CustomDataAdapter adapter) {
		super(context);

		this.context = context;
		this.data = data;
		this.oldValue = data.getValue();

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.validated_edit_dialog, (ViewGroup) getCurrentFocus());

		setCanceledOnTouchOutside(false);
		// Tapping outside and the back key cannot close the dialog, so it only closes through OK,
		// which keeps the edit, or Cancel, which restores the old value.
		setCancelable(false);

		setTitle(data.getName());
		setView(view);

		String positiveText = getContext().getResources().getString(R.string.general_ok);
		setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						data.setValue(valueEditText.getText().toString());
						adapter.notifyDataSetChanged();
					}
				});

		String negativeText = getContext().getResources().getString(R.string.general_cancel);
		setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						data.setValue(oldValue);
						adapter.notifyDataSetChanged();
					}
				});

		valueEditText = (EditText) view.findViewById(R.id.value);
		// The text is filled in before the watcher is attached, so filling it does not call
		// setPositiveButtonEnabled while getButton still returns null.
		valueEditText.setText(data.getValue());
		valueEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				data.setValue(s.toString());
				if (data.validate()) {
					setPositiveButtonEnabled(true);
				} else {
					setPositiveButtonEnabled(false);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The buttons exist only once the dialog has been created, so the first enabled state is
		// set here from the value the field already holds.
		if (data.validate()) {
			setPositiveButtonEnabled(true);
		} else {
			setPositiveButtonEnabled(false);
		}
	}

	void setPositiveButtonEnabled(boolean enabled) {
		Button btn = getButton(AlertDialog.BUTTON_POSITIVE);
		btn.setEnabled(enabled);
		if (enabled) {
			// The text colour changes along with the enabled flag, so a disabled OK button also
			// looks greyed out.
			btn.setTextColor(context.getResources().getColor(R.color.accent_material_light));
		} else {
			btn.setTextColor(context.getResources().getColor(
					R.color.bright_foreground_disabled_material_light));
		}
	}
}
