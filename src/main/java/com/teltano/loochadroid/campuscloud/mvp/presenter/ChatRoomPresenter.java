/*
 * A BasePresenter contract that toggles a user's silence, opens a VideoRoomUser profile, filters
 * by keyword and shows a list of VideoChat users.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.live.model.server.VideoChat;
import java.util.List;
import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.mvp.presenter.BasePresenter;

public interface ChatRoomPresenter<V> extends BasePresenter<V> {
    /**
     * The user is passed as a String and the wanted state as an int, and isAdmin is passed with
     * them.
     */
    void confirmSilenceToggle(String user, int newState, boolean isAdmin);
    void openUserProfile(VideoRoomUser user);
    void setKeyword(String keyword);
    void showChatUsers(List<VideoChat> chatUsers);

}
