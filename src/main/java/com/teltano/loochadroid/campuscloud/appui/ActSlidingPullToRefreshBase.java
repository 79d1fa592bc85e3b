/*
 * Wires a pull-to-refresh widget into a sliding page and routes its gestures to the presenter.
 * Pulling from the start calls refreshData, while pulling from the end or reaching the last item
 * calls loadMoreData. One isLoading flag blocks a second request until onRefreshCompleted,
 * onLoadCompleted or setLoadingState clears it. noMoreData stops last-item loading until a
 * refresh. With the footer on, as onCreate sets it, a ListView gets a loading footer and
 * pull-from-end is switched off, so more is loaded from the last-item callback instead. onResume
 * refreshes again when auto refresh is on and over five minutes have passed since the last
 * completed refresh.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.TouchEventListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.TouchDispatcher;
import com.teltano.mvp.presenter.BasePresenter;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.RefreshableView;

/**
 * A sliding page whose body holds a pull-to-refresh view: pulling down refreshes, pulling up or
 * reaching the last item loads more, and a footer shows loading and the end of the data.
 * Subclasses give the body layout, the pull mode and the refreshable view.
 */
public abstract class ActSlidingPullToRefreshBase<P extends IPresenter, V extends View> extends ActSlidingBase<P>
        implements PullToRefreshBase.OnRefreshListener2<V>, PullToRefreshBase.OnLastItemVisibleListener, TouchEventListener,
        RefreshableView {

    private static final String TAG = ActSlidingPullToRefreshBase.class.getSimpleName();
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    private static final long DEFAULT_REFRESH_INTERVAL = 5 * 60 * 1000L;

    protected PullToRefreshBase<V> pullToRefreshView;
    protected View rootView;
    protected View loadingFooter;
    protected ProgressBar loadingProgress;
    protected TextView loadingTips;

    /**
     * Set by enableFooter; the footer views are shown or hidden only while it is true.
     */
    private boolean footerEnabled = false;
    /**
     * True from a refresh or load request until a completion callback; each request path checks
     * it, so requests do not overlap.
     */
    private boolean isLoading = false;
    /**
     * Set by showNoMoreData and cleared by a refresh or resetNoMoreData; while true,
     * onLastItemVisible loads nothing.
     */
    private boolean noMoreData = false;
    private boolean autoRefresh = false;
    /**
     * Time of onCreate or of the last onRefreshCompleted; onLoadCompleted leaves it alone, so
     * loading more does not put off the automatic refresh.
     */
    private long lastRefreshTime;

    private TouchDispatcher touchDispatcher = TouchDispatcher.getInstance();

    /** The layout of the body; it holds the pull-to-refresh view. */
    protected int getLayoutId() {
        return R.layout.layout_base_content_control_pull_to_refresh;
    }

    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    /** Finds and sets up the pull-to-refresh view of the body. */
    @SuppressWarnings("unchecked")
    protected PullToRefreshBase<V> createRefreshView() {
        // Looks up id_list in the body; a subclass may override this to set its adapter, and a
        // null result makes onCreate skip all wiring.
        return (PullToRefreshBase<V>) findViewById(R.id.id_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body must be set before createRefreshView, whose lookup searches it.
        rootView = setBodyLayout(getLayoutId());
        pullToRefreshView = createRefreshView();
        if (pullToRefreshView != null) {
            // Inside the null check because enableFooter uses pullToRefreshView without checking
            // it.
            enableFooter(true);
            if (pullToRefreshView instanceof PullToRefreshAdapterViewBase) {
                PullToRefreshAdapterViewBase view = (PullToRefreshAdapterViewBase) pullToRefreshView;
                // Lets the list keep scrolling while a refresh runs.
                view.setDisableScrollingWhileRefreshing(false);
                view.setOnLastItemVisibleListener(this);
            }
            pullToRefreshView.setOnRefreshListener(this);
            pullToRefreshView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // Creation counts as a refresh, so the first onResume does not trigger one.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        long interval = getRefreshInterval();
        // Example: with the interval at 300000, a resume 400000 ms after the last refresh, while
        // idle, starts one; with auto refresh off the interval is 0 and this never fires.
        if (interval > 0 && pullToRefreshView != null && !isLoading
                && System.currentTimeMillis() - lastRefreshTime > interval) {
            startLoading();
        }
    }

    /** How old the data may get before the page refreshes when it comes back; 0 never. */
    protected long getRefreshInterval() {
        return isRefreshEnabled() ? DEFAULT_REFRESH_INTERVAL : 0;
    }

    /** Whether the page refreshes its data when it comes back after a while. */
    protected boolean isRefreshEnabled() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /** Shows the refreshing header and refreshes. */
    public void startLoading() {
        if (pullToRefreshView != null) {
            pullToRefreshView.setRefreshing(true);
        }
    }

    @Override
    public void a(MotionEvent event) {
        // Touch events go to the shared TouchDispatcher instance.
        touchDispatcher.dispatch(event);
    }

    public void onRefreshStarted() {
        synchronized (this) {
            isLoading = true;
        }
    }

    public void resetNoMoreData() {
        noMoreData = false;
    }

    @Override
    public void onRefreshCompleted() {
        LogUtil2.log(TAG, "onRefreshCompleted");
        isLoading = false;
        // Restarts the auto-refresh clock; onLoadCompleted below differs only in leaving it.
        lastRefreshTime = System.currentTimeMillis();
        if (pullToRefreshView != null) {
            pullToRefreshView.onRefreshComplete();
        }
        hideLoadingFooter();
    }

    @Override
    public void onLoadCompleted() {
        LogUtil2.log(TAG, "onLoadCompleted");
        isLoading = false;
        if (pullToRefreshView != null) {
            pullToRefreshView.onRefreshComplete();
        }
        hideLoadingFooter();
    }

    public void showNoMoreData(String tips) {
        noMoreData = true;
        PullToRefreshBase.Mode mode = getPullMode();
        // Only modes that load from the end show the end of data; PULL_FROM_START pages just set
        // the flag.
        if (mode == PullToRefreshBase.Mode.BOTH || mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            // Without a footer (refreshable view not a ListView, or footer off) a toast shows the
            // tips or the default text; otherwise the footer shows the tips without the spinner,
            // with null meaning empty text.
            if (loadingFooter == null || !footerEnabled) {
                PreferenceUtil.showToast(tips == null ? getString(R.string.no_more_data) : tips, 0, 1);
            } else {
                loadingFooter.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingTips.setText(tips == null ? "" : tips);
            }
        }
    }

    public void showContent() {
        dismissDataLoadingView();
        if (pullToRefreshView != null) {
            pullToRefreshView.setVisibility(View.VISIBLE);
        }
    }

    public void hideContent() {
        if (pullToRefreshView != null) {
            // INVISIBLE keeps the space the view takes in the layout.
            pullToRefreshView.setVisibility(View.INVISIBLE);
        }
    }

    /** Asks the presenter for fresh data. */
    public void onRefresh(PullToRefreshBase<V> refreshView) {
        // End of data is reset and the footer hidden even when a request is already running; only
        // the request itself is skipped.
        noMoreData = false;
        hideLoadingFooter();
        if (!isLoading) {
            isLoading = true;
            refreshView.setLastUpdatedLabel(TimeUtil.formatTime(System.currentTimeMillis()));
            ((BasePresenter) getPresenter()).refreshData();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        onRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        // With the footer on, enableFooter has removed pulling from the end, so this runs only
        // when the footer is off.
        if (!isLoading) {
            isLoading = true;
            ((BasePresenter) getPresenter()).loadMoreData();
        }
    }

    @Override
    public void onLastItemVisible() {
        PullToRefreshBase.Mode mode = getPullMode();
        // getPullMode is the subclass's declared mode, not the widget's current one, so BOTH still
        // qualifies here after enableFooter turned the widget to PULL_FROM_START.
        if (!noMoreData && footerEnabled && !isLoading && !pullToRefreshView.isRefreshing()
                && (mode == PullToRefreshBase.Mode.BOTH || mode == PullToRefreshBase.Mode.PULL_FROM_END)) {
            isLoading = true;
            // The footer shows the loading state before the request is sent.
            ensureFootBar();
            ((BasePresenter) getPresenter()).loadMoreData();
        }
    }

    /** Page pageNo is being loaded: the footer shows the loading. */
    public void onLoadMore(int pageNo) {
        // Marks loading so last-item loads wait until a completion clears it.
        isLoading = true;
        ensureFootBar();
    }

    /** 0: loaded, 1: loading, 2: no more data. */
    public void setLoadingState(int state) {
        if (state == 1) {
            isLoading = true;
            ensureFootBar();
        } else if (state == 2) {
            isLoading = false;
            showNoMoreData(null);
        } else {
            // Any state other than 1 or 2 counts as loaded.
            isLoading = false;
            hideLoadingFooter();
        }
    }

    /** The list shows or hides its topic groups; the adapter counts its groups again. */
    public void setTopicListEnabled(boolean enabled) {
        notifyListChanged();
    }

    /** The list's header changed: the list lays it out again. */
    public void refreshHeader() {
        if (pullToRefreshView != null) {
            pullToRefreshView.getRefreshableView().requestLayout();
        }
    }

    private void notifyListChanged() {
        if (pullToRefreshView == null) {
            return;
        }
        View view = pullToRefreshView.getRefreshableView();
        // ExpandableListView is checked first because it is also an AdapterView, whose getAdapter
        // returns a wrapper rather than the expandable adapter.
        if (view instanceof ExpandableListView) {
            ExpandableListAdapter adapter = ((ExpandableListView) view).getExpandableListAdapter();
            if (adapter instanceof BaseExpandableListAdapter) {
                ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
            }
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView) view).getAdapter();
            // Adding a footer view wraps the list's adapter in a HeaderViewListAdapter, so it is
            // unwrapped to notify the subclass's own BaseAdapter.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    public void hideLoadingFooter() {
        if (footerEnabled && loadingFooter != null) {
            // INVISIBLE keeps the footer's height, so the list does not jump; ensureFootBar shows
            // it again.
            loadingFooter.setVisibility(View.INVISIBLE);
        }
    }

    public void ensureFootBar() {
        // Does nothing without a footer; only ListView bodies get one.
        if (footerEnabled && loadingFooter != null) {
            loadingFooter.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingTips.setText(getString(R.string.str_data_loading));
        }
    }

    /**
     * With the footer on, loading more goes through the footer at the last item instead of the
     * pull from the end: BOTH becomes PULL_FROM_START and PULL_FROM_END becomes DISABLED.
     */
    public void enableFooter(boolean enable) {
        footerEnabled = enable;
        PullToRefreshBase.Mode mode = getPullMode();
        if (enable) {
            if (mode == PullToRefreshBase.Mode.BOTH) {
                // Example: a declared BOTH becomes PULL_FROM_START, so the footer at the last item
                // replaces pulling from the end.
                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                pullToRefreshView.setMode(mode);
            }
            // Built once, and only for a ListView; later calls reuse it.
            if (loadingFooter == null && pullToRefreshView.getRefreshableView() instanceof ListView) {
                View footer = getLayoutInflater().inflate(R.layout.layout_loading_foot, null);
                loadingFooter = footer.findViewById(R.id.id_campus_loading_area);
                // Stays collapsed until a load or end of data shows it.
                loadingFooter.setVisibility(View.GONE);
                loadingProgress = (ProgressBar) loadingFooter.findViewById(R.id.id_campus_loading_pb);
                loadingTips = (TextView) loadingFooter.findViewById(R.id.id_campus_loading_tips);
                ((ListView) pullToRefreshView.getRefreshableView()).addFooterView(footer);
            }
        } else {
            // Turning the footer off restores the declared mode and collapses the footer.
            pullToRefreshView.setMode(mode);
            if (loadingFooter != null) {
                loadingFooter.setVisibility(View.GONE);
            }
        }
    }

    /** A double tap on the title scrolls back to the top. */
    @Override
    protected void refreshCurrentPage() {
        if (pullToRefreshView != null) {
            View view = pullToRefreshView.getRefreshableView();
            // AdapterView lists jump to the first item and ScrollViews scroll smoothly; any other
            // view is left as it is.
            if (view instanceof AdapterView) {
                ((AdapterView) view).setSelection(0);
            } else if (view instanceof ScrollView) {
                ((ScrollView) view).smoothScrollTo(0, 0);
            }
        }
    }
}
