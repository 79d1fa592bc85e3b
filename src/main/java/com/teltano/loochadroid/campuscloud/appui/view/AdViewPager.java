/*
 * Swaps ViewPager's internal scroller for one with a fixed duration, so every animated page
 * scroll, including smooth setCurrentItem calls, takes 600 ms.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AdViewPager extends ViewPager {

    private AdPagerScroller scroller;

    public AdViewPager(Context context) {
        super(context);
        initScroller();
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        try {
            // Reaches ViewPager's private mScroller field and its static sInterpolator by
            // reflection, reusing that interpolator so only the timing changes; if either field is
            // missing, the error is printed and the stock scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            scroller = new AdPagerScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    static class AdPagerScroller extends Scroller {

        private int duration = 600;

        public AdPagerScroller(Context context) {
            super(context);
        }

        public AdPagerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Discards the requested duration and always uses the field's 600 ms.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
