/*
 * Declares one action for a FansManagerView: opening the profile of a user given as a
 * VideoFavorElement.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import com.teltano.loochadroid.live.cache.VideoFavorElement;
import com.teltano.loochadroid.live.mvp.view.FansManagerView;
import com.teltano.mvp.presenter.BasePresenter;

public interface FansManagerPresenter<V extends FansManagerView> extends BasePresenter<V> {
    void openUserProfile(VideoFavorElement user);
}
