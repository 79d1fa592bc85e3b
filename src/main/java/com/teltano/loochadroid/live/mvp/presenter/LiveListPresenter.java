/*
 * Declares, for a LiveListView, whether the list is the user's own rooms, acting on a room, and
 * opening a room's preview.
 */
package com.teltano.loochadroid.live.mvp.presenter;

import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.view.LiveListView;
import com.teltano.mvp.presenter.BasePresenter;

public interface LiveListPresenter<V extends LiveListView> extends BasePresenter<V> {
    boolean isOwnRoom();

    void operateRoom(VideoRoom room);

    void openLivePreview(VideoRoom room);
}
