/*
 * Chat room settings screen. The presenter pushes the room, its name, its members (appended or
 * replaced), the user's nickname, the top-stick and no-disturb switches, and a title with icons.
 * It also removes single members, shows a message with a toast type and duration, and finishes
 * with a boolean result.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface ChatRoomSettingsView extends IView {
    void finishWithResult(boolean result);
    void removeMember(CacheChatRoomMember cacheChatRoomMember);
    void setNoDisturb(boolean value);
    void setRoomName(String name);
    void setTopStick(boolean value);
    void showMessage(String action, int toastType, int toastDuration);
    void showMyNickname(String nickname);
    void showRoom(CacheChatRoom cacheChatRoom);
    void updateMembers(List<CacheChatRoomMember> list, boolean isAppend);
    void showTitle(String title, int leftIconRes, int rightIconRes);
}
