/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge by half the finger
 * travel and slides it back on release. onFinishInflate takes the first child, and onLayout
 * records that child's resting bounds. dispatchTouchEvent moves the child relative to those bounds
 * and then always passes the event on to normal scrolling. animateChild separately plays a
 * translation of the child and applies the matching scroll when it ends.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class GentlyScrollView extends ScrollView {

    private View child;

    private Rect originalRect = new Rect();

    private boolean wasAtTop = false;

    private boolean wasAtBottom = false;

    private float lastTouchY;

    private boolean moved = false;

    public GentlyScrollView(Context context) {
        super(context);
    }

    public GentlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the sign of delta and limits its size to the child height minus the view height, never
     * below zero. For a child of 1000, a view of 400 and a delta of -800, the size becomes 600 and
     * the result is -600.
     */
    private int computeScrollDelta(final int delta) {
        int direction;
        if (delta >= 0) {
            direction = 1;
        } else {
            direction = -1;
        }
        int number = Math.abs(delta);
        if (child.getHeight() <= number + getHeight()) {
            number = child.getHeight() - getHeight();
        }
        if (number < 0) {
            number = 0;
        }
        return direction * number;
    }

    /**
     * Also true when the child is shorter than the view plus the current scroll, so short content
     * counts as both top and bottom.
     */
    private boolean isAtTop() {
        if (getScrollY() == 0 || child.getHeight() < getHeight() + getScrollY()) {
            return true;
        }
        return false;
    }

    private boolean isAtBottom() {
        if (child.getHeight() <= getHeight() + getScrollY()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the clamped vertical amount for both the 600 ms translation and the final scrollBy. dx
     * is used unclamped.
     */
    public void animateChild(final int dx, final int dy) {
        final int scrollAmount = computeScrollDelta(dy);
        // The child slides the way the content moves under the scroll that follows: opposite to it.
        TranslateAnimation translate = new TranslateAnimation(0, -dx, 0, -scrollAmount);
        translate.setDuration(600);
        translate.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                child.clearAnimation();
                // Scrolls by the signed amounts, so a negative dy scrolls upward.
                scrollBy(dx, scrollAmount);
            }
        });
        child.startAnimation(translate);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null == child) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edge state and the start point are captured once per gesture here. MOVE events
                // update them only while neither edge applies.
                wasAtTop = isAtTop();
                wasAtBottom = isAtBottom();
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // While away from both edges, the baseline follows the finger, so a drag that
                // later reaches an edge measures its pull from that point.
                if (wasAtTop || wasAtBottom) {
                    int yDiff = (int) (ev.getY() - lastTouchY);
                    boolean upOrDownMotion = false;

                    if (wasAtTop && yDiff > 0) {
                        upOrDownMotion = true;
                    } else if (wasAtBottom && yDiff < 0) {
                        upOrDownMotion = true;
                    } else if (wasAtTop && wasAtBottom) {
                        // Short content counts as both top and bottom, so a drag in either
                        // direction moves it.
                        upOrDownMotion = true;
                    }

                    if (upOrDownMotion) {
                        // The child follows half the finger travel: a pull of 80 px moves it 40 px
                        // from its recorded bounds.
                        int motionAmount = (int) (0.5f * (float) yDiff);
                        child.layout(originalRect.left, originalRect.top + motionAmount, originalRect.right, originalRect.bottom
                                + motionAmount);
                        moved = true;
                    }
                } else {
                    lastTouchY = ev.getY();
                    wasAtTop = isAtTop();
                    wasAtBottom = isAtBottom();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    // The child is laid back at its recorded bounds at once. The 300 ms
                    // translation from the dragged top to the original top shows that return as a
                    // slide.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, child.getTop(), originalRect.top);
                    anim.setDuration(300);
                    child.startAnimation(anim);
                    child.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    wasAtTop = false;
                    wasAtBottom = false;
                    moved = false;
                }
                break;
        }
        // Every event still reaches ScrollView, so ordinary scrolling and flinging keep working
        // alongside the drag.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (null == child) {
            return;
        }

        // Refreshed on every layout, so the drag and the release always measure from the latest
        // resting position.
        originalRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

}
