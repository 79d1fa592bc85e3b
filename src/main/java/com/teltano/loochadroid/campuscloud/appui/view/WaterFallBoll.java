/*
 * Drives a waterfall page whose header holds three ball buttons that shrink into smaller ones as
 * the list scrolls. onSetupViews finds the real, fake and small views, wires their clicks and sets
 * their side margins. Each scroll offset then flows through onScrollOffsetChanged into one
 * BallAreaAnimator per ball, which chains short translate-and-scale steps from the big view toward
 * its small counterpart. The fake views sit at the rest position and take clicks near the top, and
 * the small views take over past 200 pixels. onClick sends either view of a ball to the same
 * action before passing the click on to the base class.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusHomePKAreaInfo;
import com.teltano.loochadroid.campuscloud.mvp.view.WaterfallTopicView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterFallPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NetDataLoadingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WaterfallTopicPresenter;
import com.teltano.loochadroid.campuscloud.task.GetSendPairLimitTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusDoubleRank;
import com.teltano.loochadroid.ui.adapter.WaterFallCellAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.LazyScrollView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class WaterFallBoll extends WaterFallBaseNew implements WaterfallTopicView {


    /**
     * Real ball views that get animated; they are visible only while the scroll ratio lies above
     * 0.01 and below 1, and otherwise a fake or small view stands in for them.
     */
    private View bigOne;
    private View bigTwo;
    private View bigThree;

    /**
     * Static copies at the rest position, given the same margins as the real balls; they carry the
     * click listeners near the top of the list, since this class sets none on the real big views.
     */
    private View bigOneFake;
    private View bigTwoFake;
    private View bigThreeFake;

    /**
     * Targets whose bounds each animator reads once as its end state; they are shown and clickable
     * once the scroll ratio reaches 1.
     */
    private View smallOne;
    private View smallTwo;
    private View smallThree;

    LoadableImageView headImage;

    public WaterFallBoll(Context context) {
        super(context);
    }

    public WaterFallBoll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterFallBoll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected WaterFallPresenter createPresenter() {
        return newPresenter();
    }

    protected NetDataLoadingPresenter<WaterfallTopicView> newPresenter() {
        return new WaterfallTopicPresenter();
    }

    @Override
    public void onScrollOffsetChanged(int l, int t, int oldl, int oldt) {
        super.onScrollOffsetChanged(l, t, oldl, oldt);
        // Animators are built lazily on the first scroll event because their constructor reads
        // view bounds, which only hold real values after layout has run; the captured geometry is
        // never read again afterwards.
        if (bigOneAnimator == null) {
            bigOneAnimator = new BallAreaAnimator(bigOne, smallOne);
        }
        if (bigTwoAnimator == null) {
            bigTwoAnimator = new BallAreaAnimator(bigTwo, smallTwo);
        }
        if (bigThreeAnimator == null) {
            bigThreeAnimator = new BallAreaAnimator(bigThree, smallThree);
        }

        // progress of the shrink animation over the first 200 pixels of scrolling
        float ratio = (1.0f * t) / 200;
        if (bigOneAnimator != null) {
            bigOneAnimator.setProgress(ratio);
        }
        if (bigTwoAnimator != null) {
            bigTwoAnimator.setProgress(ratio);
        }
        if (bigThreeAnimator != null) {
            bigThreeAnimator.setProgress(ratio);
        }

        // Visibility is only changed here below ratio 1, because at or past 1 each animator swaps
        // in its small view itself. Example: t = 2 gives 0.01, which is not above the threshold,
        // so the fakes show; t = 3 gives 0.015, so the real balls show. A negative t also lands in
        // the fake branch.
        if (ratio < 1.0f) {
            if (ratio > 0.01f) {
                bigOne.setVisibility(VISIBLE);
                bigTwo.setVisibility(VISIBLE);
                bigThree.setVisibility(VISIBLE);
                bigOneFake.setVisibility(GONE);
                bigTwoFake.setVisibility(GONE);
                bigThreeFake.setVisibility(GONE);
            } else {
                bigOne.setVisibility(INVISIBLE);
                bigTwo.setVisibility(INVISIBLE);
                bigThree.setVisibility(INVISIBLE);
                // Clearing drops the fill-after transform, so the hidden ball returns to its
                // laid-out place under its fake.
                bigOne.clearAnimation();
                bigTwo.clearAnimation();
                bigThree.clearAnimation();
                bigOneFake.setVisibility(VISIBLE);
                bigTwoFake.setVisibility(VISIBLE);
                bigThreeFake.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_waterfall_boll;
    }

    @Override
    protected PullToRefreshBase<LazyScrollView> getPullToRefreshBase() {
        PullToRefreshBase<LazyScrollView> pullToRefreshBase = super.getPullToRefreshBase();
        // Registers this view as the scroll listener of the inner LazyScrollView each time the
        // base class asks for the wrapper.
        pullToRefreshBase.getRefreshableView().setOnScrollListener(this);
        return pullToRefreshBase;
    }

    @Override
    protected WaterFallCellAdapter getWaterFallAdapter() {
        WaterFallCellAdapter adapter = new WaterFallCellAdapter(this.getContext(), gridView);
        adapter.setStartOffset(0);
        adapter.setEndOffset(0);
        return adapter;
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        headImage = (LoadableImageView) findViewById(R.id.id_pulltorefresh_head);
        headImage.setDefaultImage(0);
        headImage.setBrokenImage(0);
        // The starting header variant matches the one the animators load at ratio 0.01 or below.
        headImage.load("file:///android_asset/res/drawable/image_ball_area_h_t.jpg");
        bigOne = findViewById(R.id.id_big_1);
        bigTwo = findViewById(R.id.id_big_2);
        bigThree = findViewById(R.id.id_big_3);
        bigOneFake = findViewById(R.id.id_big_1_fake);
        bigTwoFake = findViewById(R.id.id_big_2_fake);
        bigThreeFake = findViewById(R.id.id_big_3_fake);
        smallOne = findViewById(R.id.id_small_1);
        smallTwo = findViewById(R.id.id_small_2);
        smallThree = findViewById(R.id.id_small_3);
        // Only fakes and small views get this listener, so a click at rest lands on a fake rather
        // than on the real ball beneath it.
        bigOneFake.setOnClickListener(this);
        bigTwoFake.setOnClickListener(this);
        bigThreeFake.setOnClickListener(this);
        smallOne.setOnClickListener(this);
        smallTwo.setOnClickListener(this);
        smallThree.setOnClickListener(this);

        int w = AppContext.getInstance().getScreenWidth();
        int margin = StringUtil.dpToPx(this.getContext(), 50);
        // Side inset within each third of the screen. Example: w = 1080 and 50 dp = 150 px give
        // (360 - 150) / 2 = 105 px, used as the left margin of ball one and the right margin of
        // ball three. Ball two keeps its layout margins, and the fakes copy the real views' top
        // margins so that each one overlays its ball.
        int left = (w / 3 - margin) / 2;
        ((RelativeLayout.LayoutParams) bigOne.getLayoutParams()).setMargins(left, ((RelativeLayout.LayoutParams) bigOne.getLayoutParams()).topMargin, 0, 0);
        ((RelativeLayout.LayoutParams) bigThree.getLayoutParams()).setMargins(0, ((RelativeLayout.LayoutParams) bigThree.getLayoutParams()).topMargin, left, 0);

        ((RelativeLayout.LayoutParams) bigOneFake.getLayoutParams()).setMargins(left, ((RelativeLayout.LayoutParams) bigOne.getLayoutParams()).topMargin, 0, 0);
        ((RelativeLayout.LayoutParams) bigThreeFake.getLayoutParams()).setMargins(0, ((RelativeLayout.LayoutParams) bigThree.getLayoutParams()).topMargin, left, 0);
    }

    /**
     * Moves and scales a big ball view toward the position and size of its small counterpart.
     */
    class BallAreaAnimator {

        private View bigView;
        private View smallView;
        /**
         * shown is true while the small view has replaced the big one; reset stays true until the
         * first call below ratio 1 forces the big-visible state.
         */
        private boolean shown = false;
        private boolean reset = true;

        private AnimationSet animSet;

        private TranslateAnimation translateAnim;
        private ScaleAnimation scaleAnim;

        private int bigTop;
        private int bigLeft;
        private int bigWidth;
        private int bigHeight;

        private int smallTop;
        private int smallLeft;
        private int smallWidth;
        private int smallHeight;

        /**
         * Per-unit deltas: at ratio r the target offset is r times the position gap, and the
         * target scale is 1 plus r times these fractions.
         */
        private float topDelta;
        private float leftDelta;
        private float widthScale;
        private float heightScale;

        /**
         * End values of the last started step, reused as the start values of the next one so that
         * consecutive scroll steps continue without a jump.
         */
        private float currentX;
        private float currentY;
        private float currentScaleX;
        private float currentScaleY;

        public BallAreaAnimator(View bigView, View smallView) {
            this.bigView = bigView;
            this.smallView = smallView;
            this.bigView.setVisibility(VISIBLE);
            this.smallView.setVisibility(INVISIBLE);

            // Bounds are read only once, here, so the big view must already be laid out with a
            // nonzero width and height, since the scale fractions divide by them.
            bigTop = bigView.getTop();
            bigLeft = bigView.getLeft();
            bigWidth = bigView.getWidth();
            bigHeight = bigView.getHeight();

            smallTop = smallView.getTop();
            smallLeft = smallView.getLeft();
            smallWidth = smallView.getWidth();
            smallHeight = smallView.getHeight();

            leftDelta = smallLeft - bigLeft;
            topDelta = smallTop - bigTop;
            // Example: a big width of 150 and a small width of 60 give (60 - 150) / 150 = -0.6, so
            // the scale runs from 1 at ratio 0 to 0.4 at ratio 1.
            widthScale = 1.0f * (smallWidth - bigWidth) / bigWidth;
            heightScale = 1.0f * (smallHeight - bigHeight) / bigHeight;

            currentX = 0;
            currentY = 0;
            currentScaleX = 1;
            currentScaleY = 1;
        }

        public void setProgress(float ratio) {
            // The header image is reloaded on every scroll event below ratio 1, choosing the
            // variant by the same 0.01 threshold as onScrollOffsetChanged.
            if (ratio < 1.0f) {
                if(ratio > 0.01f) {
                    // This runs once per animator, so each scroll event below 1 triggers three
                    // loads.
                    headImage.load("file:///android_asset/res/drawable/image_ball_area_h_t_e.jpg");
                } else {
                    headImage.load("file:///android_asset/res/drawable/image_ball_area_h_t.jpg");
                }
                // Only the first call below 1 enforces this state; after that, the shown flag
                // handles the swap back.
                if (reset) {
                    this.bigView.setVisibility(VISIBLE);
                    this.smallView.setVisibility(INVISIBLE);
                    reset = false;
                }
                // After the small view took over at ratio 1, scrolling back swaps the big view in
                // again before animating.
                if (shown) {
                    this.bigView.setVisibility(VISIBLE);
                    this.smallView.setVisibility(INVISIBLE);
                    shown = false;
                }
                // Cancels the running step so that only the newest target is animated.
                if (animSet != null) {
                    animSet.cancel();
                }

                float newScaleX = 1 + ratio * widthScale;
                float newScaleY = 1 + ratio * heightScale;
                // The offset is divided by the new scale so that, with the scale pivoted at the
                // top-left corner, the combined transform moves that corner by ratio times the
                // gap. Example: leftDelta 200, ratio 0.5 and scale 0.7 give newX ≈ 142.9.
                float newX = ratio * leftDelta / newScaleX;
                float newY = ratio * topDelta / newScaleY;

                translateAnim = new TranslateAnimation(currentX, newX, currentY, newY);
                translateAnim.setDuration(100);
                translateAnim.setFillAfter(true);

                // A pivot at 0,0 of the view keeps the top-left corner fixed, which is the point
                // the translation tracks.
                scaleAnim = new ScaleAnimation(currentScaleX, newScaleX,
                        currentScaleY, newScaleY,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0);
                scaleAnim.setDuration(100);
                scaleAnim.setFillAfter(true);

                // Passing true makes the set share one interpolator, and fill-after keeps the last
                // frame so the ball holds its place between scroll events.
                animSet = new AnimationSet(true);
                animSet.setFillAfter(true);
                animSet.setDuration(100);
                animSet.addAnimation(translateAnim);
                animSet.addAnimation(scaleAnim);

                bigView.startAnimation(animSet);

                currentX = newX;
                currentY = newY;
                currentScaleX = newScaleX;
                currentScaleY = newScaleY;

            } else if (!shown) {
                // At ratio 1 or more the small view is swapped in once. The stored current values
                // are kept, so scrolling back animates from where the last step ended.
                this.bigView.setVisibility(INVISIBLE);
                this.bigView.clearAnimation();
                this.smallView.setVisibility(VISIBLE);
                shown = true;
            }
        }
    }

    /**
     * Created on the first scroll event and null until then.
     */
    private BallAreaAnimator bigOneAnimator;
    private BallAreaAnimator bigTwoAnimator;
    private BallAreaAnimator bigThreeAnimator;

    @Override
    public void onClick(View v) {
        // The fake and small views of the same ball share one case, so either one opens the same
        // screen.
        switch (v.getId()) {
            case R.id.id_big_1_fake:
            case R.id.id_small_1:
                StatisticsAgentUtil.onEvent(getContext(), "E_13_11_1");
                // A logged-in session is required; without one, only the login screen opens.
                if (LoochaCookie.isLoginPass()) {
                    //判断申请许可
                    new GetSendPairLimitTask(this.getContext()).execute(2);
                } else {
                    CampusActivityManager.startLoginActivity(getContext());
                }
                break;

            case R.id.id_big_2_fake:
            case R.id.id_small_2:
                StatisticsAgentUtil.onEvent(getContext(), "E_13_11_2");
                Intent intentPKOne = new Intent(getContext(), ActCampusHomePKAreaInfo.class);
                intentPKOne.putExtra("type", 2);
                CampusActivityManager.startActivityWithCheck(getContext(), intentPKOne);
                break;

            case R.id.id_big_3_fake:
            case R.id.id_small_3:
                //排行榜
                StatisticsAgentUtil.onEvent(getContext(), "E_13_11_3");
                Intent intent = new Intent(getContext(), ActCampusDoubleRank.class);
                intent.putExtra("back", true);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
        }
        // Runs after the switch for every click, including the ones handled above.
        super.onClick(v);
    }
}
