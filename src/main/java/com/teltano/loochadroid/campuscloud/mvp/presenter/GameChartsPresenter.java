/*
 * A BasePresenter contract that keeps a current tab index through a getter and a setter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface GameChartsPresenter<V> extends BasePresenter<V> {
    int getTabIndex();
    void setTabIndex(int tabIndex);
}
