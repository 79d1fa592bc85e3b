/*
 * A BasePresenter contract whose implementers report whether to load on start and whether they are
 * loading, take item actions and toggle judge mode.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ListPresenter2<V> extends BasePresenter<V> {
    boolean needLoadOnStart();
    void handleItemAction(int actionID, Object data);
    void switchJudgeMode(boolean enable);
    boolean isLoading();
}
