package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface IChatRoomMemberView extends IView {
    void showUsers(List<VideoRoomUser> userList, boolean arg1);
    void updateUserState(String id, Object state);
}
