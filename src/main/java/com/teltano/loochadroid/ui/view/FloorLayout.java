/*
 * Paints stacked nine-patch layers behind a RelativeLayout's children, each layer inset by one
 * padding step, plus a press highlight. updateFloors turns a floor number and total into
 * FloorCounts and matching padding, and onDraw reads those counts to place the top, center and
 * bottom drawables. Touch events go to the children first and then to a GestureDetector whose
 * listener switches the highlight on at down and off at tap-up, scroll, fling or cancel.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;

/**
 * 楼层显示ViewGroup，差分显示楼层效果
 *
 */
public class FloorLayout extends RelativeLayout {
    private FloorCounts counts;
    private NinePatchDrawable topDrawable;
    private NinePatchDrawable centerDrawable;
    private NinePatchDrawable bottomDrawable;
    private Paint paint;
    private boolean hasFloors = false;
    private int lineColor;
    private float divider;
    private int padding;
    private Rect basePadding;
    private Rect highlightRect;
    private boolean highlighted;
    private int highlightColor;

    public FloorLayout(Context context) {
        super(context);
        init();
    }

    public FloorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default; without this the layers and highlight would never
        // paint.
        setWillNotDraw(false);
        Resources resources = getContext().getResources();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        lineColor = Color.parseColor("#dcdcdc");
        highlightColor = resources.getColor(R.color.ui_touch_black);
        highlightRect = new Rect();
        // Captures the XML padding before updateFloors overwrites it, so the added insets stay
        // relative to the original values.
        basePadding = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        topDrawable = (NinePatchDrawable) resources.getDrawable(R.drawable.bg_floor_top);
        centerDrawable = (NinePatchDrawable) resources.getDrawable(R.drawable.bg_floor_center);
        bottomDrawable = (NinePatchDrawable) resources.getDrawable(R.drawable.bg_floor_bottom);
        padding = resources.getDimensionPixelSize(R.dimen.floor_view_padding);
        divider = resources.getDimension(R.dimen.floor_view_divider);
        counts = new FloorCounts();
        // Long press is off, so a held still touch ends in onSingleTapUp, which is why that
        // handler compares the press time with the tap timeout.
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * 更新楼层显示
     * @param floorNum 楼层号
     * @param max 总楼层号
     */
    public void updateFloors(final int floorNum, final int max) {
        // Out-of-range input removes the layers: counts are zeroed and padding returns to the base
        // values, or to zero on left, top and bottom when max is 0.
        if (floorNum <= 0 || max < floorNum) {
            hasFloors = false;
            highlightRect = new Rect();
            counts = new FloorCounts();
            int left = max == 0 ? 0 : basePadding.left;
            int top = max == 0 ? 0 : basePadding.top;
            int right = basePadding.right;
            int bottom = max == 0 ? 0 : basePadding.bottom;
            setPadding(left, top, right, bottom);
            invalidate();
            return;
        }
        hasFloors = true;
        int lastFloorNum = max - floorNum;
        // topCount is reused as scratch for three results, each copied into a final before the
        // next; e.g. floorNum 2, max 5 give min 4, centerCount 2, FINAL_TOP_COUNT 0,
        // FINAL_CENTER_COUNT 3, FINAL_HAS_BOTTOM 1, so PADDING_LEFT is 2 * padding and top and
        // bottom are 0.
        int topCount = Math.min(4, max);
        int centerCount = topCount - floorNum;
        // Only floor 1 gets top layers; floorNum 1 with max 3 gives FINAL_TOP_COUNT 3,
        // FINAL_CENTER_COUNT 3 and FINAL_HAS_BOTTOM 1, so PADDING_LEFT and PADDING_TOP are both 2
        // * padding.
        topCount = floorNum == 1 ? topCount : 0;
        final int FINAL_TOP_COUNT = topCount;
        topCount = floorNum == max ? 1 : (centerCount < 1 ? 2 : centerCount + 1);
        final int FINAL_CENTER_COUNT = topCount;
        // The bottom layer is dropped only for a floor that is neither last nor second to last and
        // has centerCount at most 1, i.e. floorNum at least min(4, max) - 1.
        topCount = floorNum != max && lastFloorNum != 1 && centerCount <= 1 ? 0 : 1;
        final int FINAL_HAS_BOTTOM = topCount;
        final int PADDING_LEFT = FINAL_CENTER_COUNT > 1 ? padding * (FINAL_CENTER_COUNT - 1) : 0;
        final int PADDING_TOP = FINAL_TOP_COUNT > 1 ? padding * (FINAL_TOP_COUNT - 1) : 0;
        // FINAL_HAS_BOTTOM is 0 or 1, so PADDING_BOTTOM is always 0.
        final int PADDING_BOTTOM = FINAL_HAS_BOTTOM > 1 ? padding * (FINAL_HAS_BOTTOM - 1) : 0;
        counts.topCount = FINAL_TOP_COUNT;
        counts.centerCount = FINAL_CENTER_COUNT;
        counts.hasBottom = FINAL_HAS_BOTTOM;
        // highlightRect keeps the insets that onDraw subtracts from each edge, with the right
        // inset equal to the left.
        highlightRect.set(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, PADDING_BOTTOM);
        // The right side gets the same added inset as the left, so the children sit symmetrically
        // between the stacked edges.
        setPadding(PADDING_LEFT + basePadding.left, PADDING_TOP + basePadding.top, PADDING_LEFT + basePadding.right, PADDING_BOTTOM + basePadding.bottom);
        invalidate();
    }

