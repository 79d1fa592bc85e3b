/*
 * Draws rings that grow out from a centre point and fade as they grow, and redraws itself on every
 * animation frame while it is visible. The ring positions come from the time elapsed since
 * construction, so the animation needs no timer. setCenterPosition moves the centre, and a
 * negative coordinate means the middle of the view on that axis.
 */
package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A radar sweep: rings spread out from a centre point, over and over, while the view is shown.
 */
public class RadarView extends View {

	private static final long PERIOD = 2000;
	private static final int RINGS = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int centerX = -1;
	private int centerY = -1;
	private final long start = System.currentTimeMillis();

	public RadarView(Context context) {
		this(context, null);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3f);
		paint.setColor(Color.rgb(2, 184, 205));
	}

	/** The centre of the rings, in this view's coordinates. */
	public void setCenterPosition(int x, int y) {
		centerX = x;
		centerY = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cx = centerX >= 0 ? centerX : getWidth() / 2;
		int cy = centerY >= 0 ? centerY : getHeight() / 2;
		// The radius reaches the corner farthest from the centre, so the largest ring covers the
		// whole view; for example, centre (100, 50) in a 300x200 view gives hypot(200, 150) = 250.
		float maxRadius = (float) Math.hypot(Math.max(cx, getWidth() - cx), Math.max(cy, getHeight() - cy));
		float phase = ((System.currentTimeMillis() - start) % PERIOD) / (float) PERIOD;
		for (int i = 0; i < RINGS; i++) {
			float f = (phase + i / (float) RINGS) % 1f;
			paint.setAlpha((int) (255 * (1f - f)));
			canvas.drawCircle(cx, cy, f * maxRadius, paint);
		}
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
