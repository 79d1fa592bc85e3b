/*
 * Drives a PullToRefreshListView on top of AbstractControl: a pull down calls startUpdate with
 * "0", a pull up calls it with "1", and the results that come back through resetRequest and
 * onUpdateResult stop the refresh animation and may remove a pull direction. The refreshing flag
 * is shared by the pull callbacks, the result handlers and hideLoading, so a second pull is
 * ignored until the running update ends or loading is hidden. getListView assigns pullListView, so
 * it has to run before any method that uses that field without testing it for null.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;

public abstract class AbstractControlPullToRefresh extends AbstractControl implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Assigned in getListView and null before that, which is why onClick, finishRefresh and
     * hideLoading test it first.
     */
    public PullToRefreshListView pullListView;
    protected boolean needsReload = true;
    private boolean refreshing = false;
    /**
     * Holds the mode saved when a QueryCollection reports getAll() as "true". The next collection
     * that does not report it restores the mode and clears this field, and null means there is
     * nothing to restore.
     */
    private PullToRefreshBase.Mode savedMode;

    public AbstractControlPullToRefresh(Context context) {
        super(context);
    }

    public AbstractControlPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PullToRefreshBase.Mode getPullViewMode() {
        return pullListView.getMode();
    }

    @Override
    protected void resetRequest(int result, boolean bFromUpdate) {
        hideLoading();
        // Any non-negative update result marks the pending reload as done, and refreshFromNetwork
        // sets it again.
        if (result >= 0 && bFromUpdate) {
            if (needsReload)
                needsReload = false;
        }
        LogUtil2.log("AbstractAsyncControl", "result is: ", result
                , " and from Update is: ", bFromUpdate);
        // A zero or negative update result while isRequestData holds ends the pull animation here.
        // Every other case resets the mode to getMode(), which undoes a direction removed earlier.
        if (result <= 0 && isRequestData && bFromUpdate) {
            if (refreshing) {
                refreshing = false;
                pullListView.onRefreshComplete();
            }
            // An empty result for a page index other than "0" means a later page brought nothing,
            // so one pull direction is removed. For example, BOTH becomes PULL_FROM_START.
            if (result == 0 && !"0".equals(pageIndex)) {
                adjustPullMode();
            }

            if (result == -1 && isAutoRefresh()) {
                ToastUtil.show(getContext(), getContext().getString(R.string.network_error_try_later),
                        Toast.LENGTH_SHORT);
            }
        } else {
            //ensure the pull view mode.
            pullListView.setMode(getMode());
        }

        // Results that do not come from an update stop here and never reach the base class.
        if (bFromUpdate)
            super.resetRequest(result, bFromUpdate);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ignored while another refresh runs. Otherwise it stamps the header with the current date
        // and time in abbreviated form before starting the update.
        if (!refreshing) {
            refreshView.setLastUpdatedLabel(DateUtils.formatDateTime(getContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
            refreshing = true;
            startUpdate("0");
        }
    }

    @Override
    protected void onUpdateResult(Object result) {
        // The base handling runs first, and the refresh animation is then ended even when pulling
        // is disabled.
        super.onUpdateResult(result);
        if (refreshing) {
            refreshing = false;
            pullListView.onRefreshComplete();
        }
        if (!isPullEnabled()) {
            return;
        }
        if (result instanceof QueryCollection) {
            // getAll() is compared with the string "true", so only that exact value removes a pull
            // direction. The mode from before the change is kept in savedMode.
            if (String.valueOf(true).equals(((QueryCollection) result).getAll())) {
                savedMode = pullListView.getMode();
                adjustPullMode();
            } else if (savedMode != null) {
                pullListView.setMode(savedMode);
                savedMode = null;
            }
        }
    }

    protected void finishRefresh(boolean bFromUpdate) {
        // Calls the base showLoading directly, because this class's showLoading calls back into
        // finishRefresh and would loop.
        super.showLoading();
        // When true, the refreshing header is shown. When false, the header shows the new messages
        // text instead and no refresh is started.
        if (bFromUpdate) {
            if (pullListView != null)
                pullListView.setRefreshing();
        } else {
            if (pullListView != null) {
                pullListView.setHeadText(getContext().getString(R.string.pull_to_refresh_new_messages));
                pullListView.showHeader();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the same guard as the pull down, but sends "1" and leaves the last updated label
        // unchanged.
        if (!refreshing) {
            refreshing = true;
            startUpdate("1");
        }
    }

    @Override
    protected void showLoading() {
        // Every loading display goes through finishRefresh(true), so it also puts the pull header
        // into its refreshing state.
        finishRefresh(true);
    }

    @Override
    public void clearSelectionArgs() {
        super.clearSelectionArgs();
        // After the base clear, the current pageIndex is appended, so each query carries it.
        selectionArgs.add(pageIndex);
    }

    @Override
    public int getInflateLayout() {
        return com.teltano.loochadroid.campuscloud.R.layout.layout_base_content_control_pull_to_refresh;
    }

    @Override
    protected ListView getListView() {
        // The list id comes from getListViewId. A click on the header layout goes to onClick,
        // which starts a refresh.
        pullListView = (PullToRefreshListView) findViewById(getListViewId());
        pullListView.setMode(getMode());
        pullListView.setOnRefreshListener(this);
        pullListView.getHeaderLayout().setOnClickListener(this);
        return pullListView.getRefreshableView();
    }

    @Override
    protected int getListViewId() {
        return com.teltano.loochadroid.campuscloud.R.id.id_loocha_base_list;
    }

    protected PullToRefreshBase.Mode getMode() {
        // Allows both directions by default. Subclasses can narrow this, and resetRequest
        // reapplies it outside its failure branch.
        return PullToRefreshBase.Mode.BOTH;
    }

    /**
     * Removes one pull direction after a "no more data" result. From PULL_FROM_END it goes to DISABLED, from
     * BOTH it goes to PULL_FROM_START, and any other mode is left unchanged.
     */
    protected void adjustPullMode() {
        if (!isPullEnabled()) {
            return;
        }
        if (pullListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else if (pullListView.getMode() == PullToRefreshBase.Mode.BOTH) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    protected boolean canAutoLoadMore() {
        // Off by default, which keeps onScrollStateChanged from ever loading more until a subclass
        // returns true.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (pullListView != null) {
            pullListView.setRefreshing();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto load-more fires only when the list has items, the mode allows pulling, and
        // pullListView.isReadyForPullEnd() holds.
        if (canAutoLoadMore() && pullListView != null && pullListView.getRefreshableView().getAdapter() != null &&
                !pullListView.getRefreshableView().getAdapter().isEmpty() && getPullViewMode().permitsPullToRefresh() &&
                pullListView.isReadyForPullEnd()) {
            LogUtil2.log("AsyncControl", "auto load more");
            pullListView.setRefreshingFromEnd();
        }
    }

    @Override
    public void refreshFromNetwork() {
        // Marks a reload as needed and, when no data is shown yet, shows loading first. If a local
        // query is still expected, the request is only flagged as automatic instead of calling the
        // base refresh.
        needsReload = true;
        if (!dataLoaded) {
            showLoading();
            if (shouldQuery()) {
                setFromAutomaticRequest(true);
            } else {
                super.refreshFromNetwork();
            }
        } else {
            super.refreshFromNetwork();
        }
    }

    @Override
    protected void hideLoading() {
        super.hideLoading();
        // refreshing is cleared only when the list exists, so hiding loading before getListView
        // leaves the flag unchanged.
        if (pullListView != null) {
            refreshing = false;
            pullListView.onRefreshComplete();
        }
    }

    /**
     * 返回当前Pull是否启用
     *
     * @return 如果启用返回true, 否则返回false.
     */
    protected boolean isPullEnabled() {
        // Returning false makes adjustPullMode do nothing and stops onUpdateResult right after the
        // refresh animation ends.
        return true;
    }
}