    /**
     * A down with an event turns the highlight on; isUp turns it off but delays the redraw by the
     * tap timeout, so a short press stays visible until then unless another redraw comes first.
     */
    void updateHighlight(MotionEvent event, boolean down, boolean isUp) {
        if (event != null && down) {
            highlighted = true;
            postInvalidate();
        }
        if (!down && !highlighted) {
            highlighted = false;
            postInvalidate();
        }
        if (isUp) {
            highlighted = false;
            postInvalidateDelayed(ViewConfiguration.getTapTimeout());
        }
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children handle the event first; the detector still sees every non-cancel event, so the
        // highlight tracks touches a child consumes.
        boolean superResult = super.dispatchTouchEvent(event);
        if(event.getAction() != MotionEvent.ACTION_CANCEL) {
            return superResult | gestureDetector.onTouchEvent(event);
        } else {
            // A cancel is not fed to the detector; calling onScroll directly clears the highlight.
            gestureListener.onScroll(null, null, 0, 0);
            return superResult;
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            updateHighlight(null, false, true);
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            updateHighlight(null, false, true);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // A quick tap only clears the highlight set in onDown; a slower one sets it again and
            // then clears it, both with the delayed redraw.
            if (ev.getEventTime() - ev.getDownTime() < ViewConfiguration.getTapTimeout()) {
                updateHighlight(ev, false, true);
            } else {
                updateHighlight(ev, true, true);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            updateHighlight(null, false, true);
        }

        @Override
        public boolean onDown(MotionEvent ev) {
            updateHighlight(ev, true, false);
            return true;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasFloors) {
            topDrawable.getIntrinsicHeight();
            // layout of center part
            int bottomHeight = bottomDrawable.getIntrinsicHeight();
            // The center layers stop above the bottom drawable only when counts.centerCount is 1;
            // otherwise they span the full height.
            int centerHeight = getMeasuredHeight() - bottomHeight;
            centerHeight = counts.centerCount == 1 ? centerHeight : getMeasuredHeight();
            int remain = centerHeight + 0;
            if (counts.topCount > 0) {
                // Top layers shrink by padding per step on left, top and right; the last stops
                // halfway, and for floor 1 updateFloors always sets hasBottom, so the bottom
                // drawable fills the lower half.
                for (int i = 0; i < counts.topCount; i++) {
                    centerHeight = padding * i;
                    topDrawable.setBounds(centerHeight, centerHeight, getMeasuredWidth() - centerHeight, i == counts.topCount - 1 && counts.topCount > 0
                            ? getMeasuredHeight() / 2 : getMeasuredHeight());
                    topDrawable.draw(canvas);
                }
            } else {
                // With a bottom layer the deepest center layer is left to bottomDrawable, drawn at
                // the same (centerCount - 1) * padding inset.
                int count = counts.hasBottom > 0 ? counts.centerCount - 1 : counts.centerCount;
                for (int i = 0; remain > 0 && i < count; i++) {
                    centerHeight = padding * i;
                    centerDrawable.setBounds(centerHeight, 0, getMeasuredWidth() - centerHeight, remain);
                    centerDrawable.draw(canvas);
                }
            }
            // layout of bottom part
            if (counts.hasBottom > 0) {
                remain = (counts.centerCount - 1) * padding;
                int layoutTop = counts.topCount > 0 ? getMeasuredHeight() / 2 : 0;
                bottomDrawable.setBounds(remain, layoutTop, getMeasuredWidth() - remain, getMeasuredHeight());
                bottomDrawable.draw(canvas);
            } else {
                // Without a bottom layer a line in lineColor from (padding, height - divider) to
                // (width - padding, height) ends the floor instead.
                paint.setColor(lineColor);
                paint.setStrokeWidth(1);
                canvas.drawLine(padding, getMeasuredHeight() - divider, getMeasuredWidth() - padding, getMeasuredHeight(), paint);
            }
        }
        // Children are drawn later by dispatchDraw, so both the layers and the highlight lie
        // beneath the child views.
        super.onDraw(canvas);
        // draw highlight; highlightRect holds the floor insets from each edge of the view
        if (hasFloors && highlighted && highlightRect != null) {
            paint.setColor(highlightColor);
            canvas.drawRect(highlightRect.left, highlightRect.top, getMeasuredWidth() - highlightRect.right,
                    getMeasuredHeight() - highlightRect.bottom, paint);
        }
    }

    /**
     * Written only by updateFloors and read by onDraw; topCount is nonzero only for floor 1 and
     * hasBottom is 0 or 1.
     */
    private static class FloorCounts {
        /**
         * 最上层楼层数量，做差分处理，实际显示楼层为(topCount - 1)层
         */
        int topCount;
        /**
         * 中间层楼层数量，做差分处理，实际显示楼层为(centerCount - 1)层
         */
        int centerCount;
        /**
         * 是否具有最下层楼层
         */
        int hasBottom;
    }
}
