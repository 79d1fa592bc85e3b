/*
 * A BasePresenter contract that opens a chat room by its id, or selects one by id and name.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.mvp.presenter.BasePresenter;

public interface ChatRoomListPresenter<V> extends BasePresenter<V> {
    void openChatRoom(String id);
    void selectChatRoom(String id, String name);
}
