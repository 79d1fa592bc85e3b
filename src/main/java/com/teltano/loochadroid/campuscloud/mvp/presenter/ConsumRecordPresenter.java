/*
 * A BasePresenter contract whose single method of its own deletes a given WalletHistory entry.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.server.pay.WalletHistory;
import com.teltano.mvp.presenter.BasePresenter;

public interface ConsumRecordPresenter<V> extends BasePresenter<V> {
    void deleteHistory(WalletHistory walletHistory);
}
