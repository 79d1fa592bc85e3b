/*
 * Home waterfall page: a grid of posts with an ad carousel, a function menu, a floating ball that
 * opens a screening dialog, and a custom pull-to-refresh header. The presenter from
 * createPresenter supplies data through applyData. After each batch, at most one unseen bonus post
 * is shown in a dialog that closes itself. Two listeners share pullState, pullTriggered and
 * tipIndex: the pull-state listener picks a tip and the pull-height listener animates the header
 * and decides whether releasing performs that tip's action. Page and panel callbacks pause and
 * resume ad scrolling, video decoding, presenter work and page statistics. The views these methods
 * use are looked up in onSetupViews.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.CacheHomeMenu;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActFallInLove;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.dialog.LayoutDialog;
import com.teltano.loochadroid.campuscloud.appui.dialog.ScreeningDialog;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppRefreshListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.BadgeAware;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.campuscloud.mvp.view.HomeWaterfallView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterfallPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WaterfallPresenterImpl;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.statistic.StatisticModelListener;
import com.teltano.loochadroid.ui.adapter.WaterFallCellAdapter;
import com.teltano.loochadroid.ui.forbid.MessageAdminAction;
import com.teltano.loochadroid.ui.view.FrameWaterfallLoadingImage;
import com.teltano.loochadroid.ui.view.HorizontalScrollSupportSlidingPaneLayout;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.microvideo.VideoDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class WaterFallView extends WaterFallBaseNew<HomeWaterfallView, WaterfallPresenter<List<CacheWaterfall>, HomeWaterfallView>> implements
        DialogInterface.OnDismissListener, View.OnClickListener, AppRefreshListener, ItemClickCallback,
        BadgeAware, PageLifecycle, HomeWaterfallView,
        StatisticModelListener, HorizontalScrollSupportSlidingPaneLayout.PanelSlideListener {

    /**
     * Ad carousel whose auto-scroll is stopped while the header is pulled or the page is paused,
     * and resumed on reset or page resume.
     */
    private AdViewNew adView;
    private WaterFallFuncView funcView;
    private ScreeningDialog screeningDialog;
    private TouchEventAbsoluteLayout touchLayout;
    private boolean enabled = false;
    private JumpBollView jumpBallView;
    private TextView pullLabel;
    private TextView tipTextView;
    private FrameWaterfallLoadingImage loadingImage;
    /**
     * Found only when the host context is ActNewMain; otherwise it stays null and the pull-height
     * listener never scrolls it.
     */
    RelativeLayout loadingHeadLayout;
    /**
     * Last state seen by the pull-event listener; the pull-height listener leaves the header alone
     * while this is REFRESHING.
     */
    PullToRefreshBase.State pullState;
    /**
     * Tip texts and their targets are parallel arrays indexed by tipIndex; both stay null unless
     * the host is ActNewMain.
     */
    String[] tipLabels;
    Class[] targetActivities;
    int tipIndex;
    /**
     * Cached lazily by getMoveHightLimit and recomputed while it is not above moveHeightMargin.
     */
    int moveHeightLimit;
    int moveHeightMargin;
    /**
     * True while the pull distance is past the bottom of the tip text; cleared at the start of
     * each pull and read when the header is released.
     */
    boolean pullTriggered = false;
    /**
     * Created on the first bonus popup and reused for later ones.
     */
    LayoutDialog bonusDialog;

    public WaterFallView(Context context) {
        super(context);
    }

    public WaterFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterFallView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Queues message 8 with the post attached, so it reaches messageHandler one second later;
     * onDestroy drops it if it is still pending.
     */
    private void showBonusDelayed(CacheWaterfall cacheWaterfall) {
        Message message = new Message();
        message.what = 8;
        message.obj = cacheWaterfall;
        messageHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Built without a Looper, so it runs on the thread that constructed the view; only message 8,
     * the bonus popup, is handled.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    final CacheWaterfall cacheWaterfall = (CacheWaterfall) msg.obj;
                    if (bonusDialog == null) {
                        bonusDialog = new LayoutDialog(getContext(), R.style.CustomDialog_Translucent, R.layout.layout_bonus_show_dialog);
                    }
                    bonusDialog.show();
                    BonusShowView bonusShowView = (BonusShowView) bonusDialog.getView().findViewById(R.id.id_bonus_show);
                    bonusShowView.setCacheWaterfall(cacheWaterfall);
                    // Closes the popup four seconds after it is shown; the isShowing check skips
                    // dismissal when the user has already closed it.
                    bonusShowView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bonusDialog.isShowing()) {
                                bonusDialog.dismiss();
                            }
                        }
                    }, 4000);
                    break;
            }
        }
    };

    @Override
    protected WaterFallCellAdapter getWaterFallAdapter() {
        WaterFallCellAdapter adapter = new WaterFallCellAdapter(getContext(), gridView);
        adapter.setContentType(0);
        adapter.setClickType(0);
        return adapter;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_waterfall;
    }

    /**
     * The base class applies the data first. Scanning is skipped while a bonus dialog is visible.
     * A post qualifies when it is a bonus and either nobody is logged in or the publisher is not
     * the current user.
     */
    @Override
    protected void applyData(List<CacheWaterfall> datas, boolean bLoadMore) {
        super.applyData(datas, bLoadMore);
        if (datas != null && (bonusDialog == null || !bonusDialog.isShowing())) {
            for (CacheWaterfall cacheWaterfall : datas) {
                if (cacheWaterfall.isBonus() && (!LoochaCookie.isLoginPass() || !TextUtils.equals(LoochaCookie.getLoochaUserId(), cacheWaterfall.getPublisher().getUserId()))) {
                    // Ids of bonuses already shown are kept as ";id;" entries so each one pops up only once
                    String hisShowBall = PreferenceUtil.getString(getContext(), "key_show_bonus_message_id");
                    // The surrounding semicolons stop partial matches. For example, with ";112;"
                    // stored, id 12 is not found because ";12;" is not a substring. Appending id
                    // 12 gives ";112;;12;".
                    if (!hisShowBall.contains(";" + cacheWaterfall.getInfoId() + ";")) {
                        hisShowBall += ";" + cacheWaterfall.getInfoId() + ";";
                        PreferenceUtil.putString(getContext(), "key_show_bonus_message_id", hisShowBall);
                        showBonusDelayed(cacheWaterfall);
                        // Stops after the first new bonus, so a batch raises at most one popup.
                        // Later bonuses stay unrecorded and can pop up with a later batch.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Maps each pull state to header changes. Starting a pull stops the ads, clears pullTriggered
     * and picks a new random tip. Reaching RESET restarts ad scrolling.
     */
    @Override
    public PullToRefreshBase.OnPullEventListener getPullEventListener() {
        return new PullToRefreshBase.OnPullEventListener() {
            @Override
            public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
                    pullLabel.setText(R.string.pull_to_refresh_release_label);
                    pullState = PullToRefreshBase.State.RELEASE_TO_REFRESH;
                }
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    adView.stopAutoScroll();
                    loadingImage.reset();
                    pullTriggered = false;
                    pullState = PullToRefreshBase.State.PULL_TO_REFRESH;
                    pullLabel.setText(R.string.pull_to_refresh_pull_label);
                    loadingImage.showStatic(R.drawable.brid_head);
                    showRandomTip();
                }
                if (state == PullToRefreshBase.State.REFRESHING) {
                    pullState = PullToRefreshBase.State.REFRESHING;
                    pullLabel.setText(R.string.pull_to_refresh_refreshing_label);
                }
                if (state == PullToRefreshBase.State.RESET) {
                    adView.resumeAutoScroll();
                    loadingImage.reset();
                }
            }
        };
    }

    /**
     * nextInt(2) only returns 0 or 1, so the default branch is never reached. tipIndex is stored
     * even when tipLabels is null, because the release handler reads it.
     */
    private void showRandomTip() {
        Random xrandom = new Random();
        tipIndex = xrandom.nextInt(2);
        switch (tipIndex) {
            case 0:
            case 1:
                if (tipLabels != null) {
                    tipTextView.setText(tipLabels[tipIndex]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The int callback receives the header offset as a negative value, so -newHeight is the pull
     * distance in pixels.
     */
    @Override
    public PullToRefreshBase.PullYListener getHeaderPullYListener() {
        return new PullToRefreshBase.PullYListener() {
            @Override
            public void a(float f) {

            }

            @Override
            public void a(int newHeight) {
                // getTop plus measured height is the tip's bottom edge. For example, a tip at top
                // 40px and 30px tall needs a pull longer than 70px to arm the action.
                if ((-newHeight) > tipTextView.getMeasuredHeight() + tipTextView.getTop()) {
                    pullTriggered = true;
                } else {
                    pullTriggered = false;
                }
                if (pullState != PullToRefreshBase.State.REFRESHING && loadingHeadLayout != null) {
                    // Up to 70dp the head layout is scrolled by 70dp minus the pull distance. A
                    // 30dp pull scrolls it 40dp, and at 70dp it rests at 0, so it slides in as the
                    // pull grows.
                    if ((-newHeight) <= ConvertUtil.convertDpToPixel(70))
                        loadingHeadLayout.scrollTo(0, ConvertUtil.convertDpToPixel(70) + newHeight);
                    else {
                        loadingHeadLayout.scrollTo(0, 0);
                        // Past 70dp each 5dp band shows the next eye frame. A 72dp pull shows
                        // frame 1 and an 83dp pull shows frame 3. From 95dp the animation starts,
                        // and the isAnimating check keeps repeated height callbacks from
                        // restarting it.
                        if ((-newHeight) > ConvertUtil.convertDpToPixel(70) &&
                                (-newHeight) < ConvertUtil.convertDpToPixel(75))
                            loadingImage.showStatic(R.drawable.ic_brid_eye_small_1);
                        else if ((-newHeight) >= ConvertUtil.convertDpToPixel(75) &&
                                (-newHeight) < ConvertUtil.convertDpToPixel(80))
                            loadingImage.showStatic(R.drawable.ic_brid_eye_small_2);
                        else if ((-newHeight) >= ConvertUtil.convertDpToPixel(80) &&
                                (-newHeight) < ConvertUtil.convertDpToPixel(85))
                            loadingImage.showStatic(R.drawable.ic_brid_eye_small_3);
                        else if ((-newHeight) >= ConvertUtil.convertDpToPixel(85) &&
                                (-newHeight) < ConvertUtil.convertDpToPixel(90))
                            loadingImage.showStatic(R.drawable.ic_brid_eye_small_4);
                        else if ((-newHeight) >= ConvertUtil.convertDpToPixel(90) &&
                                (-newHeight) < ConvertUtil.convertDpToPixel(95))
                            loadingImage.showStatic(R.drawable.ic_brid_eye_small_5);
                        else if ((-newHeight) >= ConvertUtil.convertDpToPixel(95) && !loadingImage.isAnimating())
                            loadingImage.setAnimationDrawable(1);
                    }
                }
            }

            @Override
            public void b(int pos) {

            }

            @Override
            public void c(int pos) {

            }

            // Switches the loading image to animation 0, then performs the chosen tip's action
            // only if the last reported height armed pullTriggered and the tip targets exist.
            @Override
            public void s_() {
                loadingImage.setAnimationDrawable(0);
                if (pullTriggered && targetActivities != null) {
                    switch (tipIndex) {
                        case 0:
                            // tipIndex indexes tipLabels and targetActivities in parallel. Both
                            // are filled only in onSetupViews when the context is ActNewMain, so
                            // other hosts skip the tip action.
                            Intent intent = new Intent(getContext(), targetActivities[tipIndex]);
                            CampusActivityManager.startActivity(getContext(), intent);
                            break;
                        case 1:
                            // Tip 1 does not start targetActivities[1]; it broadcasts a tab switch
                            // to index 3 instead.
                            Intent intent_neighbor = new Intent(BroadcastActions.ACTION_SWITCH_TAB);
                            intent_neighbor.putExtra("tab_index", 3);
                            getContext().sendBroadcast(intent_neighbor);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void t_() {
                loadingImage.showStatic(R.drawable.brid_head);
                pullState = PullToRefreshBase.State.RESET;
                loadingImage.reset();
            }
        };
    }

    public boolean isLoadMoreEnabled(int tab) {
        return false;
    }

    @Override
    protected WaterfallPresenter<List<CacheWaterfall>, HomeWaterfallView> createPresenter() {
        return new WaterfallPresenterImpl();
    }

    public int getItemType(int num) {
        return 0;
    }

    @Override
    public void setTitleMenu(TitleMenu menu) {

    }

    /**
     * Shows or hides the ad view and the floating ball together; the null checks let this run
     * before onSetupViews.
     */
    public void setAdViewVisiable(boolean visiable) {
        if (adView != null) {
            adView.setVisibility(visiable ? VISIBLE : GONE);
        }
        if (jumpBallView != null) {
            jumpBallView.setVisibility(visiable ? VISIBLE : GONE);
        }
    }

    /**
     * A null or empty list leaves the current ads in place.
     */
    public void setAdvertise(List<CacheAdverInfo> cacheAdverInfos) {
        if (cacheAdverInfos != null && !cacheAdverInfos.isEmpty())
            adView.setAdDatas(cacheAdverInfos);
    }

    public void setHomeMenuData(List<CacheHomeMenu> menuData) {
        funcView.setMenuList(menuData);
    }

    private void showScreeningDialog() {
        if (screeningDialog == null) {
            screeningDialog = new ScreeningDialog(getContext());
            screeningDialog.setOnDismissListener(this);
        }
        screeningDialog.show();
    }

    @Override
    public void setOnPageScrollChangeListener(OnPageScrollChangeListener onPageScrollChangeListener) {

    }

    /**
     * The loading flag is set after the request starts and is what isRefreshing reports.
     */
    @Override
    public void startRefresh() {
        getPresenter().refreshData();
        loading = true;
    }

    @Override
    public void onRefresh() {
        startRefresh();
    }

    @Override
    public void refreshPage(int pageIndex) {
        startRefresh();
    }

    /** The page has no popup menu. */
    @Override
    public boolean onPopItemClick(int menuId) {
        return false;
    }

    @Override
    public int getPopItemIndex(int index) {
        return 0;
    }

    @Override
    public boolean isRefreshing() {
        return loading;
    }

    /**
     * Before layout the heights are 0, so the limit equals the margin and is recomputed on the
     * next call. For example, a 300px ad, a 200px menu and a 30px margin give 530px.
     */
    public int getMoveHightLimit() {
        if (moveHeightLimit <= moveHeightMargin) {
            moveHeightLimit = adView.getHeight() + moveHeightMargin + funcView.getHeight();
        }
        return moveHeightLimit;
    }

    public void setWaterFallClickType(int clickType) {
        if (adapter != null) {
            adapter.setClickType(clickType);
        }
    }

    /**
     * Mirrors onPagePause: it resumes ad scrolling, clears the grid background and slide flags,
     * resumes video decoding and animates the ball.
     */
    @Override
    public void onPageResume() {
        adView.resumeAutoScroll();
        if (gridView != null) {
            gridView.setBackground(false);
            gridView.setViewSlide(false);
        }
        VideoDecoder.getInstance().resumeAllTasks();
        showJumpBall();
    }

    /**
     * Page statistics end only while the view is visible, matching the visibility check in
     * onPageEnter.
     */
    @Override
    public void onPageLeave() {
        if (getVisibility() == VISIBLE) {
            StatisticsAgentUtil.onPageEnd(getContext(), getPageName());
        }
    }

    @Override
    public void onPagePause() {
        adView.stopAutoScroll();
        if (gridView != null) {
            gridView.setBackground(true);
            gridView.setViewSlide(true);
        }
        VideoDecoder.getInstance().pauseAllTasks();
    }

    @Override
    public void onPageEnter() {
        if (getVisibility() == VISIBLE) {
            StatisticsAgentUtil.onPageStart(getContext(), getPageName());
        }
        showJumpBall();
    }

    public void onPageCreate() {

    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public PageLifecycle.TitleType getTitleType() {
        return null;
    }

    @Override
    public CharSequence[] getTabTitles() {
        return new CharSequence[0];
    }

    @Override
    public void selectTab(int position) {

    }

    @Override
    public boolean isShowRecommend() {
        return true;
    }

    @Override
    public SparseArray<int[]> getNoticeTypeMap() {
        return null;
    }

    @Override
    public String getPageName() {
        return "P_13_1";
    }

    /**
     * Handles only a successful result for request 84 that carries data. It sends a report built
     * from the returned classify and message ids with type 4 and other_user_id 0, and passes the
     * HTTP and status codes to MessageAdminAction.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 84) {
            if (data == null) return;
            String smallClassifyId = data.getStringExtra("smallclassify_id");
            String messageId = data.getStringExtra("message_id");
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", LoochaCookie.getLoochaUserId());
            params.put("other_user_id", String.valueOf(0));
            params.put("message_id", messageId);
            params.put("classify_id", smallClassifyId);
            params.put("type", String.valueOf(4));
            HttpBodyReader.request(ApiUrls.getReportUrl(), params, null, BaseServerResponse.class, new HttpBodyReader.HttpResponseCallback<BaseServerResponse>() {
                @Override
                public void onResponse(EntityWrapper<BaseServerResponse> entityWrapper) {
                    MessageAdminAction.handleResult(entityWrapper.getHttpCode(), entityWrapper.getStatusCode(), 2);
                }
            });
        }
    }

    /**
     * Focus is blocked for descendants and the touch layer is raised above the grid. Only an
     * ActNewMain host gets a software layer, the tips, the tip targets and a visible loading head.
     */
    @Override
    protected void onSetupViews() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        touchLayout = (TouchEventAbsoluteLayout) findViewById(R.id.id_touch);
        jumpBallView = (JumpBollView) findViewById(R.id.menu_image);
        jumpBallView.setOnClickListener(this);
        touchLayout.bringToFront();
        // The ball sits 305dp above the screen bottom. On a 1920px screen at density 3 that is
        // 1920 - 915 = 1005px.
        int bottomMenuHeight = AppContext.getInstance().getScreenHeight() - StringUtil.dpToPx(getContext(), 305);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            jumpBallView.setY(bottomMenuHeight);
        } else {
            // Before Honeycomb, setY is unavailable, so the ball is placed through its
            // AbsoluteLayout parameters instead.
            android.widget.AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) jumpBallView.getLayoutParams();
            lp.y = bottomMenuHeight;
        }
        adView = (AdViewNew) findViewById(R.id.id_ad_view);
        funcView = (WaterFallFuncView) findViewById(R.id.id_waterfall_func_1);
        moveHeightMargin = ConvertUtil.convertDpToPixel(10);
        pullLabel = (TextView) findViewById(R.id.id_waterfall_text_new);
        tipTextView = (TextView) findViewById(R.id.id_waterfall_text_new_vertical);
        loadingImage = (FrameWaterfallLoadingImage) findViewById(R.id.id_waterfall_background_new);
        if (getContext() instanceof ActNewMain ) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            tipLabels = new String[]{this.getResources().getString(R.string.str_waterfall_label_1),
                    this.getResources().getString(R.string.str_waterfall_label_2)};
            targetActivities = new Class[]{ActFallInLove.class, ActNewMain.class};
            loadingHeadLayout = (RelativeLayout)findViewById(R.id.id_waterfall_loadinghead_new);
            loadingHeadLayout.setVisibility(VISIBLE);
        }
        // The dialog is created here, so the null branch in showScreeningDialog only matters if
        // this has not run.
        screeningDialog = new ScreeningDialog(getContext());
        screeningDialog.setOnDismissListener(this);
    }

    /**
     * A tap on the ball logs an event, opens the screening dialog and empties the ball; onDismiss
     * restores its label when the dialog closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_image:
                StatisticsAgentUtil.onEvent(getContext(), "E_13_1_5");
                showScreeningDialog();
                jumpBallView.showEmpty();
                break;
        }
    }

    /**
     * Pending bonus messages are removed before the dialog is dismissed, so no popup can appear
     * after teardown. The ad view is released after the base teardown.
     */
    @Override
    public void onDestroy() {
        if (loadingImage != null) {
            loadingImage.release();
        }
        messageHandler.removeCallbacksAndMessages(null);
        if (bonusDialog != null && bonusDialog.isShowing()) {
            bonusDialog.dismiss();
        }
        super.onDestroy();
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        jumpBallView.showLabel();
    }

    private boolean jumpBallDelayed;

    // The first time the ball animation starts after a delay, later calls start it at once
    private void showJumpBall() {
        if (!jumpBallDelayed) {
            postDelayed(new Runnable() {
                public void run() {
                    jumpBallView.startAnimation();
                }
            }, 3000);
            jumpBallDelayed = true;
        } else {
            jumpBallView.startAnimation();
        }
    }

    public void onDataChanged(int dataType, Object data) {

    }

    /**
     * Item clicks are routed through onClick, so only an item whose id is menu_image does
     * anything.
     */
    @Override
    public void onItemClick(View item) {
        this.onClick(item);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    /**
     * An open side panel marks the grid as sliding and pauses the presenter; onPanelClosed
     * reverses both.
     */
    @Override
    public void onPanelOpened(View panel) {
        if (gridView != null) {
            gridView.setViewSlide(true);
        }
        getPresenter().onPause();
    }

    @Override
    public void onPanelClosed(View panel) {
        if (gridView != null) {
            gridView.setViewSlide(false);
        }
        getPresenter().onResume();
    }

    public void onPanelStateChanged(int state) {

    }

    /**
     * Ad playback is paused only when the ad view has an adapter. onResume resumes the waterfall
     * and grid but leaves ad scrolling to onPageResume.
     */
    @Override
    public void onPause() {
        pauseWaterfall();
        if (gridView != null) {
            gridView.setViewSlide(true);
        }
        if (adView != null && adView.getAdAdapter() != null) {
            adView.getAdAdapter().pause();
            adView.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        LogUtil2.log("WaterFallView", "onResume");
        resumeWaterfall();
        if (gridView != null) {
            gridView.setViewSlide(false);
        }
    }

    /**
     * True only when hosted in ActNewMain and currently visible.
     */
    public boolean isOnMainPage() {
        if(getContext() instanceof ActNewMain && getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

}
