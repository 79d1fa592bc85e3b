/*
 * A BasePresenter contract that handles a click by its int id and loads the online time.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface IFreeOnlinePresenter<V> extends BasePresenter<V> {
    void handleClick(int id);
    void loadOnlineTime();
}
