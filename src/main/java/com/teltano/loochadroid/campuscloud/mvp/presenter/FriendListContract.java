package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.mvp.presenter.IPresenter;

/**
 * The presenter of a friend list: it searches, filters to online friends (the check mode) and
 * counts the friends, and handles a tap on a friend.
 */
public interface FriendListContract<V> extends IPresenter<FragmentActivity, V> {
    int getTotalCount();
    boolean isEmptyEnabled();
    /**
     * The include-admin flag has a getter and a setter, so whether admins are listed is presenter
     * state.
     */
    boolean isIncludeAdmin();
    void setIncludeAdmin(boolean includeAdmin);
    void refreshOnlineUsers();
    void search(String word);
    /**
     * The parameter is named onlineOnly, though the method calls it check mode.
     */
    void setCheckMode(boolean onlineOnly);
    void reload();
    void onFriendClick(CacheFriend cacheFriend);
}
