package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.mvp.presenter.BasePresenter;

public interface ChatRoomPresenter<V> extends BasePresenter<V> {
    void confirmSilenceToggle(Object arg0, int arg1, Object arg2);
    void openUserProfile(VideoRoomUser user);
}
