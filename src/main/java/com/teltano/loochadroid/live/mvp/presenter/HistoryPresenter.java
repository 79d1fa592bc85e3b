/*
 * Declares, for a LiveRoomUsersView, opening a room user's profile and setting a user's mute
 * state, which is given as an int.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.loochadroid.live.mvp.view.LiveRoomUsersView;
import com.teltano.mvp.presenter.BasePresenter;

public interface HistoryPresenter<V extends LiveRoomUsersView> extends BasePresenter<V> {
    void openUserProfile(VideoRoomUser user);

    void setMute(String userId, int state);
}
