// Stand-in for the Android support library's android.support.v7.widget.LinearLayoutManager (recyclerview-v7):
// places the items of a RecyclerView one below the other, each as wide as the view.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	private final Rect offsets = new Rect();

	public LinearLayoutManager(Context context) {
	}

	@Override
	int measureItems(RecyclerView parent, int widthMeasureSpec) {
		int height = 0;
		int padding = parent.getPaddingLeft() + parent.getPaddingRight();
		// Every item is measured and later placed, unlike the library's LinearLayoutManager, which
		// lays out only enough items to fill the visible area.
		for (int i = 0; i < parent.getItemViewCount(); i++) {
			View child = parent.getItemViewAt(i);
			parent.getItemOffsets(i, offsets);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
					padding + offsets.left + offsets.right, lp.width);
			int childHeightSpec = lp.height >= 0
					? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			height += offsets.top + child.getMeasuredHeight() + offsets.bottom;
		}
		return height;
	}

	@Override
	int layoutItems(RecyclerView parent) {
		int top = parent.getPaddingTop();
		for (int i = 0; i < parent.getItemViewCount(); i++) {
			View child = parent.getItemViewAt(i);
			parent.getItemOffsets(i, offsets);
			int left = parent.getPaddingLeft() + offsets.left;
			top += offsets.top;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight() + offsets.bottom;
		}
		return top - parent.getPaddingTop();
	}
}
