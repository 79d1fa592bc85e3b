package com.teltano.mvp.presenter.base;

import com.teltano.mvp.view.RefreshableView;
import android.content.Context;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;

/**
 * A screen presenter that pages data from the network: refreshData loads page "0", loadMoreData
 * the next page; the request is doNetDataLoadingTask, run on a loader, and its result goes to
 * onNetDataLoadFinished. On start it refreshes (once, by default).
 */
public abstract class BasePresenter3<V> extends BasePresenter2<V> implements com.teltano.mvp.presenter.BasePresenter<V> {
    /**
     * The page is kept as a string; "0" is the first page.
     */
    protected String mPageIndex = String.valueOf(0);
    /** The loader id of the network request. */
    protected int remote_data_id;
    /**
     * Once true, onInnerStart no longer refreshes by itself.
     */
    protected boolean refreshLoaded;
    /** Whether a network request is running. */
    protected boolean loading;

    public BasePresenter3() {
        super();
        // The loader id comes from this instance's hashCode, so each presenter normally keeps its
        // own request under the loader manager.
        remote_data_id = hashCode();
    }

    /**
     * The network request for the current page (getPageIndex); runs off the main thread.
     */
    public abstract Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException;

    public abstract void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper);

    public String getPageIndex() {
        return mPageIndex;
    }

    @Override
    public void refreshData() {
        mPageIndex = String.valueOf(0);
        loadNetData();
    }

    /**
     * Reloads the first page (the owner's refresh action).
     */
    public void refresh() {
        refreshData();
    }

    @Override
    public void loadMoreData() {
        // A page that is not a number counts as 0, so the next page is "1"; "2" becomes "3".
        mPageIndex = String.valueOf(ConvertUtil.stringToInt(mPageIndex, 0) + 1);
        loadNetData();
    }

    public boolean isLoading() {
        return loading;
    }

    protected void loadNetData() {
        // Cleared in NetDataLoader.onLoadFinished, before the result is handed on.
        loading = true;
        // Restarting under the same id replaces any earlier request, so only the newest page's
        // result arrives.
        restartLoader(remote_data_id, null, new NetDataLoader(getContext(), this));
    }

    /**
     * Called after each network result was handed to onNetDataLoadFinished: a view with pull to
     * refresh (RefreshableView) ends its refresh (first page) or its load more.
     */
    public void onRefreshCompleted() {
        if (getView() instanceof RefreshableView) {
            // mPageIndex is read when the result arrives, so a page change in between picks the
            // wrong completion.
            if (String.valueOf(0).equals(mPageIndex)) {
                ((RefreshableView) getView()).onRefreshCompleted();
            } else {
                ((RefreshableView) getView()).onLoadCompleted();
            }
        }
    }

    protected boolean needLoadNetDataOnStart() {
        return true;
    }

    /**
     * Whether the automatic network load on start runs only for the first start.
     */
    protected boolean needAutoRefreshDataOnlyOnce() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        onInnerStart();
    }

    public void onInnerStart() {
        // Only the first start refreshes by default; a second start does nothing more.
        if (!refreshLoaded && needLoadNetDataOnStart()) {
            refreshData();
        }
        // When this returns false, refreshLoaded stays false and every start loads the first page
        // again.
        if (needAutoRefreshDataOnlyOnce()) {
            refreshLoaded = true;
        }
    }

    static class NetDataLoader extends HTTPDataLoader {
        public NetDataLoader(Context context, BasePresenter3 presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            BasePresenter3 presenter = (BasePresenter3) getPresenter();
            // Without a presenter the request does nothing and delivers null.
            return presenter == null ? null : presenter.doNetDataLoadingTask();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper result) {
            super.onLoadFinished(loader, result);
            BasePresenter3 presenter = (BasePresenter3) getPresenter();
            if (presenter != null) {
                // loading is cleared first, so the callbacks below may start the next page. The
                // data is handled before the view ends its refresh.
                presenter.loading = false;
                presenter.onNetDataLoadFinished(result);
                presenter.onRefreshCompleted();
            }
        }
    }
}
