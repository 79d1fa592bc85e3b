/*
 * A ScrollView that turns scroll position and the drag distance of the current gesture into
 * listener callbacks for scroll start, stop, top, bottom and a "middle" point. Each scroll change,
 * and each move touch, starts a polling loop that checks scrollY every 100 ms and reports a stop
 * once it no longer changes. Scroll changes and finger release also post an edge check 200 ms
 * later, which compares the first child's measured height with the bottom of the visible area.
 * totalDeltaY gates the top and bottom callbacks, and maxOffset is shared by the edge check and
 * the stop checker to decide when onMiddle fires.
 */
package com.teltano.loochadroid.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.teltano.loochadroid.utils.LogUtil2;

/**
 * <p>
 * 滚动视图
 */
public class LazyScrollView extends ScrollView {

    static final String TAG = LazyScrollView.class.getSimpleName();
    ScrollListener scrollListener;
    boolean thresholdComputed = false;
    /**
     * Set once, on the first edge check, to 80% of the content height, and never recomputed after
     * that.
     */
    int pageThreshold;
    float touchSlop;
    /**
     * Twice the paging touch slop: bottom is reported once the visible bottom comes within this
     * many pixels of the content's end.
     */
    float bottomOffset;
    boolean isScrolling = false;
    boolean hasScrolled = false;
    View contentView;
    /**
     * scrollY at the previous stop; onMiddle needs the next stop to be further down than this.
     */
    int lastMiddleScrollY = 0;
    private float downX, downY;
    /**
     * Raised by the edge check to |content height - pageThreshold| (a 2000 px content gives 400),
     * and set to the full content height after onMiddle, so onMiddle does not fire again until
     * resetMaxOffset.
     */
    int maxOffset = 0;

    /**
     * Signed sum of vertical move deltas since ACTION_DOWN; cleared after a top or bottom
     * callback.
     */
    float totalDeltaY;
    private float lastY;
    private int activePointerId = -1;

