/*
 * Receives the rewards page that ContributeLoader delivers.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.model.server.RewardList;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.BaseView;

/**
 * A presenter that shows an anchor's top contributors (ContributeLoader).
 */
public interface LiveUserAware<V extends BaseView> extends IPresenter<FragmentActivity, V> {
    /**
     * Called after the loader's base onLoadFinished; a status of "0" marks success, and the entity
     * can be null on failure.
     */
    void onRewardsLoaded(Loader<EntityWrapper<RewardList>> loader, EntityWrapper<RewardList> data);
}
