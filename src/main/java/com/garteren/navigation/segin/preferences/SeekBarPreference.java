/*
 * Dialog preference that builds a seek bar from 0 to maxValue in code and saves the integer value.
 * Each move of the bar is saved and sent to the change listener at once; the value in place when
 * the dialog opened is kept in oldValue and saved again if the dialog is cancelled.
 */
package com.garteren.navigation.segin.preferences;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private String suffix;
	private int defaultValue = 0;
	/**
	 * Upper end of the seek bar, also shown as the right-hand label; it must be set before the
	 * dialog opens.
	 */
	private int maxValue;
	private int value;
	private SeekBar seekBar;
	private TextView valueText;
	private TextView minTextView;
	private TextView maxTextView;
	private TextView descriptionText;
	private Context context;
	private String message;
	/**
	 * Value when the dialog was opened, restored on cancel.
	 */
	private int oldValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public int getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Returns "" instead of null when no suffix is set.
	 */
	public String getSuffix() {
		String returnSuffix = "";
		if (suffix != null) {
			returnSuffix = suffix;
		}
		return returnSuffix;
	}
	
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		LinearLayout layoutSeek = new LinearLayout(context);
		layoutSeek.setOrientation(LinearLayout.HORIZONTAL);
		layoutSeek.setPadding(18, 6, 18, 6);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		descriptionText = new TextView(context);
		descriptionText.setPadding(18, 6, 18, 6);
		// On API levels below 11 each text view is given white text.
		if (Build.VERSION.SDK_INT < 11) {
			descriptionText.setTextColor(Color.WHITE);
		}
		if (message != null) {
			descriptionText.setText(message);
		}
		layout.addView(descriptionText);

		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER_HORIZONTAL);
		valueText.setTextSize(28);
		if (Build.VERSION.SDK_INT < 11) {
			valueText.setTextColor(Color.WHITE);
		}

		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(valueText, params);
		
		minTextView = new TextView(context);
		minTextView.setTextSize(20);
		
		maxTextView = new TextView(context);
		maxTextView.setTextSize(20);

		if (Build.VERSION.SDK_INT < 11) {
			minTextView.setTextColor(Color.WHITE);
			maxTextView.setTextColor(Color.WHITE);
		}
		
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		
		layoutSeek.addView(minTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutSeek.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		layoutSeek.addView(maxTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		layout.addView(layoutSeek, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		// When persisting, the saved int is read here, falling back to the defaultValue field.
		if (shouldPersist()) {
			value = getPersistedInt(defaultValue);
		}
		
		// Records the value before any dragging so onDialogClosed can restore it.
		oldValue = value;

		seekBar.setMax(maxValue);
		seekBar.setProgress(value);
		
		if (Build.VERSION.SDK_INT < 11) {
			seekBar.setPadding(5, 0, 5, 0);			
		}

		return layout;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// Sets the bar and labels again each time the dialog view is bound; the left label is
		// always "0".
		seekBar.setMax(maxValue);
		seekBar.setProgress(value);
		minTextView.setText("0");
		maxTextView.setText(String.valueOf(maxValue));
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		}else {
			value = (Integer) defaultValue;
		}		
	}

	/**
	 * Runs on every change, including the one from setProgress. The suffix is appended right after
	 * the number, the value is saved at once, and the listener's answer does not stop the save.
	 */
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		String t = String.valueOf(value);
		this.valueText.setText(suffix == null ? t : t.concat(suffix));
		if (shouldPersist()) {
			persistInt(value);
		}
		callChangeListener(Integer.valueOf(value));		
	}

	public void onStartTrackingTouch(SeekBar seek) {}

	public void onStopTrackingTouch(SeekBar seek) {}
	
	/**
	 * Updates the field always and the bar only once the dialog view has been built.
	 */
	public void setProgress(int progress) {
		value = progress;
		if (seekBar != null)
			seekBar.setProgress(progress);
	}

	public int getProgress() {
		return value;
	}
	
	/**
	 * On cancel the value from opening is restored and saved again. For example, opening at 40 and
	 * dragging to 70 saves 70, then cancelling saves 40.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (!positiveResult) {
			value = oldValue;
			persistInt(value);
		}
	}
	
}
