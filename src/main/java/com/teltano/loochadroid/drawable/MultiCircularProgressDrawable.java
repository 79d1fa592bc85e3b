/*
 * An endless linear ValueAnimator runs from 0 to 1 once per turnMillis. Each update stores the
 * value in phase and invalidates the drawable. draw turns that phase into the start angle of one
 * 100-degree arc per colour, laid out as concentric rings that shrink inward. start, stop and
 * isRunning only drive that animator, so nothing moves until start is called.
 */
package com.teltano.loochadroid.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A waiting indicator: arcs of several colours turning around the centre, each at its own pace,
 * while started. Made by its Builder (colours, stroke width, turn time).
 */
public class MultiCircularProgressDrawable extends Drawable implements Animatable {

	private final int[] colors;
	private final float strokeWidth;
	private final long turnMillis;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ValueAnimator animator;
	private float phase;

	/**
	 * Package-private, so instances come from the Builder; the paint is set up once for
	 * round-capped strokes and only its colour changes per arc.
	 */
	MultiCircularProgressDrawable(int[] colors, float strokeWidth, long turnMillis) {
		this.colors = colors;
		this.strokeWidth = strokeWidth;
		this.turnMillis = turnMillis;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(turnMillis);
		// Repeating forever with a linear interpolator keeps each turn at constant speed, and the
		// jump from 1 back to 0 is a whole number of circles for every ring, so it shows no jerk.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidateSelf();
			}
		});
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// Rings fit the square of the shorter side, centred in the bounds.
		float size = Math.min(b.width(), b.height());
		if (size <= 0) {
			return;
		}
		for (int i = 0; i < colors.length; i++) {
			// Ring i is inset half a stroke plus 1.5 strokes per ring before it, leaving half a
			// stroke of gap between rings: with a 6 px stroke the insets are 3, 12 and 21.
			float inset = strokeWidth / 2 + i * strokeWidth * 1.5f;
			// Drawing stops once the inset would reach the centre, so small bounds show fewer
			// colours.
			if (inset * 2 >= size) {
				break;
			}
			RectF oval = new RectF(b.exactCenterX() - size / 2 + inset, b.exactCenterY() - size / 2 + inset,
					b.exactCenterX() + size / 2 - inset, b.exactCenterY() + size / 2 - inset);
			// inner arcs turn faster, and every other one the other way
			float turns = phase * (i + 1) * (i % 2 == 0 ? 1 : -1);
			paint.setColor(colors[i]);
			// The start angle is turns*360: with phase 0.25, ring 0 starts at 90, ring 1 at -180
			// and ring 2 at 270.
			canvas.drawArc(oval, turns * 360f, 100f, false, paint);
		}
	}

	@Override
	public void start() {
		// The guard keeps a second start from restarting the turn from phase 0.
		if (!animator.isRunning()) {
			animator.start();
		}
	}

	@Override
	public void stop() {
		// cancel leaves phase where it was, so the arcs stay still at their last angles.
		animator.cancel();
	}

	@Override
	public boolean isRunning() {
		return animator.isRunning();
	}


	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		// The natural size is 16 stroke widths square, e.g. 48 px for a 3 px stroke.
		return (int) (strokeWidth * 16);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (strokeWidth * 16);
	}

	public static class Builder {
		/**
		 * By default there are three colours and a 1.2-second turn.
		 */
		private int[] colors = {0xFF3F9BF2, 0xFFF25C3F, 0xFF5FC15A};
		private float strokeWidth;
		private long turnMillis = 1200;

		public Builder(Context context) {
			// The stroke is 3 dp converted to pixels by the screen density.
			strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
		}




		public MultiCircularProgressDrawable build() {
			return new MultiCircularProgressDrawable(colors, strokeWidth, turnMillis);
		}
	}
}
