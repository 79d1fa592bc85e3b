/*
 * Friend list that is told when friends are loaded, one is selected or one is removed.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFriend;
import java.util.List;

public interface FriendsSelectView extends FriendListDisplay {
    void notifyFriendSelected(CacheFriend friend);
    void notifyFriendsLoaded(List<CacheFriend> friendList);
    void notifyFriendRemoved(CacheFriend friend);
}
