package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface FriendsSelectView extends BaseView {
    boolean canSelectOfficial();
    boolean getChoiceLimit();
    List<String> getExistenceList();
    List<CacheFriend> getSelectedFriends();
    boolean isExisting(String arg0);
    void selectFriend(CacheFriend friend);
    void setChoiceLimit(int number);
}
