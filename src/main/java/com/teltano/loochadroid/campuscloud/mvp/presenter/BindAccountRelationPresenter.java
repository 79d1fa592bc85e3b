/*
 * Declares a presenter that binds an account, reports its bind type as an int and reacts to tab
 * changes.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface BindAccountRelationPresenter<V> extends BasePresenter<V> {
    void bindAccount();
    int getBindType();
    void onTabChanged(int checkedId);
}
