/*
 * A WebView that scrolls itself, and a separate header view, together while its scroll position
 * lies within the header's height. Touch moves scroll the page by the finger's travel, and every
 * scroll change is copied to the header through onScrollChanged. setHeadView must be called first;
 * until then both overrides behave like a plain WebView.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class MyWebView extends WebView{
    /**
     * Weak, so the header can be released even while this view still refers to it; each use checks
     * get() for null.
     */
    private WeakReference<View> headViewRef;
    private float lastTouchY;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public MyWebView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // DOWN only records lastTouchY, so the first MOVE measures from the touch point.
        switch (MotionEventCompat.getActionMasked(ev )) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int top = getScrollY();
                if (headViewRef != null && headViewRef.get() != null) {
                    int headerHeight = headViewRef.get().getHeight();
                    if (top>=0 && top<=headerHeight) {

                        float currentY = ev.getY();
                        // Positive when the finger moves up. For example, lastTouchY 300 and
                        // currentY 280 give 20; with top 50 and header 200, the page scrolls to
                        // 70.
                        int deltaY =(int)( lastTouchY - currentY);
                        // 只在头部高度范围内滚动
                        if (top + deltaY > 0 && top + deltaY <= headerHeight) {
                            // This is extra to the scrolling that super.dispatchTouchEvent does
                            // below.
                            scrollBy(0, deltaY);
                        }
                    }
                }
                break;
        }
        // Updated on every event, so each deltaY covers only the travel since the previous event.
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (headViewRef != null && headViewRef.get() != null) {
            // The header's own offset is kept equal to the page's vertical scroll, so the two move
            // as one.
            headViewRef.get().scrollTo(0, t);
        }
    }

    public void setHeadView(View headView) {
        this.headViewRef = new WeakReference<View>(headView);
    }

}
