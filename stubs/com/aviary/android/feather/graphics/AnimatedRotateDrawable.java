/*
 * Stand-in for the Aviary SDK's com.aviary.android.feather.graphics.AnimatedRotateDrawable (not
 * served by a registry): a drawable that turns a picture around its centre, step by step, between
 * start() and stop().
 */
package com.aviary.android.feather.graphics;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class AnimatedRotateDrawable extends Drawable implements Drawable.Callback, Runnable, Animatable {

	private static final int FRAMES = 12;
	private static final int DURATION = 1000;

	private final Drawable drawable;
	private float currentDegrees;
	private boolean running;

	public AnimatedRotateDrawable(Resources res, int resId) {
		drawable = res.getDrawable(resId);
		drawable.setCallback(this);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = drawable.getBounds();
		int saveCount = canvas.save();
		canvas.rotate(currentDegrees, bounds.exactCenterX(), bounds.exactCenterY());
		drawable.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			nextFrame();
		}
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	private void nextFrame() {
		unscheduleSelf(this);
		scheduleSelf(this, SystemClock.uptimeMillis() + DURATION / FRAMES);
	}

	@Override
	public void run() {
		currentDegrees = (currentDegrees + 360f / FRAMES) % 360f;
		invalidateSelf();
		if (running) {
			nextFrame();
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		drawable.setBounds(bounds);
	}

	@Override
	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		drawable.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		unscheduleSelf(what);
	}
}
