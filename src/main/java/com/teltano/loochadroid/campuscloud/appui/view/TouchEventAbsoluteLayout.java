/*
 * Lets the user drag one view (moveView) up and down inside an AbsoluteLayout by touching a
 * separate handle view (touchView), and reports a short tap on the handle through
 * ItemClickCallback. setTouchView makes this layout the handle's touch listener.
 * onInterceptTouchEvent only stops ancestors from taking over a gesture that starts on the handle.
 * onTouch tracks the gesture and turns vertical travel beyond the touch slop into a drag, which
 * setMenuPos applies with the position clamped to the screen. setTouchView and setOnMoveView must
 * both be called before a drag.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.utils.StringUtil;

public class TouchEventAbsoluteLayout extends AbsoluteLayout implements View.OnTouchListener {
    private static final String TAG = TouchEventAbsoluteLayout.class.getSimpleName();
    private View touchView;
    private boolean dragging = false;
    private float downY;
    private int touchSlop;
    private long pressTime = 0;
    private View moveView;
    private boolean pressedOnView = false;
    private ItemClickCallback callback;

    public TouchEventAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public TouchEventAbsoluteLayout(Context context) {
        super(context);
        initTouchSlop();
    }

    /**
     * With withFrameCoordinates true, the check uses touchView's frame in this layout's
     * coordinates, for events seen by the layout; with false it uses the local bounds 0..width and
     * 0..height, for events delivered to the handle. Returns false when no handle is set.
     */
    private boolean isTouchInside(MotionEvent event, boolean withFrameCoordinates) {
        if (touchView != null) {
            float x = event.getX();
            float y = event.getY();
            if (withFrameCoordinates) {
                if (x >= touchView.getLeft() && x <= touchView.getRight() && y >= touchView.getTop() && y <= touchView.getBottom())
                    return true;
            } else {
                if (x >= 0 && x <= touchView.getWidth() && y >= 0 && y <= touchView.getHeight())
                    return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    private void setMenuPos(int delta) {
        float targetY;
        int bottomHeight;
        // The lowest allowed top is the screen height minus a 160 dp bottom margin, or a 207 dp
        // margin on one specific device model.
        if (TextUtils.equals(Build.MODEL, "MX4")) {
            bottomHeight = AppContext.getInstance().getScreenHeight() - StringUtil.dpToPx(getContext(), 207);
        } else {
            bottomHeight = AppContext.getInstance().getScreenHeight() - StringUtil.dpToPx(getContext(), 160);
        }
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) moveView.getLayoutParams();
        // From API 11 the visual Y (layout top plus translation) is moved; older levels change the
        // layout param and request a new layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            targetY = moveView.getY() + delta;
        } else {
            targetY = params.y + delta;
        }
        // Clamping: if dpToPx yields 480 on a 1920 px screen, bottomHeight is 1440, so a target of
        // -30 becomes 0 and a target of 1500 becomes 1440.
        if (targetY < 0) {
            targetY = 0;
        } else if (targetY > bottomHeight) {
            targetY = bottomHeight;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            moveView.setY(targetY);
        } else {
            params.y = (int) targetY;
            moveView.requestLayout();
        }
    }

    /**
     * Uses the paging slop, the distance a touch must travel before it counts as a drag; both
     * constructors call this.
     */
    public void initTouchSlop() {
        // 获取TouchSlop值
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on the handle stops ancestors, such as a scrolling parent, from
                    // intercepting the rest of the gesture.
                    boolean touchedOnKeyboard = isTouchInside(event, true);
                    if (touchedOnKeyboard) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        pressedOnView = true;
                    } else {
                        pressedOnView = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressedOnView) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Gives interception back to ancestors at the end of every gesture.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        // This layout never intercepts by itself, so events still reach the handle's listener.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true claims the gesture, so the handle keeps getting the move and up
                // events.
                boolean touchedOnKeyboard = isTouchInside(event, false);
                if (touchedOnKeyboard) {
                    downY = event.getY();
                    dragging = false;
                    pressTime = System.currentTimeMillis();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A drag starts only after vertical travel beyond the slop, in either direction.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The delta passed is the touch's offset from the down point within touchView,
                    // so the view follows the finger's movement on each event.
                    setMenuPos((int) (event.getY() - downY));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // On release, only downward travel beyond the slop counts as a drag, since this
                // difference is not made absolute.
                if (!dragging && (event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setMenuPos((int) (event.getY() - downY));
                }
                // A release without a drag within 500 ms of the press counts as a tap; only a
                // press inside the handle sets pressTime.
                if (!dragging) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - pressTime < 500) {
                        if (callback != null) {
                            callback.onItemClick(view);
                        }
                    }
                }
                dragging = false;
                return true;
            }
        }
        // All other actions are consumed as well.
        return true;
    }

    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    public void setOnMoveView(View view) {
        moveView = view;
    }

    public void setTouchView(View touchView) {
        this.touchView = touchView;
        // Replaces any touch listener already set on the handle.
        this.touchView.setOnTouchListener(this);
    }
}
