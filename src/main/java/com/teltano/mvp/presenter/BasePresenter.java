package com.teltano.mvp.presenter;

import android.support.v4.app.FragmentActivity;

/**
 * A screen presenter whose data can be refreshed and paged (pull to refresh, load more).
 */
public interface BasePresenter<V> extends IPresenter<FragmentActivity, V> {
    void refreshData();

    /**
     * Fetches the next page; refreshData starts again from the first.
     */
    void loadMoreData();
}
