/*
 * Draws a ring whose coloured arc covers a share of the circle set by a progress clamped to
 * 0..100, so 150 becomes 100.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress as a ring: a grey circle with an arc over it for the share done (0 to 100).
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0f, Math.min(100f, progress));
		invalidate();
	}

	public void setProgress(int progress) {
		setProgress((float) progress);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the whole stroke inside the view; the arc starts at
		// the top (-90 degrees) and sweeps clockwise, so 25 gives 90 degrees.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(0xffdddddd);
		canvas.drawOval(oval, paint);
		paint.setColor(0xff02b8cd);
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
