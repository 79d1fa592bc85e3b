/*
 * Holds one bitmap and a crop rectangle computed when the bitmap is set. It draws the bitmap
 * scaled into a width-by-height box, with an alpha driven by the time since setBitmap. isFadingIn
 * and isFadingOut tell whether that fade is still running.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * Draws one bitmap, centre-cropped to a fixed size, fading it in (or, after setFadeOut, out) from
 * the moment the bitmap is set.
 */
public class PhotoFader {

	public enum FadeSpeed {
		SLOW(1500), NORMAL(800), FAST(400);

		final int duration;

		FadeSpeed(int duration) {
			this.duration = duration;
		}
	}

	private final int width;
	private final int height;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private FadeSpeed speed = FadeSpeed.NORMAL;
	private boolean fadeOut;
	private Bitmap bitmap;
	private long fadeStart;

	public PhotoFader(int width, int height) {
		this.width = width;
		this.height = height;
		dst.set(0, 0, width, height);
	}

	public void setSpeed(FadeSpeed speed) {
		this.speed = speed;
	}

	public void setFadeOut() {
		fadeOut = true;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		fadeStart = SystemClock.uptimeMillis();
		if (bitmap != null) {
			// Centre crop: the largest part of the bitmap with the view's aspect ratio.
			int bw = bitmap.getWidth(), bh = bitmap.getHeight();
			// Compares aspect ratios by cross-multiplying in long. A 400x300 bitmap in a 100x100
			// box is wider (40000 > 30000), so w = 300 and src spans 50 to 350 horizontally.
			if ((long) bw * height > (long) bh * width) {
				int w = height == 0 ? bw : (int) ((long) bh * width / height);
				src.set((bw - w) / 2, 0, (bw + w) / 2, bh);
			} else {
				int h = width == 0 ? bh : (int) ((long) bw * height / width);
				src.set(0, (bh - h) / 2, bw, (bh + h) / 2);
			}
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	private float progress() {
		// Time since setBitmap divided by the speed's duration, clamped to 0..1. setFadeOut does
		// not restart this clock.
		float p = (SystemClock.uptimeMillis() - fadeStart) / (float) speed.duration;
		return Math.max(0f, Math.min(1f, p));
	}

	public boolean isFadingIn() {
		return !fadeOut && bitmap != null && progress() < 1f;
	}

	public boolean isFadingOut() {
		return fadeOut && bitmap != null && progress() < 1f;
	}

	public void draw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		float p = progress();
		// At NORMAL, 400 ms in gives p = 0.5 and alpha 128. A fade-out gives 128 at that point too
		// and reaches 0 at 800 ms.
		paint.setAlpha(Math.round(255 * (fadeOut ? 1f - p : p)));
		canvas.drawBitmap(bitmap, src, dst, paint);
	}

	public void release() {
		bitmap = null;
	}
}
