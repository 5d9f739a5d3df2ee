/*
 * A ScrollView subclass that reports every change of its scroll position to one optional listener,
 * after the framework has handled it.
 */
package com.garteren.navigation.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollView which tells a listener each change of its scroll position.
 */
public class ScrollView extends android.widget.ScrollView {

	public interface ScrollListener {
		void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	/**
	 * Only one listener is kept; setScrollListener replaces the previous one, and null stops the
	 * reports.
	 */
	private ScrollListener scrollListener;

	public ScrollView(Context context) {
		super(context);
	}

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The super call runs first, so the view's own scroll handling is done before the listener
		// hears of it.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			// x and y are the new scroll offsets, oldx and oldy the previous ones, exactly as
			// onScrollChanged received them.
			scrollListener.onScrolled(this, x, y, oldx, oldy);
		}
	}
}
