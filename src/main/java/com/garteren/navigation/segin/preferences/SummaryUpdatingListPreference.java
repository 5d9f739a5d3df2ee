package com.garteren.navigation.segin.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * List preference whose summary shows the entry of its current value
 */
public class SummaryUpdatingListPreference extends ListPreference {

	public SummaryUpdatingListPreference(Context context) {
		super(context);
	}

	public SummaryUpdatingListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the entry of the current value; as long as no value is set, the summary given
	 * to the preference is shown.
	 */
	@Override
	public CharSequence getSummary() {
		CharSequence entry = getEntry();
		if (entry != null)
			return entry;
		return super.getSummary();
	}
}
