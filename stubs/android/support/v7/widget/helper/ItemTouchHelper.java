// Stand-in for the Android support library's android.support.v7.widget.helper.ItemTouchHelper (recyclerview-v7):
// attached to a RecyclerView, it lets the user drag an item up or down after a long press and swipe
// an item sideways, as its Callback allows; the Callback is told each move (onMove) and swipe (onSwiped)
// and changes the adapter. The item views follow the finger; there are no animations.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper {

	public static final int UP = 1;
	public static final int DOWN = 1 << 1;
	public static final int LEFT = 1 << 2;
	public static final int RIGHT = 1 << 3;
	/** Left in a left-to-right layout, right in a right-to-left one. */
	public static final int START = LEFT << 2;
	/** Right in a left-to-right layout, left in a right-to-left one. */
	public static final int END = RIGHT << 2;

	public static final int ACTION_STATE_IDLE = 0;
	public static final int ACTION_STATE_SWIPE = 1;
	public static final int ACTION_STATE_DRAG = 2;

	/** The bits of the flags of one action state. */
	private static final int DIRECTION_FLAG_COUNT = 8;
	private static final int ACTION_MODE_MASK = (1 << DIRECTION_FLAG_COUNT) - 1;
	/** The part of its width an item must be swiped to count as swiped. */
	private static final float SWIPE_THRESHOLD = 0.5f;

	private final Callback callback;
	private RecyclerView recyclerView;
	private int touchSlop;

	private RecyclerView.ViewHolder pressed;
	private RecyclerView.ViewHolder selected;
	private int actionState = ACTION_STATE_IDLE;
	private float downX, downY, lastX, lastY;
	private int selectedStartTop;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (pressed != null && selected == null && callback.isLongPressDragEnabled()
					&& directions(pressed, ACTION_STATE_DRAG) != 0) {
				select(pressed, ACTION_STATE_DRAG);
			}
		}
	};

	public ItemTouchHelper(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Starts handling the touches of the given RecyclerView's items.
	 */
	public void attachToRecyclerView(RecyclerView recyclerView) {
		if (this.recyclerView == recyclerView) {
			return;
		}
		if (this.recyclerView != null) {
			throw new IllegalStateException("ItemTouchHelper is attached to another RecyclerView already");
		}
		this.recyclerView = recyclerView;
		touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
		recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				return handle(e);
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {
				handle(e);
			}
		});
	}

	/** @return the directions the callback allows the holder in the action state */
	private int directions(RecyclerView.ViewHolder holder, int state) {
		int flags = callback.getMovementFlags(recyclerView, holder);
		return (flags >> (state * DIRECTION_FLAG_COUNT)) & ACTION_MODE_MASK;
	}

	/**
	 * Follows the gesture. @return true while an item is dragged or swiped, so the gesture is ours
	 */
	private boolean handle(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			recyclerView.removeCallbacks(longPress);
			endSelection(false);
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
			pressed = child == null ? null : recyclerView.getChildViewHolder(child);
			if (pressed != null) {
				recyclerView.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			lastX = e.getX();
			lastY = e.getY();
			if (selected == null && pressed != null) {
				float dx = lastX - downX;
				float dy = lastY - downY;
				if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					recyclerView.removeCallbacks(longPress);
					if (Math.abs(dx) > Math.abs(dy) && callback.isItemViewSwipeEnabled()
							&& directions(pressed, ACTION_STATE_SWIPE) != 0) {
						select(pressed, ACTION_STATE_SWIPE);
					} else {
						pressed = null;
					}
				}
			}
			if (selected != null) {
				follow();
			}
			return selected != null;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recyclerView.removeCallbacks(longPress);
			pressed = null;
			if (selected != null) {
				endSelection(e.getActionMasked() == MotionEvent.ACTION_UP);
				return true;
			}
			return false;
		default:
			return selected != null;
		}
	}

	private void select(RecyclerView.ViewHolder holder, int state) {
		selected = holder;
		actionState = state;
		selectedStartTop = holder.itemView.getTop();
		if (recyclerView.getParent() != null) {
			recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (state == ACTION_STATE_DRAG) {
			holder.itemView.bringToFront();
			follow();
		}
	}

	/** Moves the selected view with the finger; a dragged item changes place with the item it covers. */
	private void follow() {
		View view = selected.itemView;
		if (actionState == ACTION_STATE_SWIPE) {
			view.setTranslationX(lastX - downX);
			return;
		}
		view.setTranslationY(selectedStartTop + (lastY - downY) - view.getTop());
		float center = view.getTop() + view.getTranslationY() + view.getHeight() / 2f + recyclerView.getScrollY();
		View targetView = findOtherItemAt(center);
		if (targetView == null) {
			return;
		}
		RecyclerView.ViewHolder target = recyclerView.getChildViewHolder(targetView);
		int direction = target.getAdapterPosition() > selected.getAdapterPosition() ? DOWN : UP;
		if ((directions(selected, ACTION_STATE_DRAG) & direction) != 0
				&& callback.onMove(recyclerView, selected, target)) {
			// the adapter moved the item: its view is placed anew, keep it under the finger
			view.setTranslationY(selectedStartTop + (lastY - downY) - view.getTop());
		}
	}

	/** @return the item view, other than the selected one, at the content y, or null */
	private View findOtherItemAt(float y) {
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View child = recyclerView.getChildAt(i);
			if (child != selected.itemView && y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		return null;
	}

	/** Ends the drag or swipe; a swipe released past the threshold tells the callback. */
	private void endSelection(boolean released) {
		if (selected == null) {
			return;
		}
		RecyclerView.ViewHolder holder = selected;
		int state = actionState;
		selected = null;
		actionState = ACTION_STATE_IDLE;
		float dx = holder.itemView.getTranslationX();
		holder.itemView.setTranslationX(0f);
		holder.itemView.setTranslationY(0f);
		if (released && state == ACTION_STATE_SWIPE
				&& Math.abs(dx) >= holder.itemView.getWidth() * SWIPE_THRESHOLD) {
			int direction = swipeDirection(holder, dx);
			if (direction != 0) {
				callback.onSwiped(holder, direction);
			}
		}
	}

	/** @return the allowed direction of a swipe by dx, as the callback's flags name it, or 0 */
	private int swipeDirection(RecyclerView.ViewHolder holder, float dx) {
		int allowed = directions(holder, ACTION_STATE_SWIPE);
		int absolute = dx > 0 ? RIGHT : LEFT;
		if ((allowed & absolute) != 0) {
			return absolute;
		}
		boolean rtl = recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
		int relative = (absolute == RIGHT) != rtl ? END : START;
		return (allowed & relative) != 0 ? relative : 0;
	}

	/**
	 * Decides which items may be dragged and swiped in which directions, and carries out the
	 * moves and swipes on the adapter.
	 */
	public static abstract class Callback {

		/**
		 * @return the allowed directions, made with makeMovementFlags
		 */
		public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

		/**
		 * The dragged item covers the target: move it there in the adapter.
		 * @return true if the item was moved to the target's position
		 */
		public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
				RecyclerView.ViewHolder target);

		/**
		 * The item was swiped away in the direction (LEFT, RIGHT, START or END as the flags name it).
		 */
		public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

		public boolean isLongPressDragEnabled() {
			return true;
		}

		public boolean isItemViewSwipeEnabled() {
			return true;
		}

		/**
		 * @return the flags allowing the drag directions and the swipe directions
		 */
		public static int makeMovementFlags(int dragFlags, int swipeFlags) {
			return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
					| makeFlag(ACTION_STATE_SWIPE, swipeFlags)
					| makeFlag(ACTION_STATE_DRAG, dragFlags);
		}

		public static int makeFlag(int actionState, int directions) {
			return directions << (actionState * DIRECTION_FLAG_COUNT);
		}
	}
}
