/*
 * Extends FriendSelectPresenter with a chat room id getter and a click handler that takes an int
 * id.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

public interface ChatRoomFriendsSelectPresenter<V> extends FriendSelectPresenter<V> {
    String getChatRoomId();
    void handleClick(int id);
}
