/*
 * Passes each size change of this layout on to one optional listener, so a screen can tell when
 * the soft keyboard resizes its window. With no listener set, a change goes only to
 * RelativeLayout's own handling.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, e.g. when the soft keyboard resizes the window.
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        void onLayoutSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Holds one listener at a time. Setting another replaces it, and null stops the reports.
     */
    private OnSizeChangedListener listener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onLayoutSizeChanged(w, h, oldw, oldh);
        }
    }
}
