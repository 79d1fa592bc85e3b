/*
 * SeekBar turned upright by swapping width and height for measuring and sizing and by rotating the
 * canvas. Its own touch handling maps vertical position to progress and forwards the events to the
 * listener it keeps.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖向SeekBar控件
 *
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener seekListener;

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating -90 degrees and shifting by the height draws the horizontal bar upright, with
		// the minimum at the bottom and the maximum at the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);

		super.onDraw(c);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		synchronized (this) {
			// The specs are measured swapped and the result swapped back, so the superclass lays
			// out a horizontal bar whose length is this view's height.
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passing height as width keeps the superclass track sized along the vertical axis.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (seekListener != null) {
					seekListener.onStartTrackingTouch(this);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (seekListener != null) {
					seekListener.onStopTrackingTouch(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Progress rises toward the top: with max 100, height 400 and y 100, progress is
				// 100 - 25 = 75.
				int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
				setProgress(progress);

				if (seekListener != null) {
					// Touches outside the view can yield values below 0 or above max; the listener
					// is told only about values within range.
					if (progress >= 0 && progress <= getMax()) {
						seekListener.onProgressChanged(this, progress, true);
					}
				}
				break;
			default:
		}

		return true;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		super.setOnSeekBarChangeListener(listener);
		// The listener is kept here as well because onTouchEvent calls its tracking callbacks
		// directly.
		seekListener = listener;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Re-runs the size change with the current dimensions so the superclass recomputes its
		// layout for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
