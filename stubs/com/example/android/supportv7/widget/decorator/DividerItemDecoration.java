// Stand-in for DividerItemDecoration of the Android support library samples
// (com.example.android.supportv7.widget.decorator): draws the theme's list divider
// (android:listDivider) between the items of a vertical RecyclerView, none after the last item.
package com.example.android.supportv7.widget.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	public static final int VERTICAL_LIST = 1;

	private final Drawable divider;
	private final RecyclerView.Adapter<?> adapter;

	/**
	 * @param orientation VERTICAL_LIST, the only orientation of the lists here
	 * @param adapter the adapter of the list, telling which item is the last one
	 */
	public DividerItemDecoration(Context context, int orientation, RecyclerView.Adapter<?> adapter) {
		if (orientation != VERTICAL_LIST) {
			throw new IllegalArgumentException("invalid orientation: " + orientation);
		}
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		divider = a.getDrawable(0);
		a.recycle();
		this.adapter = adapter;
	}

	private boolean hasDividerBelow(int position) {
		return divider != null && position != RecyclerView.NO_POSITION && position < adapter.getItemCount() - 1;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (hasDividerBelow(parent.getChildAdapterPosition(child))) {
				int top = child.getBottom() + Math.round(child.getTranslationY());
				divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
				divider.draw(c);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
		outRect.set(0, 0, 0, hasDividerBelow(itemPosition) ? divider.getIntrinsicHeight() : 0);
	}
}
