/*
 * Lets photo thumbnails win vertical drags over this horizontal scroller. Before intercepting any
 * touch event, it asks each registered TouchInterceptor, and if one claims the event it returns
 * false so the event goes down to the child. Otherwise the normal horizontal scroll interception
 * runs.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.HashSet;
import java.util.Set;

public class CommentViewPhotoHorizontalScrollView extends HorizontalScrollView {

    public CommentViewPhotoHorizontalScrollView(Context context) {
        super(context);
    }

    public CommentViewPhotoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentViewPhotoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A HashSet, so adding the same view twice keeps one entry and the asking order is
     * unspecified.
     */
    Set<TouchInterceptor> interceptors = new HashSet<CommentViewPhotoHorizontalScrollView.TouchInterceptor>();


    public void clearInterceptors() {
        // Replaces the set instead of emptying it, so callers rebuild their registrations after
        // each call.
        interceptors = new HashSet<CommentViewPhotoHorizontalScrollView.TouchInterceptor>();
    }

    public void addInterceptor(TouchInterceptor touchInterceptor) {
        interceptors.add(touchInterceptor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The loop stops at the first interceptor that returns true, so the ones after it do not
        // see that event.
        for (TouchInterceptor interceptor : interceptors) {
            if (interceptor.intercepts(ev)) {
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public interface TouchInterceptor {
        boolean intercepts(MotionEvent ev);
    }
}
