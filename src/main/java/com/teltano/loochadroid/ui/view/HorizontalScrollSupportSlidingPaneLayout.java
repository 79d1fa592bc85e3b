package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sliding pane that leaves sideways drags to the content when the touched content can scroll
 * sideways itself (pagers, horizontal lists); only other drags slide the pane.
 */
public class HorizontalScrollSupportSlidingPaneLayout extends SlidingPaneLayout {

	private float downX;
	private float downY;

	public HorizontalScrollSupportSlidingPaneLayout(Context context) {
		super(context);
	}

	public HorizontalScrollSupportSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive dx is a rightward drag, which asks the content to scroll left. That
				// is why -dx is passed as the direction.
				int dx = (int) (ev.getX() - downX);
				// Sideways drags go to the content only while the pane is closed. Once it is open,
				// they always move the pane.
				if (dx != 0 && !isOpen() && canChildScroll(this, -dx, (int) ev.getX(), (int) ev.getY())) {
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** Whether a view under (x, y) inside parent can scroll in direction (negative: left). */
	private boolean canChildScroll(ViewGroup parent, int direction, int x, int y) {
		// Children are visited from last to first, so the topmost view under the point is checked
		// first.
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
					|| y < child.getTop() || y >= child.getBottom()) {
				continue;
			}
			if (child.canScrollHorizontally(direction)) {
				return true;
			}
			if (child instanceof ViewGroup && canChildScroll((ViewGroup) child, direction,
					x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
				return true;
			}
		}
		return false;
	}

	/** Lets a view outside the pane's own touch path (such as a title bar) drive the slide. */
	public void handleTouch(MotionEvent event) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		MotionEvent local = MotionEvent.obtain(event);
		// The copy is placed relative to this layout's position on screen, so events from another
		// view map correctly.
		local.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A down also goes through the intercept so the pane records where the drag started,
			// as it would for its own touches.
			super.onInterceptTouchEvent(local);
		}
		onTouchEvent(local);
		// The copy from obtain() is recycled here. The caller's event is left unchanged.
		local.recycle();
	}
}
