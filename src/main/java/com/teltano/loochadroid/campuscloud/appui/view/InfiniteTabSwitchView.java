/*
 * Frame that keeps a list of pages and shows exactly one at a time. A GestureDetector watches both
 * intercepted and direct touches for a mostly horizontal fling, and each fling moves the current
 * index one step with wrap-around. switchToPage then makes the chosen page visible and hides all
 * the others. An optional MoveAllowListener is asked before every switch and can refuse it.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its pages at a time; a horizontal fling switches to the next or the previous page,
 * and past either end it wraps around. A MoveAllowListener can hold the switching back.
 */
public class InfiniteTabSwitchView extends FrameLayout {

    public interface MoveAllowListener {
        boolean allowMove();
    }

    /**
     * The pages in switching order; currentIndex points into this list.
     */
    protected List<View> pages = new ArrayList<View>();
    private int currentIndex = 0;
    private MoveAllowListener moveAllowListener;
    private GestureDetector gestureDetector;

    public InfiniteTabSwitchView(Context context) {
        super(context);
        // Each constructor sets up the detector, so touch handling works however the view is
        // created.
        initDetector();
    }

    public InfiniteTabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetector();
    }

    public InfiniteTabSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDetector();
    }

    private void initDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling is taken only when it is more horizontal than vertical and there are at
                // least two pages; this also keeps switchToPage away from an empty list.
                if (Math.abs(velocityX) <= Math.abs(velocityY) || pages.size() < 2) {
                    return false;
                }
                if (moveAllowListener != null && !moveAllowListener.allowMove()) {
                    return false;
                }
                // A negative velocityX, a fling to the left, moves to the next page; a fling to
                // the right moves to the previous one.
                switchToPage(velocityX < 0 ? currentIndex + 1 : currentIndex - 1);
                return true;
            }
        });
    }

    /** Shows the page at index; an index past either end wraps around. */
    private void switchToPage(int index) {
        int size = pages.size();
        // Double modulo wraps in both directions: with 3 pages, index -1 gives ((-1 % 3) + 3) % 3
        // = 2, and index 3 gives 0.
        currentIndex = ((index % size) + size) % size;
        for (int i = 0; i < size; i++) {
            pages.get(i).setVisibility(i == currentIndex ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Running the detector while touches are intercepted lets a fling that starts over a child
        // page still switch pages; a recognised fling takes the gesture from the children.
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setMoveAllowListener(MoveAllowListener moveAllowListener) {
        this.moveAllowListener = moveAllowListener;
    }
}
