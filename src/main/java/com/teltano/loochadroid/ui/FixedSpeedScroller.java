/*
 * A Scroller that runs every scroll for one fixed duration, 500 ms unless setDuration changes it,
 * whatever duration the caller passes.
 */
package com.teltano.loochadroid.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {
    private int duration = 500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration parameter is ignored, and this.duration from the field is used instead.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
