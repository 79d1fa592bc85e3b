/*
 * Hosts two tab pages under a radio group, a schoolmate recommendation list and a subscription
 * list, each inflated from a ViewStub the first time it is needed. Only the visible page's
 * presenter is attached as a sub-presenter of this view's presenter. Checking a tab goes through
 * onCheckedChanged to switchTab, which starts and resumes the new page and pauses and detaches the
 * other. A double tap on either tab button plays a scripted downward drag on the visible page's
 * list through delayed posts. initViews adds the recommendation overlay layouts, and
 * showRecommendView pops up a recommended user over the content.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.SchoolmateRecommandView;
import com.teltano.loochadroid.campuscloud.appui.view.recommend.RecommendHost;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RecommendPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeView;
import com.teltano.loochadroid.drawing.Cleanable;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.ui.controls.CampusSubcribeNew;
import com.teltano.loochadroid.ui.controls.RecommendUserPopup;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

public class NewThemeView extends BaseLayout<ThemePresenter<ThemeView>> implements RadioGroup.OnCheckedChangeListener,
        RecommendHost,
        ThemeView,
        Cleanable {

    /**
     * Holds what inflate returned. Because a non-null root is passed, LayoutInflater returns that
     * root, so this is this view itself and the recommendation layouts are added directly to it.
     */
    View contentView;
    private RadioGroup tabGroup;
    private RelativeLayout switcherBody;
    /**
     * Index of the page last switched to: -1 before any switch, 0 for the recommendation page, 1
     * for the subscription page. onStart uses -1 to trigger the first switch.
     */
    private int currentTab = -1;

    private GestureDetectorCompat gestureDetector;
    /**
     * Turns a double tap on a tab button into simulateSwipe. Returning true only matters to the
     * detector, since the touch listeners below ignore its result.
     */
    private SimpleOnGestureListener doubleTapListener = new SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent arg0) {
            simulateSwipe();
            return true;
        }
    };

    public NewThemeView(Context context) {
        super(context);
        initViews();
    }

    public NewThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_new_theme_view, this);
        switcherBody = (RelativeLayout) findViewById(R.id.id_theme_switcher_body);

        tabGroup = (RadioGroup) findViewById(R.id.id_radio_group);
        tabGroup.setOnCheckedChangeListener(this);

        gestureDetector = new GestureDetectorCompat(getContext(), this.doubleTapListener);
        // Each tab button feeds its touches to the shared detector and returns false. The
        // RadioButton therefore still receives the events and checks itself, so the double tap is
        // seen without taking away the ordinary tap.
        tabGroup.findViewById(R.id.id_tab_1).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        tabGroup.findViewById(R.id.id_tab_2).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // The overlays are inflated without a parent and then added, so each receives default
        // layout params from contentView. The casts rely on those params being
        // RelativeLayout.LayoutParams, and edits made after addView still apply because the view
        // keeps the same params object. The head sits at the right edge 50 dp below the top, and
        // the body is centered.
        if (isShowRecommend()) {
            View head = inflate(getContext(), R.layout.layout_recommend_views, null);
            ((ViewGroup) contentView).addView(head);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) head.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = ConvertUtil.convertDpToPixel(50);

            View center = inflate(getContext(), R.layout.layout_recommend_view_body, null);
            ((ViewGroup) contentView).addView(center);
            RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) center.getLayoutParams();
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // The presenter must exist before any switch, because switchTab calls addSubPresenter and
        // removeSubPresenter on it.
        setPresenter(new RecommendPresenter2());
    }

    private SchoolmateRecommandView recommendView;
    private CampusSubcribeNew subscribeView;

    /**
     * Repeating the current index returns at once, so a page is never added twice as a
     * sub-presenter. An index other than 0 or 1 only updates currentTab. In each branch the new
     * page is first inflated and started once, then attached, shown, and resumed only when this
     * view is on screen; after that the previous page is hidden, paused and detached. A ViewStub
     * can inflate only once, so the inflated view is cached in its field and the stub is not
     * looked up again.
     */
    public void switchTab(int index) {
        if (index == currentTab) {
            return;
        }

        currentTab = index;
        if (index == 0) {
            if (recommendView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.id_view_1);
                recommendView = (SchoolmateRecommandView) viewStub.inflate();
                // onStart runs only on the first inflation; later switches back to this page only
                // resume it.
                recommendView.getPresenter().onStart();
            }
            getPresenter().addSubPresenter(recommendView.getPresenter());
            recommendView.setVisibility(View.VISIBLE);
            // isShown is false while this view or an ancestor is hidden, and in that case the page
            // stays unresumed.
            if (isShown()) {
                recommendView.getPresenter().onResume();
            }
            if (subscribeView != null) {
                subscribeView.setVisibility(View.GONE);
                subscribeView.onStop();
                subscribeView.getPresenter().onPause();
                getPresenter().removeSubPresenter(subscribeView.getPresenter());
            }
        } else if (index == 1) {
            if (subscribeView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.id_view_2);
                subscribeView = (CampusSubcribeNew) viewStub.inflate();
                subscribeView.getPresenter().onStart();
            }
            getPresenter().addSubPresenter(subscribeView.getPresenter());
            subscribeView.setVisibility(View.VISIBLE);
            if (isShown()) {
                subscribeView.getPresenter().onResume();
            }
            if (recommendView != null) {
                recommendView.setVisibility(View.GONE);
                recommendView.getPresenter().onPause();
                getPresenter().removeSubPresenter(recommendView.getPresenter());
            }
        }
    }

    // Simulates a downward drag (down, three moves, up) on the current tab's list.
    public void simulateSwipe() {

        // Picks the page from the checked radio button, not from currentTab, and does nothing if
        // no button is checked. Each case first calls clean on the page, then schedules five
        // events at 100, 150, 200, 250 and 300 ms.
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.id_tab_1: {
                recommendView.clean();
                // Total drag length in pixels. The moves go to y = 100 + distance/3, 100 +
                // 2*distance/3 and 100 + distance, using integer division. For example, if the
                // conversion gives 315 px, the moves land at y 205, 310 and 415, and the up event
                // also lands at 415.
                final int distance = StringUtil.dpToPx(getContext(), 105);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        // Each event uses the post time as both its down time and event time, with
                        // x fixed at 100 and no meta state.
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_DOWN,
                                100,
                                100,
                                0);
                        // The event goes straight to the list's onTouchEvent and then to its
                        // onInterceptTouchEvent, skipping normal dispatch, so both paths of the
                        // list see the same sequence.
                        recommendView.refreshListView.onTouchEvent(motionEvent);
                        recommendView.refreshListView.onInterceptTouchEvent(motionEvent);
                    }
                }, 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_MOVE,
                                100,
                                100 + distance / 3,
                                0);
                        recommendView.refreshListView.onTouchEvent(motionEvent);
                        recommendView.refreshListView.onInterceptTouchEvent(motionEvent);
                    }
                }, 50 + 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_MOVE,
                                100,
                                100 + distance * 2 / 3,
                                0);
                        recommendView.refreshListView.onTouchEvent(motionEvent);
                        recommendView.refreshListView.onInterceptTouchEvent(motionEvent);
                    }
                }, 100 + 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_MOVE,
                                100,
                                100 + distance,
                                0);
                        recommendView.refreshListView.onTouchEvent(motionEvent);
                        recommendView.refreshListView.onInterceptTouchEvent(motionEvent);
                    }
                }, 150 + 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_UP,
                                100,
                                100 + distance,
                                0);
                        recommendView.refreshListView.onTouchEvent(motionEvent);
                        recommendView.refreshListView.onInterceptTouchEvent(motionEvent);
                    }
                }, 200 + 100);
            }
            break;
            case R.id.id_tab_2: {
                subscribeView.clean();
                // Same five-event sequence as the first tab, here driving the subscription page's
                // list.
                final int distance = StringUtil.dpToPx(getContext(), 105);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_DOWN,
                                100,
                                100,
                                0);
                        subscribeView.listView.onTouchEvent(motionEvent);
                        subscribeView.listView.onInterceptTouchEvent(motionEvent);
                    }
                }, 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_MOVE,
                                100,
                                100 + distance / 3,
                                0);
                        subscribeView.listView.onTouchEvent(motionEvent);
                        subscribeView.listView.onInterceptTouchEvent(motionEvent);
                    }
                }, 50 + 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_MOVE,
                                100,
                                100 + distance * 2 / 3,
                                0);
                        subscribeView.listView.onTouchEvent(motionEvent);
                        subscribeView.listView.onInterceptTouchEvent(motionEvent);
                    }
                }, 100 + 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_MOVE,
                                100,
                                100 + distance,
                                0);
                        subscribeView.listView.onTouchEvent(motionEvent);
                        subscribeView.listView.onInterceptTouchEvent(motionEvent);
                    }
                }, 150 + 100);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long currentTime = SystemClock.uptimeMillis();
                        MotionEvent motionEvent = MotionEvent.obtain(
                                currentTime,
                                currentTime,
                                MotionEvent.ACTION_UP,
                                100,
                                100 + distance,
                                0);
                        subscribeView.listView.onTouchEvent(motionEvent);
                        subscribeView.listView.onInterceptTouchEvent(motionEvent);
                    }
                }, 200 + 100);
            }
            break;
        }
    }

    @Override
    public void clean() {
        // Delegates to the page behind the checked radio button; if no button is checked, nothing
        // is cleaned.
        switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.id_tab_1:
                recommendView.clean();
                break;
            case R.id.id_tab_2:
                subscribeView.clean();
                break;
        }
    }

    @Override
    public void setBackground(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Constant passed to RecommendUserPopup as its third argument in showRecommendView.
     */
    public int getShowRecommendFrom() {
        return 1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first start selects page 0; later starts keep the page already chosen.
        if (currentTab == -1) {
            switchTab(0);
        }
    }

    @Override
    public boolean isShowRecommend() {
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab logs its statistics event before switching; ids other than the two tab buttons
        // are ignored.
        switch (checkedId) {
            case R.id.id_tab_1:
                StatisticsAgentUtil.onEvent(getContext(), "E_36_1_7");
                switchTab(0);
                break;
            case R.id.id_tab_2:
                StatisticsAgentUtil.onEvent(getContext(), "E_36_1_3");
                switchTab(1);
                break;
        }
    }

    @Override
    public void showRecommendView(RecommendUser user) {
        if (isShowRecommend()) {
            // A new popup is built on every call and anchored on contentView.
            new RecommendUserPopup(getContext(), contentView, getShowRecommendFrom()).show(user);
        }
    }

    @Override
    public String getPageName() {
        // Page identifier string returned to callers of getPageName.
        return "P_36_1";
    }
}
