// Stand-in for the Android support library's android.support.v4.widget.DrawerLayout (support-v4):
// a layout whose children with a horizontal layout_gravity (start, end, left, right) are drawers
// that slide in over the content on openDrawer and out on closeDrawer, telling the DrawerListener.
// While a drawer shows, the content is dimmed and a tap on it closes the drawer. A finger that goes
// down at the layout's edge on a closed drawer's side and moves drags that drawer out with it; let go,
// the drawer settles open when pulled out past half its width, else closed.
package android.support.v4.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	/** No drawer is moving. */
	public static final int STATE_IDLE = 0;
	/** A drawer is being dragged by the user. */
	public static final int STATE_DRAGGING = 1;
	/** A drawer is moving to its open or closed position. */
	public static final int STATE_SETTLING = 2;

	private static final long SETTLE_DURATION = 250; // ms
	private static final int SCRIM_COLOR = 0x99000000;
	private static final int EDGE_SIZE = 20; // dp

	private DrawerListener listener;
	private int state = STATE_IDLE;
	private ValueAnimator settleAnimator;
	private Drawable shadow;
	private int shadowGravity;
	/** The closed drawer at whose edge the finger went down, and where it went down. */
	private View edgeDrawer;
	private float downX;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the shadow drawn beside the drawer of the given gravity (Gravity.START, END, LEFT or RIGHT).
	 */
	public void setDrawerShadow(int resId, int gravity) {
		shadow = getContext().getDrawable(resId);
		shadowGravity = gravity;
		invalidate();
	}

	public void openDrawer(View drawerView) {
		settle(checkDrawer(drawerView), 1f);
	}

	public void closeDrawer(View drawerView) {
		settle(checkDrawer(drawerView), 0f);
	}

	/**
	 * @return true when the drawer has come fully open and not begun to close since
	 */
	public boolean isDrawerOpen(View drawerView) {
		return ((LayoutParams) checkDrawer(drawerView).getLayoutParams()).opened;
	}

	/**
	 * @return true when any part of the drawer is on the screen
	 */
	public boolean isDrawerVisible(View drawerView) {
		return ((LayoutParams) checkDrawer(drawerView).getLayoutParams()).onScreen > 0f;
	}

	private View checkDrawer(View view) {
		if (view.getParent() != this || !isDrawer(view)) {
			throw new IllegalArgumentException("View " + view + " is not a sliding drawer of this DrawerLayout");
		}
		return view;
	}

	private boolean isDrawer(View child) {
		int gravity = absoluteHorizontalGravity(child);
		return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
	}

	private int absoluteHorizontalGravity(View child) {
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private void settle(final View drawer, final float target) {
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		if (lp.onScreen == target && state == STATE_IDLE) {
			return;
		}
		settleAnimator = ValueAnimator.ofFloat(lp.onScreen, target);
		settleAnimator.setDuration(SETTLE_DURATION);
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOnScreen(drawer, (Float) animation.getAnimatedValue());
			}
		});
		settleAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				settleAnimator = null;
				if (canceled) {
					return;
				}
				setOnScreen(drawer, target);
				if (target == 1f && !lp.opened) {
					lp.opened = true;
					if (listener != null) {
						listener.onDrawerOpened(drawer);
					}
				} else if (target == 0f && lp.opened) {
					lp.opened = false;
					if (listener != null) {
						listener.onDrawerClosed(drawer);
					}
				}
				setState(STATE_IDLE);
			}
		});
		setState(STATE_SETTLING);
		settleAnimator.start();
	}

	private void setState(int newState) {
		if (state != newState) {
			state = newState;
			if (listener != null) {
				listener.onDrawerStateChanged(newState);
			}
		}
	}

	private void setOnScreen(View drawer, float onScreen) {
		LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		if (lp.onScreen == onScreen) {
			return;
		}
		lp.onScreen = onScreen;
		placeDrawer(drawer);
		if (listener != null) {
			listener.onDrawerSlide(drawer, onScreen);
		}
	}

	/** Moves the drawer by the part of it that is off the screen. */
	private void placeDrawer(View drawer) {
		float onScreen = ((LayoutParams) drawer.getLayoutParams()).onScreen;
		float offScreenWidth = drawer.getWidth() * (1f - onScreen);
		drawer.setTranslationX(absoluteHorizontalGravity(drawer) == Gravity.LEFT ? -offScreenWidth : offScreenWidth);
		drawer.setVisibility(onScreen > 0f ? VISIBLE : INVISIBLE);
		invalidate();
	}

	/** @return the drawer that is on the screen, or null */
	private View findVisibleDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawer(child) && ((LayoutParams) child.getLayoutParams()).onScreen > 0f) {
				return child;
			}
		}
		return null;
	}

	/** @return the closed drawer on whose side the touch is, within EDGE_SIZE of the layout's edge, or null */
	private View findEdgeDrawer(MotionEvent ev) {
		float edgeSize = EDGE_SIZE * getResources().getDisplayMetrics().density;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawer(child) && ((LayoutParams) child.getLayoutParams()).onScreen == 0f
					&& (absoluteHorizontalGravity(child) == Gravity.LEFT ? ev.getX() < edgeSize : ev.getX() >= getWidth() - edgeSize)) {
				return child;
			}
		}
		return null;
	}

	/** The drawer follows the finger from its edge; let go, it settles open when pulled out past half, else closed. */
	private void drag(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float pulled = absoluteHorizontalGravity(edgeDrawer) == Gravity.LEFT ? ev.getX() - downX : downX - ev.getX();
			setState(STATE_DRAGGING);
			setOnScreen(edgeDrawer, Math.max(0f, Math.min(1f, pulled / edgeDrawer.getWidth())));
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			View drawer = edgeDrawer;
			edgeDrawer = null;
			settle(drawer, ((LayoutParams) drawer.getLayoutParams()).onScreen > 0.5f ? 1f : 0f);
		}
	}

	private static boolean isOver(View view, MotionEvent ev) {
		float x = ev.getX() - view.getTranslationX();
		return x >= view.getLeft() && x < view.getRight() && ev.getY() >= view.getTop() && ev.getY() < view.getBottom();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawer(child)) {
				placeDrawer(child);
			}
		}
	}

	/**
	 * While a drawer shows, touches outside it go to this layout, not to the content; so does a finger that went down
	 * at a closed drawer's edge once it has moved.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			edgeDrawer = findEdgeDrawer(ev);
			downX = ev.getX();
		}
		View drawer = findVisibleDrawer();
		if (drawer != null && !isOver(drawer, ev)
				|| edgeDrawer != null && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** A finger from a closed drawer's edge drags it; a tap beside the shown drawer closes it. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (edgeDrawer != null) {
			drag(ev);
			return true;
		}
		View drawer = findVisibleDrawer();
		if (drawer == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isOver(drawer, ev)) {
			closeDrawer(drawer);
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (isDrawer(child)) {
			float onScreen = ((LayoutParams) child.getLayoutParams()).onScreen;
			int gravity = absoluteHorizontalGravity(child);
			if (shadow != null && onScreen > 0f
					&& (Gravity.getAbsoluteGravity(shadowGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == gravity) {
				int width = shadow.getIntrinsicWidth();
				int edge = (int) (gravity == Gravity.LEFT ? child.getRight() + child.getTranslationX()
						: child.getLeft() + child.getTranslationX());
				if (gravity == Gravity.LEFT) {
					shadow.setBounds(edge, child.getTop(), edge + width, child.getBottom());
				} else {
					shadow.setBounds(edge - width, child.getTop(), edge, child.getBottom());
				}
				shadow.setAlpha((int) (255 * onScreen));
				shadow.draw(canvas);
			}
		} else {
			View drawer = findVisibleDrawer();
			if (drawer != null) {
				float onScreen = ((LayoutParams) drawer.getLayoutParams()).onScreen;
				int alpha = (int) (((SCRIM_COLOR >>> 24) & 0xff) * onScreen);
				canvas.save();
				canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				canvas.drawColor((alpha << 24) | (SCRIM_COLOR & 0xffffff));
				canvas.restore();
			}
		}
		return result;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof FrameLayout.LayoutParams) {
			return new LayoutParams((FrameLayout.LayoutParams) p);
		}
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Layout parameters of the children; those of a drawer keep how far it is on the screen.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		float onScreen;
		boolean opened;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(FrameLayout.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public interface DrawerListener {
		/** @param slideOffset how far the drawer is on the screen, from 0 (closed) to 1 (open) */
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		/** @param newState STATE_IDLE, STATE_DRAGGING or STATE_SETTLING */
		void onDrawerStateChanged(int newState);
	}
}
