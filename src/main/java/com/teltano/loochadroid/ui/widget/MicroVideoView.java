package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.ui.controls.waterfall.WaterFallCell;
import com.teltano.microvideo.VideoCachable;

/**
 * Plays a short silent video in place: the MicroVideoManager downloads it and hands the frames
 * to this view, which draws the latest one (the picture thumb's bitmap until the first frame).
 */
public class MicroVideoView extends View implements VideoCachable {

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dst = new Rect();
	private String url;
	private Bitmap frame;
	private Bitmap playIcon;
	private boolean forWaterfall;
	private WaterFallCell.ImageTarget pictureThumb;

	public MicroVideoView(Context context) {
		super(context);
	}

	public MicroVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(String url) {
		// The frame is dropped only for a new address, so the same url keeps its current frame.
		if (!TextUtils.equals(this.url, url)) {
			frame = null;
			invalidate();
		}
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	/** In a waterfall the cell draws the thumb; the view then draws only frames. */
	public void setForWaterfall(boolean forWaterfall) {
		this.forWaterfall = forWaterfall;
	}

	public void setPictureThumb(WaterFallCell.ImageTarget target) {
		this.pictureThumb = target;
	}

	/** The play mark drawn over a video's picture. */
	public Bitmap getVideoBitmap() {
		if (playIcon == null) {
			// Decoded once on first use and kept.
			playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_video_play);
		}
		return playIcon;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = frame;
		if (bitmap == null && !forWaterfall && pictureThumb != null) {
			// Until the first frame the picture thumb's bitmap stands in, except in a waterfall.
			bitmap = pictureThumb.bitmap;
		}
		// A recycled bitmap cannot be drawn and is skipped; the bitmap is stretched to the whole
		// view.
		if (bitmap != null && !bitmap.isRecycled()) {
			dst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(bitmap, null, dst, paint);
		}
	}

	@Override
	public int getDisplayWidth() {
		return getWidth();
	}

	@Override
	public int getDisplayHeight() {
		return getHeight();
	}

	@Override
	public void statusChanged(int retryCount) {
	}

	@Override
	public void onFail(String fileName) {
		// Without a frame the view falls back to the thumb.
		frame = null;
		postInvalidate();
	}

	@Override
	public void onProgress(String fileName, int progress) {
	}

	@Override
	public void onStop(String fileName) {
	}

	@Override
	public void downloadComplete(String fileName) {
	}

	@Override
	public void setBitmap(Bitmap srcBitmap, String url) {
		// Frames for any other address, such as an earlier video of this view, are ignored.
		// postInvalidate allows calls off the UI thread.
		if (TextUtils.equals(url, this.url)) {
			frame = srcBitmap;
			postInvalidate();
		}
	}

	@Override
	public boolean isVisible() {
		return getVisibility() == VISIBLE && isShown();
	}
}
