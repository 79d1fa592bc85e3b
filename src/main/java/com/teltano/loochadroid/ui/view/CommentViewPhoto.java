/*
 * Shows one comment photo thumbnail with a delete button in its top-right corner. The thumbnail
 * can be dragged vertically within plus or minus maxOffset pixels. When the finger lifts, it snaps
 * to the nearer edge and reports a delete if the drag passed DELETE_RATIO of that range; otherwise
 * it snaps back to 0. The horizontal photo scroller calls intercepts() for each event, and a steep
 * vertical drag claims the gesture so the scroller does not take it. intercepts() and onTouchEvent
 * share downX, downY, moved and intercepting, and the Scroller animates every snap through
 * computeScroll.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Scroller;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;

public class CommentViewPhoto extends RelativeLayout implements OnClickListener,
        CommentViewPhotoHorizontalScrollView.TouchInterceptor {

    /**
     * Release threshold as a fraction of maxOffset; with 120 px it is 72 px either way.
     */
    private static float DELETE_RATIO = 0.6f;

    /**
     * photo
     */
    LoadableImageView image;
    /**
     * Receives onPhotoDelete with this view's id, both from the corner button and from a drag
     * released past the threshold.
     */
    private OnPhotoListener deleteCallback;
    private int downX;
    private int downY;
    /**
     * Set only on ACTION_DOWN in intercepts; onTouchEvent measures its slop check against it.
     */
    private int lastY;
    private int maxOffset = 120;  // 最大滑动距离(dp)，init() 中换算为 px
    private Scroller scroller;
    /**
     * True while a vertical drag has claimed the gesture; it blocks child touches and is reported
     * back to the horizontal scroller.
     */
    private boolean intercepting;
    private int touchSlop = 0; // 界定滑动距离与点击操作的阈值
    /**
     * Once true, every later ACTION_MOVE in intercepts returns true at once; up, cancel and down
     * clear it.
     */
    private boolean moved = false;

    public CommentViewPhoto(Context context) {
        super(context);
        init();
    }

    public CommentViewPhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentViewPhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Duration is 3 ms per pixel of vertical travel, so moving from 90 px back to 0 takes 270 ms.
     */
    private void animateTo(int x, int y) {
        animateScroll(x, y, 3 * Math.abs(y - getScrollY()));
    }


    /**
     * The x argument is unused; the Scroller always animates vertically from the current scrollY,
     * and invalidate starts the computeScroll frames.
     */
    private void animateScroll(int x, int y, int duration) {
        int startY = getScrollY();
        scroller.startScroll(0, startY, 0, y - startY, duration);
        invalidate();
    }

    /**
     * The photo fills the layout inset by 10 dp, and a 25 dp delete icon sits over its top-right
     * corner; clicking the icon goes to onClick and then to notifyDelete.
     */
    private void init() {
        image = new LoadableImageView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = StringUtil.dpToPx(getContext(), 10);
        params.setMargins(margin, margin, margin, margin);
        addView(image, params);

        int widthDelete = StringUtil.dpToPx(getContext(), 25);
        ImageView imageDelete = new ImageView(getContext());
        imageDelete.setScaleType(ScaleType.FIT_XY);
        imageDelete.setImageResource(R.drawable.ic_comment_view_new_photo_delete);
        imageDelete.setOnClickListener(this);
        LayoutParams paramsDelete = new LayoutParams(widthDelete, widthDelete);
        paramsDelete.addRule(ALIGN_PARENT_RIGHT);
        paramsDelete.addRule(ALIGN_PARENT_TOP);
        addView(imageDelete, paramsDelete);
        // maxOffset starts as a dp value and is converted to pixels here, once per instance.
        maxOffset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxOffset, getResources().getDisplayMetrics()));
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void notifyDelete() {
        if (deleteCallback != null) {
            deleteCallback.onPhotoDelete(getId());
        }
    }

    /**
     * A zero-length, zero-duration scroll to 0 snaps the offset back immediately instead of
     * animating.
     */
    public void reset() {
        animateScroll(0, 0, 0);
        intercepting = false;
        moved = false;
    }

    public void loadImage(String path) {
        image.load(path);
    }

    @Override
    public boolean intercepts(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // After a drag has been claimed, moves skip the switch below, so the down point is not
        // reset and any running animation is not aborted again.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (moved) {
                return true;
            }
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                moved = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A new drag stops any running snap animation so the two do not fight over
                // scrollY.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                int xDiff = Math.abs(x - downX);
                int yDiff = Math.abs(y - downY);
                // Both axes must have moved; the drag is claimed only past the touch slop and when
                // it is more than twice as steep as wide. For example, with a slop of 8, down at
                // (100,100) and a move to (104,120) give xDiff 4 and yDiff 20, which claims it.
                if (xDiff != 0 && yDiff != 0) {
                    if (touchSlop < yDiff && yDiff > xDiff * 2) {
                        intercepting = true;
                        moved = true;
                        // The down point is reset so that onTouchEvent's yDiff counts from where
                        // the drag was claimed.
                        downX = x;
                        downY = y;
                    }
                }
                break;
            default:
                break;
        }
        return intercepting;
    }

    /**
     * Animates back to the rest position and releases interception; it is used for ACTION_CANCEL.
     */
    public void settle() {

        animateTo(0, 0);
        intercepting = false;
    }

    /**
     * Each frame copies the Scroller's position into scrollTo, and postInvalidate asks for the
     * next frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        notifyDelete();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a drag is claimed, the delete icon and photo get no touch events, so a drag that
        // starts on the icon does not click it.
        return intercepting;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first measure only sets a height that getMeasuredHeight can read.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSize = getMeasuredHeight();
        // The width is forced to exactly 70% of the height; for example, a height of 140 px gives
        // 98 px. RelativeLayout then measures itself and its children at that width.
        childWidthSize = Math.round(0.7f * childWidthSize);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        final int scrollY = getScrollY();
        final int oldY = downY;
        // yDiff is measured from downY, which is reset after each applied step, so the offsets add
        // up step by step.
        final int yDiff = y - oldY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                downY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up by 30 px from scrollY 0 gives newY 30. The step is applied
                // only when the finger has travelled past the slop from lastY, and it is clamped
                // to plus or minus maxOffset.
                int newY = scrollY - yDiff;
                int fractionY = Math.abs(y - lastY);
                if (touchSlop < fractionY) {
                    if (newY > maxOffset) {
                        newY = maxOffset;
                    } else if (newY < -maxOffset) {
                        newY = -maxOffset;
                    }
                    scrollTo(0, newY);
                    downX = x;
                    downY = y;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                int newScrollY;
                // With maxOffset 120, a release at 80 snaps to 120 and reports a delete, a release
                // at -80 snaps to -120 and reports a delete, and a release at 50 returns to 0.
                if (scrollY > maxOffset * DELETE_RATIO) {
                    newScrollY = maxOffset;
                } else if (scrollY < -maxOffset * DELETE_RATIO) {
                    newScrollY = -maxOffset;
                } else {
                    newScrollY = 0;
                }
                animateTo(0, newScrollY);
                if (newScrollY != 0) {
                    notifyDelete();
                }
                moved = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                moved = false;
                break;
            default:
                break;
        }
        // Always consuming keeps the whole gesture on this view once it gets the down event.
        return true;
    }


    public void setOnPhotoDeleteCallBacks(OnPhotoListener deleteCallBacks) {
        this.deleteCallback = deleteCallBacks;
    }

    public void setScaleType(ScaleType type) {
        image.setScaleType(type);
    }

    public interface OnPhotoListener {
        void onPhotoDelete(int id);
    }
}
