package com.teltano.loochadroid.live.mvp.presenter;

import android.view.View;

import com.teltano.loochadroid.live.mvp.view.LiveView3;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * The presenter type for LiveView3, bound through BasePresenter.
 */
public interface LiveMainPresenterContract<V extends LiveView3> extends BasePresenter<V> {
    void refresh();

    void loadMoreData();

    void onViewClicked(View v);

    void onItemClicked(View v);
}
