/*
 * Theme message screen with two tabs that share one ListView. Each tab has its own
 * AdapterRecommendInfo: the recommended list and the friends list. The presenter pushes cursors
 * through changeCursor, and the tabsLocked flag (true for the second tab) decides which adapter
 * every call works on. Pull and scroll gestures are passed to a PullToScaleView, and the downward
 * pull also sets the title bar's alpha. The scroll position of each tab is saved while scrolling
 * and restored when that tab is selected again. Both adapters listen to MusicService only between
 * onStart and onStop.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActThemeBase;
import com.teltano.loochadroid.campuscloud.appui.view.PullToScaleView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeMessageListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ThemeMessageListPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeMessageListView;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.BasePresenter;

public class ActThemeMessageList extends ActThemeBase implements View.OnClickListener, PullToRefreshBase.PullYListener, ThemeMessageListView {

    TextView countView;
    TextView joinCountView;
    TextView bottomView;
    private LoadableImageView bodyImageView;
    LoadableImageView headerImageView;
    private PullToScaleView pullToScaleView;
    private AdapterRecommendInfo recommendAdapter;
    private AdapterRecommendInfo friendAdapter;
    protected ListView listView;

    /**
     * Pixel height for 100 dp; it is the pull distance at which the title bar becomes fully
     * opaque.
     */
    private int headerHeight;

    @Override
    public void a(float progress) {
        pullToScaleView.a(progress);
    }

    @Override
    public void a(int offset) {
        pullToScaleView.a(offset);
    }

    /**
     * Routes the cursor by the friends flag rather than by the selected tab, so a hidden tab's
     * adapter can be refreshed too. The swap is synchronized on the activity.
     */
    @Override
    public void changeCursor(Cursor cursor, boolean complete, boolean friends) {
        synchronized (this) {
            if (friends) {
                friendAdapter.changeCursor(cursor);
            } else {
                recommendAdapter.changeCursor(cursor);
            }
        }
    }

    /**
     * Removes dividers and the scrollbar, sets the NOHEAD pull type, hooks up the scale view and
     * its cover, and registers this as the pull listener. At the end it creates both adapters.
     */
    @Override
    protected void bindListView(PullToRefreshListView myPullListView) {
        myPullListView.getRefreshableView().setDivider(null);
        myPullListView.getRefreshableView().setDividerHeight(0);
        myPullListView.getRefreshableView().setHeaderDividersEnabled(false);
        myPullListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        myPullListView.setPullType(PullToRefreshBase.PullType.NOHEAD);
        bodyImageView = (LoadableImageView) findViewById(R.id.id_pull_to_scale_body);
        pullToScaleView = (PullToScaleView) findViewById(R.id.id_pull_to_scale_view);
        pullToScaleView.setCover(findViewById(R.id.id_pull_to_scale_cover));
        pullToScaleView.setScrollBodyEnable(false);
        myPullListView.setPullYListener(this);

        // This inflated view only supplies the count, join, bottom and image views. The header
        // actually added to the list comes from createHeaderView.
        View headerView = LayoutInflater.from(ActThemeMessageList.this).inflate(R.layout.empty_theme_message_list_header_view, null);
        headerHeight = StringUtil.dpToPx(ActThemeMessageList.this, 100);
        countView = (TextView) headerView.findViewById(R.id.id_count);
        joinCountView = (TextView) headerView.findViewById(R.id.id_join_count);
        bottomView = (TextView) headerView.findViewById(R.id.id_bottom);
        headerImageView = (LoadableImageView) headerView.findViewById(R.id.id_load_image);
        myPullListView.getRefreshableView().addHeaderView(createHeaderView());

        listView = myPullListView.getRefreshableView();
        // Scroll events record the first visible row for whichever tab is active.
        // onFirstTabSelected and onSecondTabSelected read these positions back.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (tabsLocked) {
                    secondTabState = firstVisibleItem;
                } else {
                    firstTabState = firstVisibleItem;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops, the publish button returns to full opacity.
                actionState = scrollState;
                if (scrollState == SCROLL_STATE_IDLE) {
                    ConvertUtil.setAlpha(publishButton, 1.0f);
                }
            }
        });
        initAdapters();
    }

    @Override
    public void setSubtitle(String subTitle) {

    }

    /**
     * Only the head title and the image URL are used here. An empty URL leaves the current body
     * image in place.
     */
    @Override
    public void updateHeader(boolean imageOnly, String headTitle, String topicTitle, String subTitle, String joinTitle, String title, String imageUrl) {
        headTitleView.setText(headTitle);
        if (!TextUtils.isEmpty(imageUrl)) {
            bodyImageView.load(imageUrl);
        }
    }

    @Override
    public CursorAdapter getRefreshLayout() {
        return null;
    }

    @Override
    public void showSubscribed() {
        subscriptionView.setVisibility(View.GONE);
    }

    /**
     * The second tab (tabsLocked true) uses the friends adapter; otherwise the recommended adapter
     * is used.
     */
    @Override
    public AdapterRecommendInfo getCurrentAdapter() {
        return tabsLocked ? friendAdapter : recommendAdapter;
    }

    @Override
    public void b(int offset) {
        pullToScaleView.b(offset);
    }

    /**
     * Pulling down gives negative scroll values, and the fade is clamped at headerHeight. With
     * headerHeight 200 px, -50 gives 0.25 and alpha 63, while -300 clamps to -200 and gives alpha
     * 255.
     */
    @Override
    public void c(int currentScrollY) {
        pullToScaleView.c(currentScrollY);
        float minusY = Math.max(currentScrollY, -headerHeight);
        float alphaVal = -1.0f * minusY / headerHeight;
        int alpha = (int) (alphaVal * 255);
        setTitleBarColor(Color.argb(alpha, 2, 184, 205));
    }

    @Override
    public void setTopbarVisibility(int visibility) {
        if (publishButton != null) {
            publishButton.setVisibility(visibility);
        }
    }

    /**
     * The index goes to setUserRole on the adapter of the active tab only.
     */
    @Override
    public void setLoadedCount(int index) {
        if (tabsLocked) {
            friendAdapter.setUserRole(index);
        } else {
            recommendAdapter.setUserRole(index);
        }
    }

    @Override
    public String getPageId() {
        return "P_36_2";
    }

    /** The recommend adapters show the rows of any classify; the presenter keeps the id. */
    @Override
    public void setClassifyId(String classifyId) {
    }

    /** The first tab is shown from its top, so the new message is in view on return. */
    @Override
    public void beforePublish() {
        selectDefaultTabs();
        listView.setSelection(0);
    }

    @Override
    public boolean canSlide() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_message_list;
    }

    /**
     * Counts as empty when the active tab's adapter has not been created yet or has no rows.
     */
    @Override
    public boolean isListEmpty() {
        if (tabsLocked) {
            return friendAdapter == null || friendAdapter.getCount() == 0;
        } else {
            return recommendAdapter == null || recommendAdapter.getCount() == 0;
        }
    }

    /**
     * Each click passes only the view id to the presenter, which decides what to do.
     */
    @Override
    public void onClick(View v) {
        ((ThemeMessageListPresenter) getPresenter()).onViewClick(v.getId());
    }

    /**
     * The transparent title bar is set after the base setup, and the pull handler c tints it
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentTitleBar(true);
    }

    /**
     * Registration here is matched by removal in onStop, so the adapters receive music state only
     * while the screen is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().addStateListener(recommendAdapter);
            MusicService.getInstance().addStateListener(friendAdapter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MusicService.getInstance() != null) {
            MusicService.getInstance().removeStateListener(recommendAdapter);
            MusicService.getInstance().removeStateListener(friendAdapter);
        }
    }

    /**
     * Switches the shared list to the recommended adapter and tells the presenter which list is
     * active. It restores the saved row only when that row is not the top one.
     */
    @Override
    protected void onFirstTabSelected() {
        tabsLocked = false;
        listView.setAdapter(recommendAdapter);
        ((ThemeMessageListPresenter) getPresenter()).switchList(false);
        if (firstTabState != 0) {
            listView.setSelection(firstTabState);
            postHideTabs();
        }
    }

    /**
     * Same switch for the friends tab, and it also records a statistics event each time the tab is
     * chosen.
     */
    @Override
    protected void onSecondTabSelected() {
        tabsLocked = true;
        listView.setAdapter(friendAdapter);
        ((ThemeMessageListPresenter) getPresenter()).switchList(true);
        if (secondTabState != 0) {
            listView.setSelection(secondTabState);
            postHideTabs();
        }
        StatisticsAgentUtil.onEvent(ActThemeMessageList.this, "E_36_7_5");
    }

    /**
     * Only the recommended adapter goes through CampusHelper with the list view. The friends
     * adapter is just created here and attached when its tab is selected.
     */
    protected void initAdapters() {
        recommendAdapter = new AdapterRecommendInfo(ActThemeMessageList.this);
        CampusHelper.setRecommendAdapter(this, listView, recommendAdapter);
        friendAdapter = new AdapterRecommendInfo(ActThemeMessageList.this);
    }

    @Override
    public void s_() {
        pullToScaleView.s_();
    }

    @Override
    public void t_() {
        pullToScaleView.t_();
    }

    ThemeMessageListPresenterImpl themeListPresenter;

    /**
     * Both adapters must already exist, because each one receives the presenter as its listener;
     * this depends on bindListView having run initAdapters.
     */
    protected ThemeMessageListPresenter<ThemeMessageListView> createThemePresenter() {
        themeListPresenter = new ThemeMessageListPresenterImpl();
        recommendAdapter.setListener(themeListPresenter);
        friendAdapter.setListener(themeListPresenter);
        return themeListPresenter;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createThemePresenter();
    }
}
