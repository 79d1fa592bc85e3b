/*
 * A FragmentActivity presenter contract for live room info that binds a VideoRoom, takes clicks on
 * a View and receives the rewards result of a Loader.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.View;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.model.server.RewardList;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.mvp.presenter.IPresenter;

public interface LiveInfoPresenter<V> extends IPresenter<FragmentActivity, V> {
    void bindRoom(VideoRoom room);
    /**
     * Has the shape of a loader finish callback, taking the Loader and its EntityWrapper of a
     * RewardList.
     */
    void onRewardsLoaded(Loader<EntityWrapper<RewardList>> loader, EntityWrapper<RewardList> data);
    void onViewClick(View clickedView);
}
