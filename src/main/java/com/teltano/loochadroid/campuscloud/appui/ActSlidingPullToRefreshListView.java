package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.teltano.mvp.presenter.IPresenter;

/**
 * A pull-to-refresh page over a list: the page itself hears the list's scrolling, so a subclass
 * overrides onScroll or onScrollStateChanged to follow it.
 */
public abstract class ActSlidingPullToRefreshListView<P extends IPresenter, V extends View> extends ActSlidingPullToRefreshBase<P, V>
        implements AbsListView.OnScrollListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only adapter-view pull views report scrolling; for other bodies these callbacks never
        // fire.
        if (pullToRefreshView instanceof PullToRefreshAdapterViewBase) {
            ((PullToRefreshAdapterViewBase) pullToRefreshView).setOnScrollListener(this);
        }
    }

    /**
     * Empty by default, so a subclass overrides only the callback it needs.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
