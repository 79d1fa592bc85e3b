package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.mvp.presenter.IPresenter;

public interface SimpleProfilePresenter<V> extends IPresenter<FragmentActivity, V> {
    void addFriend(CacheUser cacheUser);
    void complain();
    void deleteFriend(Friend friend);
    void deleteGroupMember();
    void loadUser(Object arg0);
    void modifyAlias(Object arg0);
    void openAlbums();
    void openSpace(ChatFriend friend);
    void pickup(ChatFriend friend);
    void praise();
    void requestAdd();
    void sendGift(CacheUser cacheUser);
    void sendMessage(ChatFriend friend);
    void showSignature(ChatFriend friend);
    void toggleBlock();
    void toggleLove();
    void toggleNearbyBuzzing(CacheVisitor visitor);
    void toggleOnlineBuzzing(CacheVisitor visitor);
    void toggleRemind();
}
