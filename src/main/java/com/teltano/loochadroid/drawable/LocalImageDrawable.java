/*
 * Builds the bitmap once in the constructor, either a video thumbnail from ThumbnailUtils or a
 * file decoded with a power-of-two sample size, and fixes the intrinsic size from it. draw
 * stretches that bitmap into the bounds, or fills them light grey when nothing could be read. For
 * a video it then adds a translucent disc with a white triangle. Alpha and colour filter go to the
 * single shared Paint.
 */
package com.teltano.loochadroid.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * A local picture (or, for a video, its first frame with a play mark) drawn at the given width at
 * most, keeping its proportions. The file is read once, scaled down to the width.
 */
public class LocalImageDrawable extends Drawable {

	private final Bitmap bitmap;
	private final boolean isVideo;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final int width;
	private final int height;

	public LocalImageDrawable(String path, boolean isVideo, int maxWidth) {
		this.isVideo = isVideo;
		// Videos skip decode, so maxWidth only limits how wide they are shown, not how many pixels
		// are loaded.
		this.bitmap = isVideo ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND) : decode(path, maxWidth);
		// A non-positive maxWidth means no limit: the bitmap's own width is used, or 1 when there
		// is no bitmap.
		if (maxWidth <= 0) {
			maxWidth = bitmap != null ? bitmap.getWidth() : 1;
		}
		if (bitmap != null && bitmap.getWidth() > 0) {
			int w = Math.min(maxWidth, bitmap.getWidth());
			width = w;
			// Height follows the bitmap's ratio, e.g. a 1200x900 bitmap with maxWidth 400 gives
			// 400x300; it is at least 1 so a very flat picture still has a height.
			height = Math.max(1, bitmap.getHeight() * w / bitmap.getWidth());
		} else {
			width = maxWidth;
			// Without a bitmap, a 4:3 placeholder box of the width is used.
			height = maxWidth * 3 / 4;
		}
		setBounds(0, 0, width, height);
	}

	private static Bitmap decode(String path, int maxWidth) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// This first pass fills only o.outWidth and o.outHeight, without decoding pixels.
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		if (maxWidth > 0) {
			// Doubles the sample while halving once more would still leave at least maxWidth
			// pixels, so the decoded width stays at or above maxWidth: outWidth 3000 and maxWidth
			// 400 go to 2 (1500), then 4 (750), and stop because 8 would give 375.
			while (o.outWidth / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		if (bitmap != null) {
			// A null source rect draws the whole bitmap scaled into the bounds.
			canvas.drawBitmap(bitmap, null, b, paint);
		} else {
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(b, paint);
		}
		if (isVideo) {
			// The disc's radius is a sixth of the shorter side; the triangle inside runs from r/3
			// left of the centre to r/2 right of it and is r high.
			int r = Math.min(b.width(), b.height()) / 6;
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			paint.setColor(0x88000000);
			canvas.drawCircle(cx, cy, r, paint);
			Path play = new Path();
			play.moveTo(cx - r / 3f, cy - r / 2f);
			play.lineTo(cx - r / 3f, cy + r / 2f);
			play.lineTo(cx + r / 2f, cy);
			play.close();
			paint.setColor(Color.WHITE);
			canvas.drawPath(play, paint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
