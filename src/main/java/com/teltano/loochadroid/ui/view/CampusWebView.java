/*
 * WebView that forwards touch events to an optional listener after normal handling; the listener
 * can turn the reported result to false but never to true.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * @ClassName: CampusWebView
 * @Description: 监听WebView onTouch事件
 */
public class CampusWebView extends WebView {

    private TouchListener touchListener;

    public CampusWebView(Context context) {
        super(context);
    }

    public CampusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CampusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (touchListener != null) {
            // super.onTouchEvent runs first either way; a listener returning false makes the view
            // report the event as not consumed.
            if (touchListener.onTouch(event)) {
                return result;
            } else {
                return false;
            }
        }
        return result;
    }

    public interface TouchListener {
        boolean onTouch(MotionEvent touchEvent);
    }

    /**
     * Takes this view's own TouchListener type, not View.OnTouchListener, so the platform listener
     * setter is unaffected.
     */
    public void setOnTouchListener(TouchListener onTouchListener) {
        this.touchListener = onTouchListener;
    }
}
