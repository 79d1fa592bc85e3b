/*
 * Draws a photo-wall cell itself and acts as its own Picasso Target. bind starts loading the
 * thumb, or src when there is no thumb; the load callbacks store the bitmap and redraw. onDraw
 * stretches the bitmap to the cell's bounds and writes the distance near the bottom-left corner.
 * Until a bitmap arrives, or after a load fails, the cell is plain light grey.
 */
package com.teltano.loochadroid.ui.controls.waterfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;

/**
 * A cell of the photo wall: one person's photo (its thumb, filling the cell) with the distance
 * written at its bottom.
 */
public class PersonalPhotoGridCell extends android.view.View implements Target {

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect dst = new Rect();
	private CachePersonalPhoto photo;
	private Bitmap bitmap;

	public PersonalPhotoGridCell(Context context) {
		super(context);
		textPaint.setColor(0xffffffff);
		// 12 times scaledDensity is 12sp in pixels, so the text follows the user's font-size
		// setting.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setShadowLayer(2, 0, 1, 0x80000000);
	}

	public void bind(CachePersonalPhoto photo) {
		// Binding the same instance again skips the reload. The comparison is by identity, so an
		// equal but different object does reload.
		if (this.photo == photo) {
			return;
		}
		this.photo = photo;
		// The previous bitmap is dropped so the old photo is not shown while the new one loads.
		bitmap = null;
		invalidate();
		Picasso.getInstance().load(photo.thumb != null ? photo.thumb : photo.src).into(this);
	}

	public CachePersonalPhoto getCachePersonalPhoto() {
		return photo;
	}

	/** Whether the photo is shown (its picture has loaded). */
	public boolean isPhotoLoaded() {
		return bitmap != null;
	}

	/** Lets go of the photo and its picture. */
	public void clear() {
		photo = null;
		// Nothing is redrawn here; the next draw shows the grey background.
		bitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Either one missing gives the grey background, so a cleared cell draws blank.
		if (bitmap == null || photo == null) {
			canvas.drawColor(0xffeeeeee);
			return;
		}
		dst.set(0, 0, getWidth(), getHeight());
		// A null source rect takes the whole bitmap and scales it to fill dst, without keeping its
		// aspect ratio.
		canvas.drawBitmap(bitmap, null, dst, paint);
		String distance = photo.getDisplayDistance();
		if (distance != null) {
			// The baseline is 8 px above the bottom and the text starts 8 px from the left; these
			// are raw pixels, not dp.
			canvas.drawText(distance, 8, getHeight() - 8, textPaint);
		}
	}

	@Override
	public void onBitmapLoaded(Drawable placeholder, Bitmap loaded, Picasso.LoadedFrom from) {
		bitmap = loaded;
		invalidate();
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		bitmap = null;
		invalidate();
	}

	@Override
	public void onPrepareLoad(Drawable placeholder) {
	}
}
