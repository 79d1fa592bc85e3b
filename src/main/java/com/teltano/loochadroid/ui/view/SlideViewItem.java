/*
 * A list row whose front view slides left to reveal a background view placed just past its right
 * edge. onFinishInflate finds the two children by id, onMeasure gives the background the front's
 * height, and onLayout puts the background at the front's right edge so that scrolling by the
 * background's width shows it. onInterceptTouchEvent takes over a gesture once horizontal movement
 * passes the touch slop, or while an animation is still running. onTouchEvent then scrolls the
 * content within 0 to the background width and, on release, flings or snaps open or closed through
 * the Scroller, which computeScroll runs frame by frame. Every ACTION_DOWN is first reported to
 * the touch-down listener.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.teltano.loochadroid.R;

public class SlideViewItem extends RelativeLayout {
    private Context context;
    private Scroller scroller = null;
    private int touchSlop = 0;
    private float lastX;
    /**
     * 0 while idle and 1 once a horizontal drag (or an interrupted animation) means this view
     * should handle the gesture.
     */
    private int dragState = 0;
    private VelocityTracker velocityTracker;
    private View backgroundView;
    private View frontView;
    private OnTouchDownListener touchDownListener;
    private boolean slideEnabled = true;

    public SlideViewItem(Context context) {
        super(context);
        this.context = context;
        initScroller();
    }

    public SlideViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScroller();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch-down is reported here, before children or interception see the event, so the
        // listener hears about touches that land on child views too.
        float x = ev.getX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (touchDownListener != null) {
                touchDownListener.onTouchDown(this);
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initScroller() {
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public View getFrontView() {
        return frontView;
    }

    /**
     * 收缩右边的菜单
     */
    public void closeSlide() {
        // Animates back to offset 0, taking 2 ms per pixel of current offset. For example, an
        // offset of 120 px animates over 240 ms.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, Math.abs(getScrollX()) * 2);
        invalidate();
    }

    /**
     * 展开右边的菜单
     */
    public void openSlide() {
        // Scrolls the rest of the way to the full background width. For example, with a width of
        // 200 and an offset of 50, dx is 150 and the duration is 100 ms.
        int dx = backgroundView.getMeasuredWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(getScrollX()) * 2);
        invalidate();
    }

    /**
     * 判断右边菜单是否是展开的
     */
    public boolean isOpened() {
        // Any nonzero offset counts as open, including a row that is only partly dragged.
        return getScrollX() != 0;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's current position and asks for another draw, until
        // computeScrollOffset reports that the animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onInterceptTouchEvent(ev);
        }

        boolean intercept = true;
        int action = ev.getAction();
        // A MOVE that comes while already dragging skips the switch and is intercepted at once.
        if (action != MotionEvent.ACTION_MOVE || dragState == 0) {
            float x = ev.getX();
            int touchSlop;
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                // Touching down while the Scroller is still animating counts as a drag, so
                // onTouchEvent receives the gesture and can stop the animation.
                dragState = scroller.isFinished() ? 0 : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                touchSlop = (int) Math.abs(lastX - x);
                if (touchSlop > this.touchSlop) {
                    // Once horizontal travel passes the slop, ancestors are told not to intercept,
                    // for example a list that would otherwise start scrolling vertically.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragState = 1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.computeCurrentVelocity(1000);
                dragState = 0;
                break;
            }

            if (dragState == 0) {
                return false;
            }
        }
        // ViewItem is horizontally dragged: intercept the event and stop other views from receiving it
        return intercept;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frontView = findViewById(R.id._front);
        backgroundView = findViewById(R.id._background);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Remeasures the background with exactly the front's height and its own measured width, so
        // both children share one row height.
        int view_h_spec = MeasureSpec.makeMeasureSpec(frontView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        int view_w_spec = MeasureSpec.makeMeasureSpec(backgroundView.getMeasuredWidth(), MeasureSpec.EXACTLY);
        backgroundView.measure(view_w_spec, view_h_spec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View leftView = frontView;
        View rightView = backgroundView;
        if (leftView.getVisibility() != View.GONE) {
            leftView.layout(0, 0, leftView.getMeasuredWidth(), 0 + leftView.getMeasuredHeight());
        }
        // The background begins where the front ends, outside the visible area, until the content
        // is scrolled left.
        left = leftView.getMeasuredWidth();
        if (rightView.getVisibility() != View.GONE) {
            rightView.layout(left, 0, left + rightView.getMeasuredWidth(), 0 + leftView.getMeasuredHeight());
        }
    }

    /** 滑动判断标准 */
    public static int maxFlingVelocity = 600;

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (!slideEnabled) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // The result of the parent call is ignored; returning true keeps MOVE and UP arriving
        // after the touch-down.
        super.onTouchEvent(ev);
        float x = ev.getX();
        int action = ev.getAction();
        int delta;
        int distance;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (scroller != null) {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
            }
            lastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // A positive delta means the finger moved left, which opens the row.
            delta = (int) (lastX - x);
            if ((int) Math.abs(lastX - x) > touchSlop) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (delta > 0 && getScrollX() <= backgroundView.getMeasuredWidth()) {
                distance = delta + getScrollX();
                // Clamps at the background width. For example, with a width of 200, an offset of
                // 180 and a delta of 40, distance is 220, so the view scrolls only 20 and stops at
                // 200.
                if (distance > backgroundView.getMeasuredWidth()) {
                    scrollBy(backgroundView.getMeasuredWidth() - getScrollX(), 0);
                } else {
                    scrollBy(delta, 0);
                }
                lastX = x;
            } else if (delta < 0 && getScrollX() >= 0) {
                distance = delta + getScrollX();
                // Clamps at 0 in the same way when closing. lastX only advances when a scroll
                // branch runs.
                if (distance < 0) {
                    scrollBy(-getScrollX(), 0);
                } else {
                    scrollBy(delta, 0);
                }
                lastX = x;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            getParent().requestDisallowInterceptTouchEvent(false);
            velocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) velocityTracker.getXVelocity();
            // Positive velocity is a rightward fling, which closes the row, and a leftward fling
            // past the threshold opens it. Slower releases snap by half width: with a width of
            // 200, an offset of 100 opens and 99 closes.
            if (velocity > maxFlingVelocity) {
                closeSlide();
            } else if (velocity < -maxFlingVelocity) {
                openSlide();
            } else {
                if (getScrollX() >= backgroundView.getMeasuredWidth() / 2) {
                    openSlide();
                } else if (getScrollX() < backgroundView.getMeasuredWidth() / 2) {
                    closeSlide();
                }
            }
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            dragState = 0;
            break;
        }
        return true;
    }

    public void setOnTouchDownListener(OnTouchDownListener touchDownListener) {
        this.touchDownListener = touchDownListener;
    }

    public void setSlideEnable(boolean enable) {
        slideEnabled = enable;
    }

    public interface OnTouchDownListener {
        public void onTouchDown(View view);
    }
}
