/*
 * A SurfaceView whose measured size is computed by VideoMeasure in fill mode from the video size
 * last passed to setVideoSize.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.teltano.loochadroid.live.measure.VideoMeasure;
import com.teltano.loochadroid.live.measure.VideoMeasure.Dimension;

public class LiveSurfaceView extends SurfaceView {
	private int videoWidth;
	private int videoHeight;
	private boolean keepAspect = false;

	public LiveSurfaceView(Context context) {
		super(context);
	}

	public LiveSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVideoSize(int width, int height) {
		// Work is done only when the size differs from the stored one; the surface buffer is then
		// resized and a layout pass is requested.
		if (videoWidth != width || videoHeight != height) {
			if (keepAspect) {
				// Integer arithmetic, left to right: 640 gives 2560 / 3 = 853, then * 2 / 3 = 568.
				videoWidth = (width * 4) / 3 * 2 / 3;
			} else {
				videoWidth = width;
			}
			videoHeight = height;
			// The buffer gets the raw size, while videoWidth, which may be adjusted, drives
			// measurement.
			getHolder().setFixedSize(width, height);
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measurement is left entirely to VideoMeasure, using MODE_FILL and the stored video size.
		Dimension dm = VideoMeasure.computeDimension(VideoMeasure.MODE_FILL, widthMeasureSpec, heightMeasureSpec, videoWidth, videoHeight);
		setMeasuredDimension(dm.width, dm.height);
	}
}
