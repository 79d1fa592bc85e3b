/*
 * Takes the user in three forms depending on the action: a CacheUser, a ChatFriend or a
 * CacheVisitor; several actions take no argument, and setType and setUserId supply the card's type
 * and user id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheVisitor;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

/**
 * The presenter of a user's profile card: its actions (chat, pick-up, love, praise, gift, remind,
 * buzzing switches) and the group member result of GroupMemberDeleteTask.
 */
public interface ProfilePresenter<V> extends IPresenter<FragmentActivity, V> {
    void addFriend(CacheUser user);
    void deleteGroupMember();
    void handleAdd();
    /**
     * Receives the group member delete result as an int code.
     */
    void onDeleteMemberResult(int result);
    void openAlbums();
    void openSpace(ChatFriend friend);
    void pickup(ChatFriend friend);
    void praise();
    void refresh();
    void sendGift(CacheUser cacheUser);
    void sendMessage(ChatFriend friend);
    void setType(int type);
    void setUserId(String userId);
    /**
     * Takes the avatar's files as a SyncFile list together with the View to show them from.
     */
    void showAvatar(List<SyncFile> syncFiles, View view);
    void showHeartDistance(CacheUser cacheUser);
    void showSignature(ChatFriend friend);
    void toggleLove();
    /**
     * Nearby and online buzzing are toggled by separate methods, each for a CacheVisitor.
     */
    void toggleNearbyBuzzing(CacheVisitor visitor);
    void toggleOnlineBuzzing(CacheVisitor visitor);
    void toggleRemind();
}
