/*
 * Declares a list of live rooms that takes rooms, flagged when they are paged data, and can drop
 * one room by id.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.mvp.view.BaseView;

import java.util.List;

public interface LiveListView extends BaseView {
    void removeRoom(long roomId);

    void showRooms(List<VideoRoom> rooms, boolean pagedData);
}
