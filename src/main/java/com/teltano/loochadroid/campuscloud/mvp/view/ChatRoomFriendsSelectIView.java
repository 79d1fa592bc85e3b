/*
 * Chat room friend picker that extends FriendSelectView with a commit count, the selected members,
 * a my-chat-room visibility flag and a created-room callback.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import java.util.ArrayList;

public interface ChatRoomFriendsSelectIView extends FriendSelectView {
    void returnSelectedMembers();
    void onCommitClick(int count);
    ArrayList<CacheChatRoomMember> getSelectedMembers();
    void setMyChatRoomVisible(boolean ownerChatRoom);
    void onChatRoomCreated(String mChatRoomId);
}
