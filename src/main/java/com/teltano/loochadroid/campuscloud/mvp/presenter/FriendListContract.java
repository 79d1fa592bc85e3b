package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.mvp.presenter.IPresenter;

public interface FriendListContract<V> extends IPresenter<FragmentActivity, V> {
    int countFriends();
    boolean isIncludeFriends();
    boolean isSearchEmpty();
    void refreshOnlineUsers();
    void setIncludeFriends(boolean includeFriends);
    void setOnlineOnly(boolean onlineOnly);
    void setSearchWord(String newSearchWord);
    Object getTotalCount();
    boolean isEmptyEnabled();
    Object isIncludeAdmin();
    void onFriendClick(CacheFriend cacheFriend);
    void reload();
    void search(String word);
    void setCheckMode(boolean arg0);
    void setIncludeAdmin(Object includeAdmin);
}
