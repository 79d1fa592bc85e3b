package com.teltano.loochadroid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * What an image view shows while its picture loads: the picture's thumbnail stretched over the
 * view, with a turning arc in the middle. The view calls drawProgress() from onDraw until its
 * picture is there; the thumbnail is loaded on setThumbnailUrl().
 */
public class ThumbImageProgress {

	private static final long TURN_MILLIS = 1000;

	private final LoadableImageView view;
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String thumbnailUrl;
	private Bitmap thumbnail;
	private boolean loading;
	private int width;
	private int height;

	private final Target thumbTarget = new Target.BitmapTarget() {
		@Override
		public void onBitmapLoaded(Drawable placeHolderDrawable, Bitmap loadedBitmap, Picasso.LoadedFrom from) {
			thumbnail = loadedBitmap;
			view.invalidate();
		}
	};

	public ThumbImageProgress(LoadableImageView view) {
		this.view = view;
		float density = view.getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setColor(Color.WHITE);
	}

	public void setThumbnailUrl(String url) {
		// The same address keeps the current thumbnail instead of loading it again.
		if (TextUtils.equals(url, thumbnailUrl)) {
			return;
		}
		thumbnailUrl = url;
		thumbnail = null;
		if (!TextUtils.isEmpty(url)) {
			Picasso.getInstance().load(url).into(thumbTarget);
		} else {
			// Without a thumbnail address the arc is stopped too.
			loading = false;
		}
	}

	/** The picture of this address starts loading: the arc turns until the view has it. */
	public void startProgress(String url) {
		loading = !TextUtils.isEmpty(url);
		view.invalidate();
	}


	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void drawProgress(Canvas canvas) {
		// A size given by setSize wins. Zero falls back to the view's current size.
		int w = width > 0 ? width : view.getWidth();
		int h = height > 0 ? height : view.getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		if (thumbnail != null && !thumbnail.isRecycled()) {
			// The thumbnail is stretched over the whole area, whatever its aspect ratio.
			canvas.drawBitmap(thumbnail, null, new Rect(0, 0, w, h), bitmapPaint);
		}
		if (!loading) {
			return;
		}
		// The radius is a tenth of the shorter side: 400x300 gives 30.
		float r = Math.min(w, h) / 10f;
		float cx = w / 2f;
		float cy = h / 2f;
		// The arc makes one turn per TURN_MILLIS: 250 ms into a turn it starts at 90 degrees.
		float start = (SystemClock.uptimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
		canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start, 270, false, arcPaint);
		// Redraws about every 32 ms, roughly 30 frames a second, for as long as loading is on and
		// the view keeps calling this.
		view.postInvalidateDelayed(32);
	}
}
