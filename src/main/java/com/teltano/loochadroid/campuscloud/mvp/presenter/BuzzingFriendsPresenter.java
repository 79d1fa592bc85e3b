/*
 * Declares a presenter that acts on a CacheVisitor by deleting it or by nearby or online buzzing,
 * and that sets a switch.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.mvp.presenter.BasePresenter;

public interface BuzzingFriendsPresenter<V> extends BasePresenter<V> {
    /**
     * The wrapped type is Void, so this callback learns only the outcome of the switch load, never
     * a value.
     */
    void onSwitchLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data);
    void setSwitch(boolean on, int type);
    void deleteVisitor(CacheVisitor visitor);
    void nearbyBuzzing(CacheVisitor visitor);
    void onlineBuzzing(CacheVisitor visitor);
}
