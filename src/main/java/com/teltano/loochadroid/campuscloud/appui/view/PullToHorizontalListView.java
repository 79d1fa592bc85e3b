/*
 * Horizontal list that reveals a header indicator when dragged past its start and a footer
 * indicator past its end, and fires a listener once the pull passes a threshold. onScroll records
 * which edge is reached. onTouchEvent uses that edge to start a drag, shifts the content with
 * scrollTo and moves the matching IndicatorView through SHOWED, WILLREFRESH and REFRESHING. On
 * release it triggers the listener or springs back through the Scroller, which computeScroll
 * drives frame by frame. Separately, two arrow views supplied by the caller fade in or out
 * depending on whether the list rests aligned at an edge.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.liu.hz.view.AbsHorizontalListView;
import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;

public class PullToHorizontalListView extends HorizontalListView implements AbsHorizontalListView.OnScrollListener {

    /**
     * Pixel tolerance used for two checks: the list's own scroll offset, and how close an edge
     * child must sit to the bounds for the list to count as aligned.
     */
    private final int edgeThreshold = 10;
    private View arrowLeft;
    private View arrowRight;
    private int arrowLeftVisibility = View.INVISIBLE;      // 当前arrowLeft的可见性（和目标可见性相同时不会改变）
    private int arrowRightVisibility = View.INVISIBLE;      // 当前arrowRight的可见性（和目标可见性相同时不会改变）
    /**
     * Set by onScroll, and overridden during a drag on short lists; it chooses which indicator a
     * drag drives.
     */
    private int edgePosition = 1;      // 当前滑到的边缘位置, 0: 既不是开头, 也不是结尾; 1: 开头; 2: 结尾

    /**
     * Touch X where the current drag began; diffX is measured from it and decides both the
     * indicator state and the scroll offset.
     */
    private int downX = -1;
    private int lastX = -1;
    /**
     * True from the move that starts a pull at an edge until release, or until the move that pulls
     * back inward; while true, onTouchEvent consumes moves instead of letting the list scroll.
     */
    private boolean isDragging = false;
    /**
     * Animates the scroll offset back to zero; the overshoot interpolator makes the content pass
     * zero briefly before it settles.
     */
    private Scroller scroller;

    /**
     * Example: with an indicator 80 px wide, the pull must reach 1.3 × 80 = 104 px before the
     * state becomes WILLREFRESH.
     */
    private final float pullRatio = 1.3F; // 拉动保持动作的参照比例

    private IndicatorView refreshIndicator; // 刷新指示器
    private IndicatorView moreIndicator; // 加载更多指示器
    private OnTriggerListener refreshListener;
    private OnTriggerListener moreListener;

    public PullToHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullToHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToHorizontalListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * forward is true for the start-edge refresh and false for the end-edge load-more; returning
     * true resets the indicator at once, and returning false leaves it REFRESHING until the
     * matching reset method is called.
     */
    public interface OnTriggerListener { // 触发刷新事件
        public boolean onTrigger(PullToHorizontalListView view, boolean forward);
    }

    /**
     * SHOWED means pulled but below the threshold, WILLREFRESH means at or past it, and REFRESHING
     * is set after release has called the listener.
     */
    enum RefreshState {// 刷新状态
        NONE, // 没有状态
        NORMAL, // 正常状态
        SHOWED, // 已显示
        WILLREFRESH, // 准备刷新
        REFRESHING, // 正在刷新
    }

    /**
     * Edge view holding an arrow icon and a label; it is measured once at creation, so its width
     * can set the list's negative padding and the pull threshold.
     */
    class IndicatorView extends RelativeLayout {
        private TextView textView = null; // 文字
        private ImageView imageView = null; // 图标
        private int arrowResId = -1;
        private RefreshState state = RefreshState.NORMAL; // 状态

        public int measuredHeight;
        public int measuredWidth;

        public IndicatorView(Context context, int arrowResId) {
            super(context);
            this.arrowResId = arrowResId;
            initView(context);
        }

        private void initView(Context context) {
            setLayoutParams(new AbsHorizontalListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            setGravity(Gravity.CENTER);
            LayoutInflater inflater = LayoutInflater.from(context);
            View container = inflater.inflate(R.layout.layout_from_right_to_left_text, null, false);

            this.textView = (TextView) container.findViewById(R.id.id_text);
            this.imageView = (ImageView) container.findViewById(R.id.id_image);
            this.imageView.setImageResource(arrowResId);
            addView(container);

            // UNSPECIFIED specs measure the inflated layout at its natural size before it is
            // attached, so measuredWidth and measuredHeight exist before any layout pass.
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(w, h);
            measuredHeight = getMeasuredHeight();
            measuredWidth = getMeasuredWidth();
        }

        public RefreshState getState() {
            return state;
        }

        /**
         * 设置状态并更新箭头和文字
         *
         * @param state 状态
         */
        public void setState(RefreshState state) {
            // Only real changes act, so repeating the same state on every move restarts no
            // animation.
            if (this.state != state) {
                // 更新箭头状态
                if (this.imageView != null) {
                    RotateAnimation animation = null;
                    switch (state) {
                        case REFRESHING:
                        case WILLREFRESH:
                            // The arrow flips to 180° and the label changes only when crossing
                            // from below the threshold to at or above it; going from WILLREFRESH
                            // to REFRESHING leaves the arrow as it is.
                            if (this.state == RefreshState.SHOWED || this.state == RefreshState.NORMAL) {// 设为翻转180度
                                animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
                                animation.setFillAfter(true);
                                textView.setText(R.string.str_sk_jump_to_list);
                            }
                            break;
                        case SHOWED:
                        case NORMAL:
                            // Reverse flip when dropping back below the threshold, including a
                            // reset from REFRESHING to NORMAL.
                            if (this.state == RefreshState.WILLREFRESH || this.state == RefreshState.REFRESHING) {
                                animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
                                animation.setFillBefore(true);
                                textView.setText(R.string.str_sk_pull_to_list);
                            }
                            break;
                    }
                    if (animation != null) {
                        animation.setDuration(300);
                        // Cancelling a running rotation first lets the new one start from its own
                        // from-angle.
                        if (imageView.getAnimation() != null) imageView.getAnimation().cancel();
                        imageView.startAnimation(animation);
                    }
                }
                this.state = state;
            }
        }

    }

    /**
     * Adds the indicators as non-selectable header and footer, then pushes them off-screen with
     * negative padding, so they appear only when the content is scrolled past an edge.
     */
    private void init(Context context) {
        setSelector(new ColorDrawable(0x00000000));
        setCacheColorHint(0);

        refreshIndicator = new IndicatorView(context, R.drawable.icon_direction_right);
        refreshIndicator.setVisibility(View.INVISIBLE);
        super.addHeaderView(refreshIndicator, null, false);
        moreIndicator = new IndicatorView(context, R.drawable.icon_direction_left);
        moreIndicator.setVisibility(View.INVISIBLE);
        super.addFooterView(moreIndicator, null, false);

        // Example: an indicator 80 px wide gives a left padding of 1 - 80 = -79, so all but one
        // pixel of it lies left of the view.
        setPadding(1 + -refreshIndicator.measuredWidth, 0, 1 + -moreIndicator.measuredWidth, 0);
        scroller = new Scroller(context, new OvershootInterpolator(1.5f));
        // The list listens to its own scroll events to keep edgePosition current.
        setOnScrollListener(this);
        setDivider(new ColorDrawable(0x00000000));
        setHeaderDividersEnabled(false);//去掉Header分割线
        setFooterDividersEnabled(false);//去掉Footer分割线
    }

    /**
     * 箭头变化动画
     */
    private boolean fadeArrow(View arrow, int visibility) {
        if (getAdapter() != null && getAdapter().getCount() - 2 <= 3) {
            return false;
        }
        float fromAlpha = visibility == View.VISIBLE ? 0.0f : 1.0f;
        float toAlpha = visibility == View.VISIBLE ? 1.0f : 0.0f;

        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        // The view's visibility flag is never changed; fillAfter only holds its drawn alpha at 0
        // or 1.
        alpha.setFillBefore(true);
        alpha.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
        alpha.setDuration(200L); // 动画持续时间
        if (arrow.getAnimation() != null) arrow.getAnimation().cancel();
        arrow.startAnimation(alpha);
        return true;
    }

    /**
     * 更新箭头
     */
    public void updateArrows() {
        // Does nothing until both arrows are set through setmArrowLeft and setmArrowRight.
        if (arrowLeft == null || arrowRight == null) {
            return;
        }
        int left = View.INVISIBLE, right = View.INVISIBLE;
        // 拉动偏移超过阈值时两个箭头都隐藏
        if (Math.abs(getScrollX()) <= edgeThreshold) {
            switch (edgePosition) {
                case 1: // 开头对齐时显示arrowRight
                    // At the start, child 0 is the header and child 1 the first item; a left edge
                    // within ±10 px of 0 means the list rests aligned, so arrowRight is shown.
                    if (getChildAt(1) != null) {
                        int x = getChildAt(1).getLeft();
                        if (x >= -edgeThreshold && x <= edgeThreshold) {
                            right = View.VISIBLE;
                        }
                    }
                    break;
                case 2: // 结尾对齐时显示arrowLeft
                    // The second-to-last child is the last item before the footer; its right edge
                    // is compared with the screen width from AppContext, not with this view's
                    // width.
                    if (getChildAt(getChildCount() - 2) != null) {
                        int x = getChildAt(getChildCount() - 2).getRight();
                        int width = AppContext.getInstance().getScreenWidth();
                        if (x >= width - edgeThreshold && x <= width + edgeThreshold) {
                            left = View.VISIBLE;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // The recorded visibility changes only when fadeArrow actually ran, so a refused fade is
        // tried again on the next call.
        if (left != arrowLeftVisibility) {
            if (fadeArrow(arrowLeft, left))
                arrowLeftVisibility = left;
        }
        if (right != arrowRightVisibility) {
            if (fadeArrow(arrowRight, right))
                arrowRightVisibility = right;
        }
    }

    /**
     * 重置位置(逐渐弹回)
     */
    public void scrollBack() {
        // Example: scrollX -60 gives startScroll(-60, 0, 60, 0), which reaches 0 after 300 ms; the
        // frames themselves are applied in computeScroll.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
        postInvalidate(); // 重绘时会再次调用computeScroll()
    }

    /**
     * 重置刷新指示器
     */
    public void resetRefreshIndicator() {
        refreshIndicator.setState(RefreshState.NORMAL);
        scrollBack();
    }

    /**
     * 重置加载更多指示器
     */
    public void resetMoreIndicator() {
        moreIndicator.setState(RefreshState.NORMAL);
        scrollBack();
    }

    @Override
    public void onScrollStateChanged(AbsHorizontalListView view, int scrollState) {
    }

    /**
     * The start is tested first, so a list whose items all fit (first 0, 5 visible of 5) counts as
     * edge 1, not 2.
     */
    @Override
    public void onScroll(AbsHorizontalListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) { // 到达了开头
            edgePosition = 1;
        } else if (firstVisibleItem + visibleItemCount == totalItemCount) { // 到达了结尾
            edgePosition = 2;
        } else { // 既不是开头, 也不是结尾
            edgePosition = 0;
        }
        updateArrows();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves to its current X and schedules another frame;
        // updateArrows runs on every frame, so the arrows follow the spring-back.
        if (scroller.computeScrollOffset()) { // 滚动动画没走完则继续重绘
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        updateArrows();
        super.computeScroll();
    }

    /**
     * 获取加载更多指示器的状态
     */
    public RefreshState getMoreStatus() {
        return moreIndicator.getState();
    }

    /**
     * 获取刷新指示器的状态
     */
    public RefreshState getRefreshStatus() {
        return refreshIndicator.getState();
    }

    public OnTriggerListener getmOnMoreListener() {
        return moreListener;
    }

    public OnTriggerListener getmOnRefreshListener() {
        return refreshListener;
    }

    /**
     * Indicators start invisible and are shown once, after a layout in which the adapter holds at
     * least three items besides the two indicator rows; this method never hides them again.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (View.INVISIBLE == refreshIndicator.getVisibility()) {
            if (getAdapter() != null && getAdapter().getCount() - 2 >= 3) {
                refreshIndicator.setVisibility(View.VISIBLE);
                moreIndicator.setVisibility(View.VISIBLE);
            }
        }
        updateArrows();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch while either indicator is not NORMAL (for example, left REFRESHING
                // by a listener that returned false) resets both and springs the content back,
                // then lets the list handle the touch.
                if (this.refreshIndicator.getState() != RefreshState.NORMAL
                        || this.moreIndicator.getState() != RefreshState.NORMAL) { // 如果当前指示器的状态不是normal状态
                    this.resetRefreshIndicator(); // 重置刷新
                    this.resetMoreIndicator(); // 重置更多
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending a drag: WILLREFRESH on the refresh side is checked before the more side,
                // and SHOWED only springs back. Returning true keeps the list from treating the
                // release as a click or fling.
                if (this.isDragging) {
                    this.isDragging = false;
                    if (this.refreshListener != null && this.refreshIndicator.getState() == RefreshState.WILLREFRESH) {
                        this.startRefresh();
                    } else if (this.moreListener != null && this.moreIndicator.getState() == RefreshState.WILLREFRESH) {
                        this.startLoadMore();
                    } else if (this.refreshIndicator.getState() == RefreshState.SHOWED
                            || this.moreIndicator.getState() == RefreshState.SHOWED) {
                        this.resetRefreshIndicator();
                        this.resetMoreIndicator();
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 开始拖动条件: isDragging !=true和手势位于边界 且该边界能自动刷新
                if (!this.isDragging) {
                    // A drag starts only at an edge whose listener is set and whose indicator is
                    // NORMAL; this first move only records the start X and is consumed.
                    if (edgePosition == 1 && this.refreshListener != null && this.refreshIndicator.getState() == RefreshState.NORMAL
                            || edgePosition == 2 && this.moreListener != null && this.moreIndicator.getState() == RefreshState.NORMAL) {
                        this.downX = (int) motionEvent.getX(0); // 从第0个触点获取X
                        this.lastX = downX;
                        this.isDragging = true;
                        return true;
                    }
                }

                if (this.isDragging) {
                    int curX = (int) motionEvent.getX(0);
                    int diffX = curX - downX; // 距离拖动开始的位移
                    int delta = curX - lastX; // 相比上次已经拉动多远了
                    lastX = curX;

                    // On short lists the drag direction picks the edge instead: a rightward pull
                    // drives refresh, a leftward pull drives more.
                    if (getAdapter() != null && getAdapter().getCount() - 2 <= 3) {
                        if (diffX > 0) {
                            edgePosition = 1;
                        } else if (diffX < 0) {
                            edgePosition = 2;
                        }
                    }

                    // Example with an indicator 80 px wide: diffX 50 gives SHOWED, 120 gives
                    // WILLREFRESH, and -10 gives NORMAL, which springs back and ends the drag so
                    // the list scrolls normally.
                    boolean reset = false;
                    if (edgePosition == 1) { // 开头
                        if (diffX >= pullRatio * this.refreshIndicator.measuredWidth) { // 准备刷新
                            this.refreshIndicator.setState(RefreshState.WILLREFRESH);
                            reset = true;
                        } else if (diffX > 0) {
                            this.refreshIndicator.setState(RefreshState.SHOWED);
                            reset = true;
                        } else {
                            this.refreshIndicator.setState(RefreshState.NORMAL);
                        }
                    } else if (edgePosition == 2) { // 结尾
                        if (diffX <= -1f * (pullRatio * this.moreIndicator.measuredWidth)) { // 准备更多
                            this.moreIndicator.setState(RefreshState.WILLREFRESH);
                            reset = true;
                        } else if (diffX < 0) {
                            this.moreIndicator.setState(RefreshState.SHOWED);
                            reset = true;
                        } else {
                            this.moreIndicator.setState(RefreshState.NORMAL);
                        }
                    }

                    if (reset) {
                        // diffX 50 gives scrollX -50, moving the content right by 50 px and
                        // uncovering 50 px of the header.
                        scrollTo(-diffX, 0); // 用反向偏移露出指示器
                        return true;
                    } else {
                        this.scrollBack();
                        isDragging = false;
                    }
                }
                break;
        }

        // Reached only for events not consumed above; they pass on to the list after the arrows
        // are refreshed.
        updateArrows();

        // 传递事件
        return super.onTouchEvent(motionEvent);
    }

    /**
     * 触发更多
     */
    private void startLoadMore() {
        // REFRESHING is set before the listener runs, so a listener returning false sees the
        // indicator already in its final state.
        this.moreIndicator.setState(RefreshState.REFRESHING);
        if (moreListener.onTrigger(this, false)) this.resetMoreIndicator();
    }

    /**
     * 触发刷新
     */
    private void startRefresh() {
        // Same order as startLoadMore, with forward true for the start edge.
        this.refreshIndicator.setState(RefreshState.REFRESHING);
        if (refreshListener.onTrigger(this, true)) this.resetRefreshIndicator();
    }

    public void setmArrowLeft(View arrow) {
        this.arrowLeft = arrow;
    }

    public void setmArrowRight(View arrow) {
        this.arrowRight = arrow;
    }

    /**
     * 设置更多的监听器
     */
    public void setmOnMoreListener(OnTriggerListener l) {
        this.moreListener = l;
    }

    /**
     * 设置刷新监听器
     */
    public void setmOnRefreshListener(OnTriggerListener l) {
        this.refreshListener = l;
    }

}
