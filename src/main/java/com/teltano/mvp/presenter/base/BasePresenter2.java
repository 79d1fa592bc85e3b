package com.teltano.mvp.presenter.base;

import android.support.v4.app.FragmentActivity;

import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The presenter of a screen: its context is the screen's FragmentActivity.
 */
public class BasePresenter2<V> extends BasePresenter<FragmentActivity, V> {
    @Override
    public void setView(V view) {
        super.setView(view);
        // A null view, as on detach, does not count as an attach.
        if (view != null) {
            onViewAttached();
        }
    }

    /**
     * Called each time a view is handed to this presenter.
     */
    protected void onViewAttached() {
    }
}
