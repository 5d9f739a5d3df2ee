/*
 * Reports whether the soft keyboard seems open. On every measure pass it compares the proposed
 * height with the first nonzero laid-out height, and it passes true to the listener when the
 * proposed height is smaller and false otherwise.
 */
package com.garteren.navigation.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MeasurerRelativeLayout extends RelativeLayout {

	private OnKeyboardListener onKeyboardListener;

	/**
	 * This stays zero until a measure pass runs after the view has a height, so until then the
	 * listener always gets false.
	 */
	private int firstActualHeight = 0;

	public MeasurerRelativeLayout(Context context) {
		super(context);
	}

	public MeasurerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasurerRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
		final int actualHeight = getHeight();

		if (firstActualHeight == 0 && actualHeight != 0) {
			firstActualHeight = actualHeight;
		}

		// With a first height of 1200, a proposed 700 reports true and a proposed 1200 reports
		// false; the listener is called on each pass even if the state has not changed.
		if (firstActualHeight > proposedheight) {
			// Keyboard is shown
			if (onKeyboardListener != null) {
				onKeyboardListener.keyboardOpened(true);
			}
		} else {
			if (onKeyboardListener != null) {
				onKeyboardListener.keyboardOpened(false);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
		this.onKeyboardListener = onKeyboardListener;
	}
}
