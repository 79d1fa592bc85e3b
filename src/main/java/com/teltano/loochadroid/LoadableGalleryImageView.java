/*
 * Adds zoom to the loading image view. baseMatrix fits the drawable centred in the view,
 * zoomMatrix holds the user's pinch, double-tap and pan, and drawMatrix is their product, shown
 * with the MATRIX scale type. While zoom is off, touches go to the superclass and the scale type
 * stays as it was set. Turning zoom off resets the zoom and restores the scale type saved before
 * the first matrix was applied. Each new drawable resets the zoom and tells the listener.
 */
package com.teltano.loochadroid;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * The picture of a gallery page: the thumbnail first, then the picture itself, and, when zoom is
 * on, pinch and double-tap zoom (up to four times) with panning of the zoomed picture; a single
 * tap goes to the tap listener. While the picture is not zoomed, drags are left to the pager.
 */
public class LoadableGalleryImageView extends LoadableImageView {

	/** Told each time a picture is set on the view. */
	public interface OnSetImageDrawableListener {
		void onImageSet(LoadableGalleryImageView imageView);
	}

	/**
	 * Both scales are relative to the fitted size, not to the picture's own pixels.
	 */
	static final float MAX_SCALE = 4f;
	static final float DOUBLE_TAP_SCALE = 2.5f;

	private OnSetImageDrawableListener onSetImageDrawableListener;
	private boolean zoomEnabled;
	private View.OnClickListener tapListener;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Kept between 1 and MAX_SCALE, in step with the scale held by zoomMatrix.
	 */
	private float zoom = 1f;
	/**
	 * The scale type in use before MATRIX was first applied, restored when zoom is turned off.
	 */
	private ScaleType unzoomedScaleType;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public LoadableGalleryImageView(Context context) {
		super(context);
	}

	public LoadableGalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadableGalleryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the thumbnail, then the picture (a null url shows the thumbnail alone). */
	public void loadImage(String url, String thumbUrl) {
		if (url == null) {
			load(thumbUrl);
		} else {
			load(url, thumbUrl);
		}
	}

	public void setOnSetImageDrawableListener(OnSetImageDrawableListener listener) {
		this.onSetImageDrawableListener = listener;
	}

	public void enableZoom(boolean enable, View.OnClickListener tapListener) {
		this.zoomEnabled = enable;
		this.tapListener = tapListener;
		// The detectors are made once, on the first enable, and kept when zoom is switched off and
		// on again.
		if (enable && scaleDetector == null) {
			scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
			gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// A tap listener given to enableZoom takes precedence; otherwise the view's
					// own click handling runs.
					if (LoadableGalleryImageView.this.tapListener != null) {
						LoadableGalleryImageView.this.tapListener.onClick(LoadableGalleryImageView.this);
					} else {
						performClick();
					}
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// A double tap toggles the zoom: a zoomed picture is reset, and otherwise it
					// zooms 2.5 times about the tap point.
					if (isZoomed()) {
						resetZoom();
					} else {
						zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
					}
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					// Returning false while unzoomed leaves the drag unhandled here.
					if (!isZoomed()) {
						return false;
					}
					// The scroll distances are the previous position minus the current one, so
					// negating them moves the picture with the finger; apply then clamps the
					// result.
					zoomMatrix.postTranslate(-dx, -dy);
					apply();
					return true;
				}
			});
		}
		if (!enable) {
			// With zoomEnabled already false, resetZoom skips apply, and the restored scale type
			// draws the picture as it was before zooming.
			resetZoom();
			if (unzoomedScaleType != null) {
				setScaleType(unzoomedScaleType);
				unzoomedScaleType = null;
			}
		}
	}

	public boolean isZoomed() {
		// The margin above 1 absorbs float rounding left by repeated pinches.
		return zoom > 1.01f;
	}

	public void resetZoom() {
		zoom = 1f;
		zoomMatrix.reset();
		if (zoomEnabled) {
			apply();
		}
	}

	private void zoomBy(float factor, float fx, float fy) {
		// Clamps the product, then recomputes the step so the matrix scales only up to the limit.
		// For example, zoom 3 with a pinch factor of 2 gives target 4 and a step of 4/3. Shrinking
		// to 1 resets to identity, so leftover pan offsets vanish.
		float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
		factor = target / zoom;
		zoom = target;
		zoomMatrix.postScale(factor, factor, fx, fy);
		if (!isZoomed()) {
			zoomMatrix.reset();
			zoom = 1f;
		}
		apply();
	}

	/** Fits the picture in the view (the base), then applies the zoom, keeping the picture on screen. */
	private void apply() {
		Drawable d = getDrawable();
		// Without a sized drawable or a laid-out view nothing changes; onSizeChanged and
		// setImageDrawable call this again later.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		// keep the picture over the view: no empty band while it is larger than the view
		RectF shown = new RectF(src);
		drawMatrix.mapRect(shown);
		float dx = 0;
		float dy = 0;
		// Per axis: a picture that fits is centred, and a larger one has any gap at an edge pulled
		// closed. For example, with a view 1000 wide and a picture 2000 wide whose left edge is at
		// 100, dx is -100.
		if (shown.width() <= getWidth()) {
			dx = (getWidth() - shown.width()) / 2 - shown.left;
		} else if (shown.left > 0) {
			dx = -shown.left;
		} else if (shown.right < getWidth()) {
			dx = getWidth() - shown.right;
		}
		if (shown.height() <= getHeight()) {
			dy = (getHeight() - shown.height()) / 2 - shown.top;
		} else if (shown.top > 0) {
			dy = -shown.top;
		} else if (shown.bottom < getHeight()) {
			dy = getHeight() - shown.bottom;
		}
		// The correction is also stored in zoomMatrix, so the next gesture starts from the clamped
		// position.
		zoomMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		// Only a type other than MATRIX is recorded, so repeated calls keep the original scale
		// type.
		if (getScaleType() != ScaleType.MATRIX) {
			unzoomedScaleType = getScaleType();
		}
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(drawMatrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (zoomEnabled) {
			apply();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!zoomEnabled || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// The parent may intercept, for example to page, only while the picture is unzoomed
			// and a single finger is down.
			getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
		}
		// All touches are consumed while zoom is on, so taps reach listeners only through the
		// gesture detector.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (zoomEnabled) {
			// A new picture always starts unzoomed.
			resetZoom();
		}
		if (drawable != null && onSetImageDrawableListener != null) {
			onSetImageDrawableListener.onImageSet(this);
		}
	}
}
