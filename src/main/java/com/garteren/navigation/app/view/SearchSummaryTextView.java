/*
 * A TextView with no added behaviour whose constructors pass straight to TextView, so it can be
 * built in code or inflated from XML.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SearchSummaryTextView extends TextView {
	public SearchSummaryTextView(Context context) {
		super(context);
	}

	public SearchSummaryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchSummaryTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
