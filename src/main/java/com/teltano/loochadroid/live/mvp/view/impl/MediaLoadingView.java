package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading indicator over a live room's video while the stream connects or buffers.
 */
public class MediaLoadingView extends FrameLayout {
    private ProgressBar progressBar;

    public MediaLoadingView(Context context) {
        this(context, null);
    }

    public MediaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // Only VISIBLE counts; GONE or INVISIBLE read as not showing.
        return getVisibility() == VISIBLE;
    }

    /** Drops the indicator when the room closes. */
    public void release() {
        hide();
        // The bar is not added back, so show() after release() shows an empty frame.
        removeView(progressBar);
    }
}
