package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheFriend;
import java.util.List;

/**
 * The presenter of a friend picker list: which friends are picked, which were there already, and
 * how many may be picked.
 */
public interface FriendsSelectPresenter<V> extends FriendListContract<V> {
    boolean canSelectOfficial();
    int getChoiceLimit();
    void setChoiceLimit(int number);
    List<String> getExistenceList();
    /**
     * Looks a friend up by id string, while isSelected below takes the whole CacheFriend.
     */
    boolean isExisting(String friendId);
    List<CacheFriend> getSelectedFriends();
    boolean isSelected(CacheFriend friend);
    void selectFriend(CacheFriend friend);
}
