/*
 * One callback that shows the info of a chat room to join.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.ChatRoomInfo;
import com.teltano.mvp.view.IView;

public interface ChatRoomJoinView extends IView {
    void showChatRoomInfo(ChatRoomInfo info);
}
