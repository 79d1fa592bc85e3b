/*
 * Presenter contract for subscriptions that can update the view's empty state.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface SubscriptionPresenter<V> extends BasePresenter<V> {
    void updateEmptyState();
}
