/*
 * A BasePresenter contract that is given a GType object through setGType.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.GType;
import com.teltano.mvp.presenter.BasePresenter;

public interface CommodityListPresenter<V> extends BasePresenter<V> {
    void setGType(GType object);
}
