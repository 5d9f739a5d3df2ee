// Stand-in for the Android support library's android.support.v7.widget.RecyclerView (recyclerview-v7):
// a ViewGroup that creates a ViewHolder for each item of its Adapter, binds it, and has its
// LayoutManager place the item views (with the offsets of its ItemDecorations); it follows the
// adapter's notify calls and scrolls vertically when the items don't fit. Every item keeps its own
// view: no views are recycled.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

	public static final int NO_POSITION = -1;
	public static final long NO_ID = -1;

	private Adapter adapter;
	private LayoutManager layout;
	private final ArrayList<ViewHolder> holders = new ArrayList<ViewHolder>();
	private final ArrayList<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
	private final ArrayList<OnItemTouchListener> itemTouchListeners = new ArrayList<OnItemTouchListener>();
	private OnItemTouchListener activeItemTouchListener;

	private int contentHeight;
	private final int touchSlop;
	private float downY, lastY;
	private boolean scrolling;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/**
	 * Sets the adapter whose items this view shows; their views are created and bound at once.
	 */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.views.remove(this);
		}
		removeAllViews();
		holders.clear();
		this.adapter = adapter;
		if (adapter != null) {
			adapter.views.add(this);
			for (int i = 0; i < adapter.getItemCount(); i++) {
				insertHolder(i);
			}
		}
		requestLayout();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setLayoutManager(LayoutManager layout) {
		this.layout = layout;
		requestLayout();
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
		requestLayout();
		invalidate();
	}

	/**
	 * Adds a listener that may take over the touch events of this view before its items and
	 * its scrolling get them (as ItemTouchHelper does to move and swipe items).
	 */
	public void addOnItemTouchListener(OnItemTouchListener listener) {
		itemTouchListeners.add(listener);
	}

	/**
	 * @return the item view under the given point of this view, or null
	 */
	public View findChildViewUnder(float x, float y) {
		x += getScrollX();
		y += getScrollY();
		for (int i = holders.size() - 1; i >= 0; i--) {
			View child = holders.get(i).itemView;
			float left = child.getLeft() + child.getTranslationX();
			float top = child.getTop() + child.getTranslationY();
			if (x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight()) {
				return child;
			}
		}
		return null;
	}

	/**
	 * @return the holder of the given item view, or null if it isn't one of this view's items
	 */
	public ViewHolder getChildViewHolder(View child) {
		for (ViewHolder holder : holders) {
			if (holder.itemView == child) {
				return holder;
			}
		}
		return null;
	}

	/**
	 * @return the adapter position of the item shown by the given view, or NO_POSITION
	 */
	public int getChildAdapterPosition(View child) {
		ViewHolder holder = getChildViewHolder(child);
		return holder == null ? NO_POSITION : holder.position;
	}

	// --- items, in adapter order --------------------------------------------------------------

	int getItemViewCount() {
		return holders.size();
	}

	View getItemViewAt(int position) {
		return holders.get(position).itemView;
	}

	/** Collects the offsets all decorations ask around the item at the position. */
	void getItemOffsets(int position, Rect out) {
		out.setEmpty();
		Rect rect = new Rect();
		for (ItemDecoration decoration : decorations) {
			rect.setEmpty();
			decoration.getItemOffsets(rect, position, this);
			out.left += rect.left;
			out.top += rect.top;
			out.right += rect.right;
			out.bottom += rect.bottom;
		}
	}

	@SuppressWarnings("unchecked")
	private void insertHolder(int position) {
		int type = adapter.getItemViewType(position);
		ViewHolder holder = adapter.onCreateViewHolder(this, type);
		holder.itemViewType = type;
		holders.add(position, holder);
		addView(holder.itemView);
		renumber();
		bind(holder);
	}

	@SuppressWarnings("unchecked")
	private void bind(ViewHolder holder) {
		holder.itemId = adapter.getItemId(holder.position);
		adapter.onBindViewHolder(holder, holder.position);
	}

	private void renumber() {
		for (int i = 0; i < holders.size(); i++) {
			holders.get(i).position = i;
		}
	}

	private void removeHolder(int position) {
		ViewHolder holder = holders.remove(position);
		holder.position = NO_POSITION;
		removeView(holder.itemView);
		renumber();
	}

	/** The adapter's data changed entirely: one holder per item again, all bound anew. */
	void onDataSetChanged() {
		int count = adapter.getItemCount();
		while (holders.size() > count) {
			removeHolder(holders.size() - 1);
		}
		for (int i = 0; i < holders.size(); i++) {
			if (holders.get(i).itemViewType != adapter.getItemViewType(i)) {
				removeHolder(i);
				insertHolder(i);
			} else {
				bind(holders.get(i));
			}
		}
		while (holders.size() < count) {
			insertHolder(holders.size());
		}
		requestLayout();
	}

	void onItemInserted(int position) {
		insertHolder(position);
		requestLayout();
	}

	void onItemRemoved(int position) {
		removeHolder(position);
		requestLayout();
	}

	/** The item keeps its holder and view, which move with it; the others are placed anew at once. */
	void onItemMoved(int from, int to) {
		holders.add(to, holders.remove(from));
		renumber();
		if (layout != null && isLaidOut()) {
			layout.layoutItems(this);
		}
		requestLayout();
		invalidate();
	}

	// --- measuring, layout, drawing -----------------------------------------------------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		contentHeight = layout == null ? 0 : layout.measureItems(this, widthMeasureSpec);
		int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (layout != null) {
			contentHeight = layout.layoutItems(this);
		}
		scrollTo(0, clampScroll(getScrollY()));
	}

	private int clampScroll(int y) {
		int max = Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
		return Math.max(0, Math.min(y, max));
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		for (ItemDecoration decoration : decorations) {
			decoration.onDraw(c, this);
		}
	}

	// --- touch: item touch listeners first, then vertical scrolling ----------------------------

	private boolean dispatchToItemTouchListeners(MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			activeItemTouchListener = null;
		}
		if (activeItemTouchListener != null) {
			activeItemTouchListener.onTouchEvent(this, e);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				activeItemTouchListener = null;
			}
			return true;
		}
		for (OnItemTouchListener listener : itemTouchListeners) {
			if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
				activeItemTouchListener = listener;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (dispatchToItemTouchListeners(e)) {
			scrolling = false;
			return true;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = e.getY();
			scrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(e.getY() - downY) > touchSlop) {
				startScrolling(e);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrolling = false;
			break;
		}
		return scrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (dispatchToItemTouchListeners(e)) {
			return true;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = e.getY();
			scrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(e.getY() - downY) > touchSlop) {
				startScrolling(e);
			}
			if (scrolling) {
				scrollTo(0, clampScroll(getScrollY() + (int) (lastY - e.getY())));
				lastY = e.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrolling = false;
			break;
		}
		return true;
	}

	private void startScrolling(MotionEvent e) {
		scrolling = true;
		lastY = e.getY();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	// --- nested types -------------------------------------------------------------------------

	/**
	 * Provides the items: creates a holder with its view for an item type and binds an item to a holder.
	 */
	public static abstract class Adapter<VH extends ViewHolder> {

		final ArrayList<RecyclerView> views = new ArrayList<RecyclerView>();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return NO_ID;
		}

		public final void notifyDataSetChanged() {
			for (RecyclerView view : new ArrayList<RecyclerView>(views)) {
				view.onDataSetChanged();
			}
		}

		public final void notifyItemInserted(int position) {
			for (RecyclerView view : new ArrayList<RecyclerView>(views)) {
				view.onItemInserted(position);
			}
		}

		public final void notifyItemRemoved(int position) {
			for (RecyclerView view : new ArrayList<RecyclerView>(views)) {
				view.onItemRemoved(position);
			}
		}

		public final void notifyItemMoved(int fromPosition, int toPosition) {
			for (RecyclerView view : new ArrayList<RecyclerView>(views)) {
				view.onItemMoved(fromPosition, toPosition);
			}
		}
	}

	/**
	 * Holds the view of one item.
	 */
	public static abstract class ViewHolder {

		public final View itemView;
		int position = NO_POSITION;
		int itemViewType;
		long itemId = NO_ID;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}

		/**
		 * @return the position of this holder's item in the adapter, or NO_POSITION once it was removed
		 */
		public final int getAdapterPosition() {
			return position;
		}

		/**
		 * @return the adapter's id of the item last bound, or NO_ID
		 */
		public final long getItemId() {
			return itemId;
		}
	}

	/**
	 * Measures and places the item views.
	 */
	public static abstract class LayoutManager {

		/**
		 * Measures the item views for the given width spec of the RecyclerView.
		 * @return the height the items take, without the view's padding
		 */
		abstract int measureItems(RecyclerView parent, int widthMeasureSpec);

		/**
		 * Places the measured item views.
		 * @return the height the items take, without the view's padding
		 */
		abstract int layoutItems(RecyclerView parent);
	}

	/**
	 * Adds offsets around items and draws in the space they make (dividers, for instance).
	 */
	public static abstract class ItemDecoration {

		/** Draws beneath the item views, in the RecyclerView's canvas. */
		public void onDraw(Canvas c, RecyclerView parent) {
		}

		/** Sets the space to leave around the item at the position (all zero by default). */
		public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
			outRect.set(0, 0, 0, 0);
		}
	}

	/**
	 * Sees the touch events of the RecyclerView before its item views do; once onInterceptTouchEvent
	 * answers true, it gets the rest of the gesture in onTouchEvent.
	 */
	public interface OnItemTouchListener {
		boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

		void onTouchEvent(RecyclerView rv, MotionEvent e);
	}
}