    public LazyScrollView(Context context) {
        super(context);
        init();
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public LazyScrollView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    /**
     * Falls back to the event's default coordinate when the indexed read throws, for instance for
     * an invalid pointer index.
     */
    private float getXCompat(MotionEvent event, int id) {
        try {
            return MotionEventCompat.getX(event, id);
        } catch (Exception e) {
            return event.getX();
        }
    }

    private float getYCompat(MotionEvent event, int id) {
        try {
            return MotionEventCompat.getY(event, id);
        } catch (Exception e) {
            return event.getY();
        }
    }

    /**
     * getHandler() is null while the view is detached. Calls are not merged, so every call queues
     * one more run.
     */
    private void postEdgeCheck() {
        try {
            if (contentView != null && scrollListener != null && getHandler() != null) {
                getHandler().postDelayed(edgeCheckRunnable, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable edgeCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollListener == null || contentView == null) {
                return;
            }
            // totalDeltaY only changes in handleTouchEvent, so top and bottom need a drag longer
            // than the slop since the last down or callback.
            boolean isScrollingEnough = Math.abs(totalDeltaY) > touchSlop;
            int bottomCount = contentView.getMeasuredHeight();

            int scroll = getScrollY();
            int h = getHeight();
            if (!thresholdComputed) {
                thresholdComputed = true;
                pageThreshold = (int) (bottomCount * 0.8);
            }
            maxOffset = Math.max(Math.abs(bottomCount - pageThreshold), maxOffset);
            // Example: content 2000, bottomOffset 32, height 800 gives bottom once scrollY reaches
            // 1168.
            if (bottomCount - bottomOffset <= (scroll + h) && isScrollingEnough) {
                LogUtil2.info(TAG, "onBottom");
                scrollListener.onScrollBottom();
                totalDeltaY = 0;
            } else if (scroll == 0 && isScrollingEnough) {
                LogUtil2.info(TAG, "onTop");
                scrollListener.onScrollTop();
                totalDeltaY = 0;
            } else {
                scrollListener.onScroll();
            }
        }
    };

    private void startScrollMonitor() {
        // The guard keeps a single stop-checker chain running and fires onScrollStart once per
        // scroll.
        if (!isScrolling) {
            isScrolling = true;
            lastScrollY = getScrollY();
            postDelayed(scrollStopChecker, 100);
            if (scrollListener != null) {
                scrollListener.onScrollStart();
            }
        }
    }

    int lastScrollY;
    Runnable scrollStopChecker = new Runnable() {
        @Override
        public void run() {
            int currentScrollY = getScrollY();
            // The position is unchanged over the last 100 ms, so the scroll counts as stopped.
            if (lastScrollY - currentScrollY == 0) {
                LogUtil2.log(TAG, "scroll stop");
                isScrolling = false;
                hasScrolled = false;
                if (scrollListener != null) {
                    // Example: last stop at 100, maxOffset 400, stop at 500 gives onMiddle.
                    if (contentView != null && currentScrollY > lastMiddleScrollY && currentScrollY > maxOffset) {
                        LogUtil2.warn(TAG, "onMiddle");
                        maxOffset = contentView.getMeasuredHeight();
                        scrollListener.onMiddle();
                    }
                    // Recorded on every stop, whether or not onMiddle fired.
                    lastMiddleScrollY = currentScrollY;
                    scrollListener.onScrollStop();
                }
            } else {
                lastScrollY = getScrollY();
                postDelayed(scrollStopChecker, 100);
            }
        }
    };

    /**
     * 如果第一个元素是view，获取这个元素
     */
    private void getInner() {
        // Picks up the first child lazily when it was added after construction and inflation.
        if (contentView == null && getChildCount() > 0) {
            View view = getChildAt(0);
            contentView = view;
        }
    }

    @TargetApi(9)
    public void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
        bottomOffset = touchSlop * 2;
        // getChildAt returns null while there are no children. In that case onFinishInflate or
        // getInner fills contentView later, and the over-scroll mode is left unchanged.
        contentView = getChildAt(0);
        if (contentView != null && Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                totalDeltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Example: down at 500, moves to 480 then 450, gives -50. Upward drags are
                // negative, and the edge check uses the absolute value.
                totalDeltaY += y - lastY;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                postEdgeCheck();
                break;
            default:
                break;
        }
    }

    /**
     * 是否已滚动到底部
     */
    public boolean isAtBottom() {
        boolean result = false;
        if (contentView != null) {
            int bottomCount = contentView.getMeasuredHeight();
            int scroll = getScrollY();
            int h = getHeight();
            float bottomVisibleCount = bottomCount - bottomOffset;
            float visibleCount = scroll + h;
            // Same bottom test as the edge check, but without requiring a drag; without content it
            // reports false.
            int compare = Float.compare(bottomVisibleCount, visibleCount);
            result = compare <= 0;
        }
        return result;
    }

    public void resetMaxOffset() {
        // Lets onMiddle fire again at the next qualifying stop.
        maxOffset = 0;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // After XML inflation the first child becomes the content measured in the edge checks.
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Kept so that later moves read this same pointer even when others touch down.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = getXCompat(ev, pointerIndex);
                final float y = getYCompat(ev, pointerIndex);
                final float xDiff = Math.abs(x - downX);
                final float yDiff = Math.abs(y - downY);
                // Measured from the down point; a mostly horizontal drag is never intercepted,
                // leaving it to the children.
                if (xDiff > yDiff) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        hasScrolled = true;
        // Every offset change also posts another edge check, so several can run during one scroll.
        startScrollMonitor();
        postEdgeCheck();
        if (scrollListener != null) {
            scrollListener.onScrollOffsetChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A move starts the monitor even before scrollY has changed.
            startScrollMonitor();
        }
        getInner();
        if (contentView == null) {
            return super.onTouchEvent(ev);
        } else {
            handleTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

    public void setOnScrollListener(ScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }
}
