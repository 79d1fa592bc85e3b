/*
 * A BasePresenter contract that loads or unlocks according to an int load type, and receives
 * network results wrapped in an EntityWrapper<Object>.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;

public interface CreditUnlockPresenterApi<V> extends BasePresenter<V> {
    void loadByType(int loadType);
    void onNetDataLoadFinished(EntityWrapper<Object> wrapper);
    void unlockCredit(int loadType);
}
