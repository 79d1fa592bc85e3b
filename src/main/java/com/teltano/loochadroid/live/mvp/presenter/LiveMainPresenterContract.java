/*
 * Declares the presenter of a LiveRecommendView: refreshing, loading more data, and handling view
 * and item clicks.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.view.View;

import com.teltano.loochadroid.live.mvp.view.LiveRecommendView;
import com.teltano.mvp.presenter.BasePresenter;

public interface LiveMainPresenterContract<V extends LiveRecommendView> extends BasePresenter<V> {
    void refresh();

    void loadMoreData();

    void onViewClicked(View v);

    void onItemClicked(View v);
}
