/*
 * A BasePresenter contract that adds handling a click on one BonusHistory entry.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.pay.BonusHistory;
import com.teltano.mvp.presenter.BasePresenter;

public interface RedPackageRecordPresenter<V> extends BasePresenter<V> {
    void onHistoryClick(BonusHistory data);
}
