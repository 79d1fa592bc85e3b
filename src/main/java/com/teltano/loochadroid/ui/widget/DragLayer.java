package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The layer over which a photo of its DragSpace is dragged: a long press on a slot lifts the
 * photo, a floating copy follows the finger, and on release the photo moves to the slot under the
 * finger.
 */
public class DragLayer extends FrameLayout {

	private DragSpace dragSource;
	private DragImageView from;
	private ImageView floating;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragSource(DragSpace source) {
		this.dragSource = source;
	}

	/**
	 * The floating copy has the slot's size and is 70% opaque.
	 */
	void startDrag(DragImageView slot) {
		from = slot;
		floating = new ImageView(getContext());
		floating.setImageDrawable(slot.getDrawable());
		floating.setAlpha(0.7f);
		addView(floating, new LayoutParams(slot.getWidth(), slot.getHeight()));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a drag runs every event goes to this layer, not to the slots underneath.
		return from != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (from == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Centres the copy under the finger: 120px wide at x 300 puts its left edge at
				// 240.
				floating.setX(ev.getX() - floating.getWidth() / 2f);
				floating.setY(ev.getY() - floating.getHeight() / 2f);
				break;
			case MotionEvent.ACTION_UP:
				if (dragSource != null) {
					int[] loc = new int[2];
					getLocationOnScreen(loc);
					// Layer coordinates become screen coordinates, the frame drop uses for slots.
					dragSource.drop(from, loc[0] + (int) ev.getX(), loc[1] + (int) ev.getY());
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				break;
		}
		return true;
	}

	/**
	 * Removes the copy and clears from, ending both touch interception and back handling.
	 */
	private void endDrag() {
		removeView(floating);
		floating = null;
		from = null;
	}

	/** A back press ends a drag in progress; returns whether there was one. */
	public boolean handleBackPressed() {
		if (from != null) {
			endDrag();
			return true;
		}
		return false;
	}
}
