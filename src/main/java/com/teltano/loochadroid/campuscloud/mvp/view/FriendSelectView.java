/*
 * Friend picker: supplies ids to leave out, and is told when one friend is selected or deselected
 * or a list is selected at once.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.mvp.view.IView;
import java.util.ArrayList;
import java.util.List;

public interface FriendSelectView extends IView {
    ArrayList<String> getExcludedIds();
    void onFriendDeselected(CacheFriend friend);
    void onFriendSelected(CacheFriend friend);
    void onFriendsSelected(List<CacheFriend> friends);
}
