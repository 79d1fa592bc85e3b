/*
 * Friend list screen built on FriendListDisplay: new-friend avatars and total, background, chat
 * room and contact entry visibility, statistics and refresh hooks, and an invalidate listener.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.drawing.Resettable;

public interface FriendListViewDisplay extends FriendListDisplay {
    void onRefresh();
    void onStatisticsUpdate();
    void setNewFriends(String[] avatars, String total);
    void setBackground(int resource);
    void setChatRoomVisibility(int visibility);
    void setContactFriendVisibility(int visibility);
    void setInvalidateListener(Resettable invalidateListener);
}
