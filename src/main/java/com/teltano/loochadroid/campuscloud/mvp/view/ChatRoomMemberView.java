/*
 * Declares a member view that takes a page of VideoRoomUser lookers with a more flag, and per-user
 * state updates by id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface ChatRoomMemberView extends BaseView {
    void setLookers(List<VideoRoomUser> loivngUsers, boolean more);
    void updateUserState(String userId, int state);
}
