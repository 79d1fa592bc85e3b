/*
 * A BasePresenter contract that shows the detail of a chosen CoverInfo.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.mvp.presenter.BasePresenter;

public interface CoverListPresenter<V> extends BasePresenter<V> {
    void showDetail(CoverInfo coverInfo);
}
