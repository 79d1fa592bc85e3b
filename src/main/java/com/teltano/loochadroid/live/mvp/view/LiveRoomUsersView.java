/*
 * Declares a live room's member list: it shows members, shows their count as text, and switches
 * manager mode on or off.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.mvp.view.BaseView;

import java.util.List;

public interface LiveRoomUsersView extends BaseView {
    void setManagerMode(boolean manager);

    void setMemberCount(String count);

    void showMembers(List<VideoRoomUser> users);
}
