package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.cachebean.CacheFriend;
import java.util.ArrayList;
import java.util.List;

public interface ChatRoomFriendsSelectIView extends FriendSelectView {
    void returnSelectedMembers();
    void onCommitClick(int count);
    ArrayList<CacheChatRoomMember> getSelectedMembers();
    List<CacheFriend> getSelectedFriends();
    void setMyChatRoomVisible(boolean ownerChatRoom);
    void onChatRoomCreated(String mChatRoomId);
}
