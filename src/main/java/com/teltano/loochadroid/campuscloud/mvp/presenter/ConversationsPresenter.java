/*
 * A BasePresenter contract that exposes the current view mode as an int.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ConversationsPresenter<V> extends BasePresenter<V> {
    int getViewMode();
}
